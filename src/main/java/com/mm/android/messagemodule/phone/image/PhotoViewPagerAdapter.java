/*
 * Supplies one zoomable PhotoView per image path to a JazzyViewPager. Each page is created with
 * its image loaded by BaseImageLoader and a double-tap zoom listener attached. It is registered
 * with the pager by position, which is the lookup destroyItem uses later.
 */
package com.mm.android.messagemodule.phone.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.res.anim.LayoutRes;

import com.mm.android.mobilecommon.utils.BaseImageLoader;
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
    DisplayImageOptions options;
    JazzyViewPager viewPager;

    public PhotoViewPagerAdapter(Context context, ArrayList<String> paths, JazzyViewPager viewPager) {
        this.context = context;
        this.paths = paths;
        this.viewPager = viewPager;

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. resetViewBeforeLoading
        // clears the view before each load, so an earlier image is not shown while the new one
        // loads.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading().build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is looked up through the pager's position registry rather than the given
        // object. Positions with no registered view are skipped.
        View view = viewPager.findViewFromObject(position);
        if (view != null) {
            container.removeView(view);
            viewPager.setObjectForPosition(null, position);
        }
    }

    @Override
    public int getCount() {
        // A null path list counts as zero pages.
        if (paths == null) {
            return 0;
        }
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching to the container; it is added explicitly after loading
        // starts.
        PhotoView view = (PhotoView) LayoutInflater.from(context).inflate(LayoutRes.message_module_localfile_ui_photoview, container, false);
        BaseImageLoader.display(view, paths.get(position), options);
        container.addView(view);
        TwoTipDoubleTapListener mTwoTipDoubleTapListener = new TwoTipDoubleTapListener((PhotoViewAttacher) view.getIPhotoViewImplementation());
        view.setOnDoubleTapListener(mTwoTipDoubleTapListener);
        // Registers the page so the pager's transition effects and destroyItem can find it by
        // position.
        viewPager.setObjectForPosition(view, position);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // When the pager wraps a page in an OutlineContainer, the page itself is that container's
        // first child, so the match is made against it.
        if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
    }

}
