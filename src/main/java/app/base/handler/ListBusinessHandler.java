/*
 * Turns paged list results carried by Android Messages into subclass callbacks. A what of 1 or 3
 * carries the list in obj, a what of 2 carries an error code in arg1, and any other what is
 * ignored. Subclasses supply the page size and the four callbacks.
 */
package app.base.handler;

import android.os.Message;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

import java.util.List;

public abstract class ListBusinessHandler<T> extends LCBusinessHandler {

    public ListBusinessHandler() {
        super(ProviderHub.getAppProvider().getAppContext());
    }

    @Override
    public void handleBusiness(Message msg) {
        if (isCanceled()) {
            return;
        }
        List<T> list;
        switch (msg.what) {
            case 1:
            case 3:
                // This cast is unchecked. A non-List obj throws ClassCastException here.
                list = (List<T>) msg.obj;
                if (list == null || list.isEmpty()) {
                    onLoadFailed(-1);
                    return;
                }
                onDataReceived(list);
                // With page size 20, a 20-item list gets onDataReceived then onDataLoaded. A
                // 7-item list gets onDataReceived then onLoadFailed(-1).
                if (list.size() != getPageSize()) {
                    onLoadFailed(-1);
                } else {
                    onDataLoaded(list);
                }
                return;
            case 2:
                onLoadFailed(msg.arg1);
                return;
            default:
                return;
        }
    }

    public abstract int getPageSize();

    public abstract void onDataLoaded(List<T> list);

    public abstract void onDataReceived(List<T> list);

    public abstract void onLoadFailed(int code);
}
