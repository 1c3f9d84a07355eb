/*
 * Lists the names from the filters string array as plain text tiles, with white text on a
 * background colour chosen by position. A new view is built on every call.
 */
package com.example.smartblur.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.photoediting.cartoon_fx.R;

/** The seven effects of MainActivity's list, each a named tile in a colour of its own. */
public class FiltersAdapter extends BaseAdapter {
	Context		mContext;
	String[]	names;

	public FiltersAdapter(Context context) {
		mContext = context;
		names = context.getResources().getStringArray(R.array.filters);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = new TextView(mContext);
		item.setText(names[position]);
		item.setTextColor(Color.WHITE);
		item.setPadding(24, 32, 24, 32);
		// The hue steps 50 degrees per position: tile 0 is at 0 and tile 6 at 300, so seven tiles
		// get seven hues. An eighth tile would sit at 350, next to the first.
		item.setBackgroundColor(Color.HSVToColor(new float[] { position * 50, 0.8f, 0.6f }));
		return item;
	}
}
