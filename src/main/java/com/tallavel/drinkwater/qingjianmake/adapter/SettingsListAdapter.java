/*
 * Builds a fixed two-row settings list. getCount always returns 2, and getView chooses each row's
 * icon and text by position. Rows are inflated once and reused through a SettingsViewHolder in the
 * view's tag. The label strings are read through the application context.
 */
package com.tallavel.drinkwater.qingjianmake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavel.invitation.card.maker.R;

public class SettingsListAdapter extends BaseAdapter {

	private Context appContext;

	public SettingsListAdapter(Context context) {
		this.appContext = context.getApplicationContext();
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
		SettingsViewHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (convertView == null) {
			holder = new SettingsViewHolder();

			convertView = inflater.inflate(R.layout.set_list_item , null);

			holder.icon = (ImageView) convertView.findViewById(R.id.setting_image);
			holder.label = (TextView) convertView.findViewById(R.id.setting_text);
			holder.divider = (TextView) convertView.findViewById(R.id.linetext);

			convertView.setTag(holder);
		} else {
			holder = (SettingsViewHolder) convertView.getTag();
		}

		
		// Position 0 gets the first icon and string with its divider hidden. Any other position,
		// which with a count of 2 can only be position 1, gets the second pair and shows the
		// divider. Both branches set all three views, so a recycled row never keeps the other
		// row's content.
		if (position == 0) {
			holder.icon.setImageResource(R.drawable.dianzan);
			holder.label.setText(appContext.getString(R.string.set_pingfen));
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.icon.setImageResource(R.drawable.fankui);
			holder.label.setText(appContext.getString(R.string.set_fankui));
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// The count is fixed. Adding a row also needs a new branch in getView, because every
		// position above 0 takes the else branch.
		return 2;
	}

	class SettingsViewHolder {

		private ImageView icon;
		private TextView label;
		private TextView divider;
	}
}
