/*
 * Shows sticker images from the app's assets in a grid, one cell per name in the constructor's
 * list. getView inflates a cell or reuses it through a StickerViewHolder in its tag, empties
 * Glide's memory cache and then loads the PNG asset for that position.
 */
package com.tallavel.drinkwater.qingjianmake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallavel.invitation.card.maker.R;

import java.util.ArrayList;

public class StickerGridAdapter extends BaseAdapter {

	private Context appContext;
	/**
	 * Each entry is a file name inside stickers_images, given without its ".png" suffix.
	 */
	private ArrayList<String> paths;

	public StickerGridAdapter(Context context, ArrayList<String> paths) {
		this.appContext = context.getApplicationContext();
		this.paths = paths;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StickerViewHolder holder = null;
		 final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (convertView == null) {
			holder = new StickerViewHolder();
			convertView = inflater.inflate(R.layout.use_stickers_item_gridview, null);
			holder.sticker = (ImageView) convertView.findViewById(R.id.stickersImage);

			convertView.setTag(holder);
		} else {
			holder = (StickerViewHolder) convertView.getTag();
		}

        // Runs on every bind, so each sticker is decoded again instead of being reused from
        // Glide's memory cache.
        Glide.get(appContext).clearMemory();
		Glide.with(appContext)
				.load("file:///android_asset/stickers_images/" + paths.get(position) + ".png")
				.into(holder.sticker);

        return convertView;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	class StickerViewHolder {

		private ImageView sticker;
	}
}
