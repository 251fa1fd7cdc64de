/*
 * Gson type token for ArrayList<String>; the constructor argument is ignored.
 */
package app.keepalive;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public class StringListTypeToken extends TypeToken<ArrayList<String>> {
    public StringListTypeToken(Runnable task) {
    }
}
