/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, hackware1993's MagicIndicator), which no
 * registry serves here: a replacement written from the app's callers.
 * What a MagicIndicator shows (CommonNavigator, the app's ScaleCircleNavigator): it is told when it is
 * attached to the indicator and every page event the indicator receives.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    /** Called once the navigator has been added to a MagicIndicator. */
    void onAttachToMagicIndicator();

    /** Called when the MagicIndicator drops the navigator. */
    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
