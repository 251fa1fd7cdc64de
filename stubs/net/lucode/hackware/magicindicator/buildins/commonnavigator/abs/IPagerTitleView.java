// Stand-in for MagicIndicator (not served here): a title that reacts to selection and to scroll progress.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent goes from 0 (fully selected look) to 1 (fully normal look). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent goes from 0 (fully normal look) to 1 (fully selected look). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
