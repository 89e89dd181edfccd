/*
 * Shows a grid of drawable images whose resource names come from the constructor's list. Each cell
 * is inflated once and reused through an ImageViewHolder kept in the view's tag. Every getView
 * call starts a Glide load for its position and then sets the caption's visibility by whether the
 * cell is the last one.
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

public class ImageGridAdapter extends BaseAdapter {

    private Context appContext;
    private ArrayList<String> paths;

    public ImageGridAdapter(Context context, ArrayList<String> paths) {
        // Glide requests made with the application context follow the application's lifecycle, not
        // that of a single screen.
        this.appContext = context.getApplicationContext();
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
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
        ImageViewHolder holder = null;
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (view == null) {
            holder = new ImageViewHolder();
            view = inflater.inflate(R.layout.all_image_item_gridview, null);
            holder.image = (ImageView) view.findViewById(R.id.imgView);
            holder.text = (TextView) view.findViewById(R.id.textview);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }

            // The name is appended to an android.resource URI under the drawable folder, so
            // "flower" becomes ".../drawable/flower". The placeholder shows while the image loads
            // and the error drawable shows if the load fails.
            Glide.with(appContext)
                    .load("android.resource://com.tallavel.invitation.card.maker/drawable/" + paths.get(i))
                    .placeholder(R.drawable.jiazaizhong)
                    .error(R.drawable.jiazaishibai)
                    .into(holder.image);

        // Only the last cell keeps its text's space (INVISIBLE), and every other cell collapses it
        // (GONE). Both branches set visibility so that a recycled cell does not keep the previous
        // cell's state. With five paths, only position 4 takes the first branch.
        if (i == paths.size() - 1) {
            holder.text.setVisibility(View.INVISIBLE);
        } else {
            holder.text.setVisibility(View.GONE);
        }
        return view;
    }

    class ImageViewHolder {
        private ImageView image;
        private TextView text;
    }
}
