// Reflection helpers of the dex classes of this package (written from their callers): call a declared method,
// found on the class or one of its superclasses by name and exact parameter types, and cast its result.
package app.oblanex.protocol;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectionUtils {
    public static <R, A, B> R invokeStaticMethod(Class<?> cls, String name, Class<R> resultType,
            Class<A> type1, A arg1, Class<B> type2, B arg2) {
        return invoke(cls, null, name, resultType, new Class<?>[]{type1, type2}, new Object[]{arg1, arg2});
    }

    public static <R, A, B, C> R invokeMethod(Object target, String name, Class<R> resultType,
            Class<A> type1, A arg1, Class<B> type2, B arg2, Class<C> type3, C arg3) {
        return invoke(target.getClass(), target, name, resultType, new Class<?>[]{type1, type2, type3},
                new Object[]{arg1, arg2, arg3});
    }

    private static <R> R invoke(Class<?> cls, Object target, String name, Class<R> resultType,
            Class<?>[] types, Object[] args) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Method method;
            try {
                method = c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                continue;
            }
            method.setAccessible(true);
            try {
                return resultType.cast(method.invoke(target, args));
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Failed to invoke " + name + " on " + cls.getName(), e);
            }
        }
        throw new IllegalStateException("No method " + name + " on " + cls.getName());
    }
}
