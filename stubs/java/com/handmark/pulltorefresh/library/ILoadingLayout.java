// Stand-in for Android-PullToRefresh: the labels of the header/footer loading views.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    /** Text shown while refreshing. */
    void setRefreshingLabel(CharSequence refreshingLabel);
}
