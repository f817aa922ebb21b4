/*
 * Maps each gallery position to an index in a list of drawable resource ids through getIndex, so
 * getItem and getView read the list the same way while getCount adds the wrapped extra positions
 * on top of its size.
 */
package com.zaltavia.gwmahgituorangnya.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltavia.gwmahgituorangnya.R;
import com.zaltavia.gwmahgituorangnya.WallpaperActivity;

import java.util.List;

/**
 * Looping gallery adapter: position 3 shows the first wallpaper, and the three items before it and
 * the three after the last repeat the wallpapers around the seam. Each item's tag is its index in
 * the list.
 */
public class GridImageAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> imagesUrl;

	public GridImageAdapter(Context context, List<Integer> imagesUrl) {
		this.context = context;
		this.imagesUrl = imagesUrl;
	}

	@Override
	public int getCount() {
		return imagesUrl.size() + WallpaperActivity.ADDED_EXTRA;
	}

	@Override
	public Object getItem(int position) {
		return imagesUrl.get(getIndex(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int getIndex(int position) {
		int size = imagesUrl.size();
		// Java's % keeps the dividend's sign, so adding size before the second % lifts negative
		// remainders into range; with size 10, position 2 gives (-1 + 10) % 10 = 9 and position 13
		// gives 0. An empty list makes % throw ArithmeticException.
		return ((position - WallpaperActivity.ADDED_EXTRA / 2) % size + size) % size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imgView = (ImageView) convertView;
		if (imgView == null) {
			imgView = (ImageView) LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
		}
		int index = getIndex(position);
		imgView.setImageResource(imagesUrl.get(index));
		imgView.setTag(index);
		return imgView;
	}
}
