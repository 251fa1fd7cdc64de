// Stand-in for TwinklingRefreshLayout (not served here): a header reports the end of its finish animation through this.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
