/*
 * Adapter that turns a list of saved file paths into grid cells and recycles each cell through a
 * view holder stored in the view's tag. For each cell, getView checks that the file exists, labels
 * the cell by a category keyword in its path and loads the image with Glide. It then shows or
 * hides the selection overlay from the showDelete flag and the parallel selected list. The lists
 * are kept by reference, not copied, so changes the owner makes to them appear the next time cells
 * are bound.
 */
package com.tallavel.drinkwater.qingjianmake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallavel.invitation.card.maker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved files with optional selection boxes. When showDelete is true, selected must be at
 * least as long as paths. Neither showDelete nor the entries of selected may be null, because both
 * are unboxed.
 */
public class SavedImageAdapter extends BaseAdapter {

	private Context appContext;
	private ArrayList<String> paths;
	private Boolean showDelete;
	private ArrayList<Boolean> selected;

	public SavedImageAdapter(Context context, ArrayList<String> paths, ArrayList<Boolean> selected, Boolean showDelete) {
		// Only the application context is kept, so the adapter holds no activity reference; it is
		// used just for string lookups and Glide requests.
		this.appContext = context.getApplicationContext();
		this.paths = paths;
		this.selected = selected;
		this.showDelete = showDelete;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		SavedImageViewHolder holder = null;
		final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

		// A cell is inflated only when none is offered for reuse; otherwise the holder from the
		// tag saves the five findViewById lookups.
		if (view == null) {
			holder = new SavedImageViewHolder();
			view = inflater.inflate(R.layout.wode_image_item_gridview, null);
			holder.title = (TextView) view.findViewById(R.id.titleview);
			holder.image = (ImageView) view.findViewById(R.id.imgView);
			holder.text = (TextView) view.findViewById(R.id.textview);
			holder.deleteLayout = (RelativeLayout) view.findViewById(R.id.shanchu_re);
			holder.selectBox = (ImageView) view.findViewById(R.id.xuanzebtn);

			view.setTag(holder);
		} else {
			holder = (SavedImageViewHolder) view.getTag();
		}

			// Entries are filesystem paths. A missing file gets no image request and no title text
			// update.
			if (new File(paths.get(i)).exists()) {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setClickable(true);
				// These checks are not exclusive: if a path contains several keywords, the last
				// match wins. If none match, the title keeps its previous text.
				if (paths.get(i).indexOf("hunlilei") != -1) {
					holder.title.setText("🌟 " + appContext.getString(R.string.frag_hunlilei));
				} 
				if (paths.get(i).indexOf("shengrilei") != -1) {
					holder.title.setText("🌟 " + appContext.getString(R.string.frag_shengrilei));
				} 
				if (paths.get(i).indexOf("shengxuelei") != -1) {
					holder.title.setText("🌟 " + appContext.getString(R.string.frag_shengxuelei));
				} 
				if (paths.get(i).indexOf("qiaoqianlei") != -1) {
					holder.title.setText("🌟 " + appContext.getString(R.string.frag_qiaoqianlei));
				} 
				if (paths.get(i).indexOf("qitalei") != -1) {
					holder.title.setText("🌟 " + appContext.getString(R.string.frag_qitalei));
				}

                Glide.get(appContext).clearMemory();
                // The request is tied to the application context rather than to the screen;
                // jiazaizhong shows while the file loads and jiazaishibai if it cannot be decoded.
                Glide.with(appContext)
						.load(paths.get(i))
                        .placeholder(R.drawable.jiazaizhong)
                        .error(R.drawable.jiazaishibai)
                        .into(holder.image);

		} else {
            // No request is made for a missing file, so the image view keeps whatever the reused
            // cell showed last; the title and image are only made visible and clickable.
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setClickable(true);
            holder.image.setClickable(true);
        }

		// The selection box state is refreshed only while the delete layout is shown.
		if (! showDelete){ 
			holder.deleteLayout.setVisibility(View.GONE);
		}else { 
			holder.deleteLayout.setVisibility(View.VISIBLE);
			// Example: with three paths and showDelete true, selected must have indices 0 to 2, or
			// binding the third cell throws IndexOutOfBoundsException.
			holder.selectBox.setSelected(selected.get(i));
		}
		
		// Both branches set visibility because cells are reused. Only the last cell keeps the
		// text's space (INVISIBLE).
		if (i == paths.size() - 1) {
			holder.text.setVisibility(View.INVISIBLE);
		} else {
			holder.text.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public int getCount() {
		// The count comes from paths alone; selected plays no part in it.
		return paths.size();
	}

	/**
	 * Holds the five views looked up once per inflated cell; it is stored as the cell's tag and
	 * read back when the cell is reused.
	 */
	class SavedImageViewHolder {

		private TextView title;
		private ImageView image;
		private TextView text;
		private RelativeLayout deleteLayout;
		private ImageView selectBox;
	}
}
