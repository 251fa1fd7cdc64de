package app.util;

import com.elrerix.cleaner.entity.VirusAppEntity;

import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Carries the generic type of the virus list for JSON parsing.
 */
public class VirusListToken extends TypeToken<List<VirusAppEntity>> {
}
