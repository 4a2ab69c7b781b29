/*
 * Shows each region name in a plain TextView built in code, reusing a recycled view only when it
 * is a TextView.
 */
package com.zennevia.palmhi.utils.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter showing the names of a list of regions. getItem returns the RegionListItem.
 */
public class RegionAdapter extends BaseAdapter {
	private Context context;
	private List<RegionListItem> list;

	public RegionAdapter(Context context, List<RegionListItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 8 dp of padding on every side, e.g. 12 pixels at density 1.5; it is set again on reused
		// views.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		// The size is in sp, the unit setTextSize uses by default.
		tv.setTextSize(16);
		tv.setText(list.get(position).getName());
		return tv;
	}
}
