/*
 * Gson type token that keeps the ArrayList<String> element type for generic deserialization.
 */
package app.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class StringListPrefType extends TypeToken<ArrayList<String>> {
}
