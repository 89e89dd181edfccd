/*
 * Shows drawable images named by the constructor's list in a grid and reuses cells through a
 * PhotoViewHolder stored in the view's tag. Before each load, getView empties Glide's in-memory
 * cache and then loads the resource for the position with no placeholder. As a last step it sets
 * the label's visibility by whether the cell is the last one.
 */
package com.tallavel.drinkwater.qingjianmake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallavel.invitation.card.maker.R;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

	private Context appContext;
	private ArrayList<String> paths;

	public PhotoGridAdapter(Context context, ArrayList<String> paths) {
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
		PhotoViewHolder holder = null;
		 final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (convertView == null) {
			holder = new PhotoViewHolder();
			convertView = inflater.inflate(R.layout.tupian_item_gridview, null);
			holder.image = (ImageView) convertView.findViewById(R.id.imageview);
			holder.label = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

        // This runs on every bind, so no load can reuse images Glide holds in memory. Glide
        // requires this call on the main thread, which is where getView runs.
        Glide.get(appContext).clearMemory();
		Glide.with(appContext)
				.load("android.resource://com.tallavel.invitation.card.maker/drawable/" + 
                    paths.get(position))
				.into(holder.image);

        // Setting visibility in both branches resets recycled cells. The last position keeps its
        // layout space through INVISIBLE; with three paths, that is only position 2.
        if (position == paths.size() - 1) {
			holder.label.setVisibility(View.INVISIBLE);
		} else {
			holder.label.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	class PhotoViewHolder {

		private ImageView image;
		private TextView label;
	}
}
