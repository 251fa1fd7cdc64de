/*
 * Finds the activity that is not paused by reading framework internals through reflection. It gets
 * the process's ActivityThread from its static currentActivityThread method and reads the private
 * mActivities map. It returns the activity field of the first record whose paused flag is false,
 * and falls back to null after printing any checked reflection failure.
 */
package app.util;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public abstract class ActivityResolver {
    public static Activity getCurrentActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so invoke is given a null target and no arguments.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map map = (Map) activitiesField.get(activityThread);
            // The first unpaused record met in the map's iteration order wins, even if several are
            // unpaused.
            if (map.values() != null) {
                for (Object activityRecord : map.values()) {
                    Class<?> recordClass = activityRecord.getClass();
                    Field pausedField = recordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    if (!pausedField.getBoolean(activityRecord)) {
                        Field activityField = recordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        return (Activity) activityField.get(activityRecord);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when the map is empty, every record is paused, or a caught reflection exception
        // occurred.
        return null;
    }
}
