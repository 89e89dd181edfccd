/*
 * Fills a grid with color swatches, one cell per color string in the list given to the
 * constructor. getView inflates a cell once and stores its ImageView in a ColorViewHolder kept as
 * the view's tag. On every call it recolors that image's background from the string at the
 * position. getItem and getItemId return null and 0 for every position, so the adapter only
 * supplies views.
 */
package com.tallavel.drinkwater.qingjianmake.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tallavel.invitation.card.maker.R;

import java.util.ArrayList;

public class ColorGridAdapter extends BaseAdapter {

    private Context appContext;
    /**
     * Each entry must be a string that Color.parseColor accepts, such as "#FF0000"; getView throws
     * IllegalArgumentException on anything else.
     */
    private ArrayList<String> colors;

    public ColorGridAdapter(Context context, ArrayList<String> colors) {
        this.appContext = context.getApplicationContext();
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.size();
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
        ColorViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (view == null) {
            holder = new ColorViewHolder();
            view = inflater.inflate(R.layout.color_type_item_gridview, null);
            holder.colorImage = (ImageView) view.findViewById(R.id.colorImage);
            view.setTag(holder);
        } else {
            holder = (ColorViewHolder) view.getTag();
        }

        // mutate() gives this cell its own drawable state, so setting the color does not also
        // recolor other cells that share the background drawable. The cast requires the layout's
        // background to be a GradientDrawable.
        GradientDrawable swatch = (GradientDrawable)holder.colorImage.getBackground().mutate();
        swatch.setColor(Color.parseColor(colors.get(i)));

        return view;
    }

    class ColorViewHolder {
        private ImageView colorImage;
    }
}
