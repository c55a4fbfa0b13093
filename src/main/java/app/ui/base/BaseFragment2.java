/*
 * Base class for view holders that inflate one layout and look up its views through a cache keyed
 * by id. createView must run first: rootView is null until then, so findView, getHostContext and
 * getActivity would throw before it.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public abstract class BaseFragment2 implements BaseFragmentView {
    protected final SparseArray<View> viewCache = new SparseArray<>();
    protected View rootView;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, so the container only
        // supplies layout parameters and the view is not added to it here.
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    public abstract int getLayoutId();

    /**
     * Called once the layout is inflated: subclasses find their views here.
     */
    public void initWidget() {
    }

    /**
     * Called after initWidget: subclasses set up their views' behaviour here.
     */
    public void initView() {
    }

    /**
     * The context of the screen that shows this view.
     */
    public Context getHostContext() {
        return rootView.getContext();
    }

    public <T extends View> T findView(int id) {
        return findCachedView(id);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public <T extends Activity> T getActivity() {
        // The cast is unchecked. If the root view's context is not the requested type, the
        // ClassCastException shows up where the result is used.
        return (T) rootView.getContext();
    }

    // 先从缓存中取，没有则在根布局中查找并缓存
    public <T extends View> T findCachedView(int id) {
        // A lookup that finds nothing is stored as null, but get then returns null again, so ids
        // that are missing are searched for each time.
        View v = viewCache.get(id);
        if (v == null) {
            v = rootView.findViewById(id);
            viewCache.put(id, v);
        }
        return (T) v;
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    public void setClickListeners(View.OnClickListener listener, int... ids) {
        if (ids == null) return;
        for (int id : ids) findView(id).setOnClickListener(listener);
    }
}
