/*
 * Sets out what a screen part offers its host: createView builds its view, and the other methods
 * return the root view, toolbar and title resource or handle teardown.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * 抽象对外界的fragment类，主要方法集定义在此
 */
public interface BaseFragmentView {
    Toolbar getToolbar();

    int getTitleRes();

    void onDestroyView();

    View getRootView();

    void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
