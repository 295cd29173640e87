// Stand-in for TwinklingRefreshLayout's IHeaderView (com.lcodecore.tkrefreshlayout).
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/** The header shown above the content while it is pulled down and while it refreshes. */
public interface IHeaderView {
    View getView();

    /** fraction is the pulled height over headHeight; above 1 a release refreshes. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
