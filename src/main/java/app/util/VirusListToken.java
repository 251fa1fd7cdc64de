package app.util;

import com.elrerix.cleaner.entity.VirusAppEntity;

import java.util.List;

import n1.k.h.e0.a;

/**
 * Carries the generic type of the virus list for JSON parsing.
 */
public class VirusListToken extends a<List<VirusAppEntity>> {
}
