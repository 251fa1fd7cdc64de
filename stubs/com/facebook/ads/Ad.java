// Stand-in for Meta Audience Network (not served here): base type of every ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
