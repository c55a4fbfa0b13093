// Stand-in for Android-PullToRefresh's ILoadingLayout (com.handmark, not served): the labels of the
// pull indicator.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);
}
