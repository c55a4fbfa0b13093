/*
 * Shows one guide image per resource id in guideImages as ViewPager pages. A page view is inflated
 * only the first time its position is shown and is kept in viewCache. Revisiting the position
 * reuses that view. destroyItem detaches the view from the pager but leaves it cached.
 */
package com.mm.android.phone.more.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mm.android.FrontlineWatcher.R;

import java.util.HashMap;

public class ViewPagerNewAdapter extends PagerAdapter {
	private int[] guideImages;
	
	/**
	 * Keyed by page position, holding at most one view per position; nothing removes entries.
	 */
	private HashMap<Integer, View> viewCache;
	private LayoutInflater inflater;
	
	public ViewPagerNewAdapter(int[] guideImages, Activity activity){
		this.guideImages = guideImages;
		this.viewCache = new HashMap<Integer, View>();
		this.inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(viewCache.get(position));
	}

	@Override
	public int getCount() {
		return guideImages == null?0:guideImages.length;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View contentView = viewCache.get(position);
		if (contentView == null) {
			// Inflated without a parent because the view is attached below through addView.
			contentView = inflater.inflate(R.layout.guide_new_item, null);
			viewCache.put(position, contentView);
		}
		ImageView guideView = (ImageView) contentView.findViewById(R.id.guide);
		// The image is set on every instantiate, for cached views too.
		guideView.setImageResource(guideImages[position]);
		
		((ViewPager)container).addView(contentView,0);
		return contentView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	
}
