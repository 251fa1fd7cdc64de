package app.ads;

import com.elrerix.cleaner.entity.AdPlatformEntity;

import java.util.List;

import n1.k.h.e0.a;

/**
 * Subclassing keeps List<AdPlatformEntity> in the generic supertype, so the element type is
 * readable at runtime.
 */
public class AdPlatformCacheListType extends a<List<AdPlatformEntity>> {
}
