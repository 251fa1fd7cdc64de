/*
 * Exposes a static log(String) whose body does nothing with its argument.
 */
package app.refresh.util;

public abstract class LogUtil {

    public static void log(String str){
    }
}
