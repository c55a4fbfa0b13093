// Stand-in for SmartRefreshLayout's RefreshLayout API under its shrunk name (com.scwang.smartrefresh
// .layout.e.j), as the listeners receive it.
package com.scwang.smartrefresh.layout.e;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface j extends RefreshLayout {
}
