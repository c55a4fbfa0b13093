/*
 * Pages a ready-made list of views in a ViewPager. Each position adds that list view to the
 * container and later removes it again. The page object is the view itself, which isViewFromObject
 * matches by identity.
 */
package com.mm.android.phone.more.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> pageViews;
	
	public ViewPagerAdapter(List<View> views){
		pageViews = views;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return pageViews == null?0:pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(pageViews.get(position),0);
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	
}
