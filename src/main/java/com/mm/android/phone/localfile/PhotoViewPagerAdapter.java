/*
 * Supplies zoomable photo pages to a JazzyViewPager. Each page inflates a PhotoView, loads the
 * image at its path through ImageLoaderHelper, gets a double-tap handler, and is registered with
 * the pager by position. destroyItem uses that registry to find the page to remove, and
 * isViewFromObject allows for pages the pager has wrapped in an OutlineContainer.
 */
package com.mm.android.phone.localfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.devicemain.ImageLoaderHelper;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.mobilecommon.widget.photoview.PhotoView;
import com.mm.android.mobilecommon.widget.photoview.PhotoViewAttacher;
import com.mm.android.mobilecommon.widget.photoview.TwoTipDoubleTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> paths;
    DisplayImageOptions displayOptions;
    JazzyViewPager viewPager;

    public PhotoViewPagerAdapter(Context context, ArrayList<String> paths, JazzyViewPager viewPager) {
        this.context = context;
        this.paths = paths;
        this.viewPager = viewPager;
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, trading alpha and colour
        // depth for memory; resetViewBeforeLoading clears the view before the new image arrives.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading()
                .build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Finds the page through the pager's position registry rather than the object argument,
        // then clears that entry so the position no longer maps to a removed view.
        View v = viewPager.findViewFromObject(position);
        if (v != null) {
            container.removeView(v);
            viewPager.setObjectForPosition(null, position);
        }
    }

    @Override
    public int getCount() {
        // A null path list counts as zero pages.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView v = (PhotoView) LayoutInflater.from(context).inflate(R.layout.localfile_ui_photoview, container, false);
        ImageLoaderHelper.displayImage(v, paths.get(position), displayOptions);
        container.addView(v);
        v.setOnDoubleTapListener(new TwoTipDoubleTapListener((PhotoViewAttacher) v.getIPhotoViewImplementation()));
        viewPager.setObjectForPosition(v, position);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // When the pager wraps a page in an OutlineContainer, the page object is the container's
        // first child, so that child is compared instead.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

}
