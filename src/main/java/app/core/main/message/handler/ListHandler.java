/*
 * Drives a paged list load from handler messages. What 1 carries a page, which goes to
 * onDataLoaded when non-empty; then loadMore is called while hasMore() is true, or else
 * onLoadComplete(false, msg) ends the load. What 2 ends it with onLoadComplete(true, msg).
 */
package app.core.main.message.handler;

import android.os.Message;

import java.util.List;

public abstract class ListHandler<T> extends BaseAuthHandler {

    @Override
    public void handleBusiness(Message msg) {
        // Once isCanceled() is true, every message is dropped, so no subclass callback runs.
        if (isCanceled()) {
            return;
        }
        // Any what value other than 1 or 2 is ignored.
        switch (msg.what) {
            case 1:
                // Unchecked cast: an obj that is not a List throws ClassCastException here, while
                // wrong element types surface only where subclasses use them.
                List<T> datas = (List<T>) msg.obj;
                // Null and empty pages skip onDataLoaded but still go through the same
                // hasMore/loadMore choice, so an empty page does not end paging early.
                if (datas == null || datas.isEmpty()) {
                    if (hasMore()) {
                        loadMore();
                    } else {
                        onLoadComplete(false, msg);
                    }
                    break;
                }
                onDataLoaded(datas);
                if (hasMore()) {
                    loadMore();
                } else {
                    onLoadComplete(false, msg);
                }
                break;
            case 2:
                onLoadComplete(true, msg);
                break;
        }
    }

    public abstract void onDataLoaded(List<T> datas);

    public abstract void onLoadComplete(boolean isLocal, Message msg);

    public abstract boolean hasMore();

    public abstract void loadMore();
}
