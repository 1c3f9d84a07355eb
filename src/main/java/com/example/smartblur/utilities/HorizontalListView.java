package com.example.smartblur.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A horizontally scrolling list; the framework's Gallery already is one. */
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDividerWidth(int width) {
		// Gallery calls the divider width spacing, in pixels.
		setSpacing(width);
	}
}
