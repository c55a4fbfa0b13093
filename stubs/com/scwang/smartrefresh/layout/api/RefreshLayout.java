// Stand-in for SmartRefreshLayout's RefreshLayout API (com.scwang.smartrefresh, not served): the
// type that the listeners receive; the code calls nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
