// Stand-in for SmartRefreshLayout's OnRefreshListener under its shrunk name
// (com.scwang.smartrefresh.layout.g.d_2): a(layout) is onRefresh.
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.e.j;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface d_2 extends OnRefreshListener {

    void a(j refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        a((j) refreshLayout);
    }
}
