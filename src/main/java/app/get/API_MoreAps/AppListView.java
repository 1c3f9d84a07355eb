/*
 * The more apps strip's view type: a HorizontalListView with nothing added, built by its only
 * constructor from layout attributes.
 */
package app.get.API_MoreAps;

import android.content.Context;
import android.util.AttributeSet;

import com.example.smartblur.utilities.HorizontalListView;

/** The horizontal strip of more apps. */
public class AppListView extends HorizontalListView {

	public AppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
