/*
 * Generic list adapter that keeps its items in mList and binds each row through a view holder,
 * which subclasses fill in convert. getView gets or reuses a holder for the single row layout and
 * calls convert with that position's item. Every mutating method changes mList and then calls
 * notifyDataSetChanged so the attached list redraws.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class DHBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList;

	private int mLayout;

	public DHBaseAdapter(Context context, int layout) {
		mContext = context;
		mLayout = layout;
		mList = new ArrayList<T>();
	}

	public abstract void convert(DHBaseViewHolder holder, T item,
			int position, ViewGroup parent);

	public void addData(int location, T object) {
		mList.add(location, object);
		notifyDataSetChanged();
	}

	public void addFootData(List<T> objects) {
		if (null != objects && !objects.isEmpty()) {
			// Null or empty lists are ignored and trigger no refresh.
			mList.addAll(mList.size(), objects);
			notifyDataSetChanged();
		}
	}

	public void addHeadData(List<T> objects) {
		if (null != objects && !objects.isEmpty()) {
			mList.addAll(0, objects);
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public List<T> getData() {
		return mList;
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when rows before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DHBaseViewHolder viewHolder = DHBaseViewHolder.getViewHolder(mContext,
				mLayout, convertView, parent);
		convert(viewHolder, getItem(position), position, parent);
		return viewHolder.getConvertView();
	}

	public void removeData(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}

	public void removeData(T object) {
		// Removes the first element that is equal to object; if none matches, the list is
		// unchanged but the refresh still runs.
		mList.remove(object);
		notifyDataSetChanged();
	}

	public void setData(List<T> data) {
		if (null != data && !data.isEmpty()) {
			// A non-empty list is kept by reference, so the caller's later changes reach the
			// adapter.
			mList = data;
		} else {
			mList.clear();
		}
		notifyDataSetChanged();
	}

}
