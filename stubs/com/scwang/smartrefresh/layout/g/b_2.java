// Stand-in for SmartRefreshLayout's OnLoadMoreListener under its shrunk name
// (com.scwang.smartrefresh.layout.g.b_2): b(layout) is onLoadMore.
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.e.j;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface b_2 extends OnLoadMoreListener {

    void b(j refreshLayout);

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        b((j) refreshLayout);
    }
}
