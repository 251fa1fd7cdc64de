/*
 * Gson TypeToken subclass that keeps the List<AdPlatformEntity> element type for deserialization.
 */
package app.ads;

import com.elrerix.cleaner.entity.AdPlatformEntity;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public class AdPlatformCacheListType extends TypeToken<List<AdPlatformEntity>> {
}
