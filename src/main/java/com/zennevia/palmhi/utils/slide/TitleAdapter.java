/*
 * Turns a list of column titles into rows inflated from item_top_title, each with a title text and
 * an underline view. Row views are reused: colours are set once per new view, and the text is
 * replaced on every call.
 */
package com.zennevia.palmhi.utils.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennevia.palmhi.R;

import java.util.List;

/**
 * The column titles of the news tab. Item 0 starts highlighted; later the activity recolours the
 * items itself when the column changes.
 */
public class TitleAdapter extends BaseAdapter {
	private Context context;
	private List<String> titles;

	public TitleAdapter(Context context, List<String> titles) {
		this.context = context;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// The list is held, not copied, so changes to it show once the adapter is told of them.
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated against parent to get its layout params, but not attached; the list view
			// attaches it.
			view = LayoutInflater.from(context).inflate(R.layout.item_top_title, parent, false);
			// Only a new view gets the initial colours, so a selection made later is kept.
			boolean selected = position == 0;
			((TextView) view.findViewById(R.id.category_title)).setTextColor(context.getResources()
					.getColor(selected ? R.color.blue : R.color.darkgray));
			view.findViewById(R.id.category_viewLine).setBackgroundColor(context.getResources()
					.getColor(selected ? R.color.darkblue : R.color.transparent));
		}
		((TextView) view.findViewById(R.id.category_title)).setText(titles.get(position));
		return view;
	}
}
