/*
 * Backs the more apps strip with a list of string maps, one per app, keyed by Get_MoreApps'
 * constants. Each call to getView builds a new text view from the app's name and reuses no view.
 * The first time a URL is asked for, its icon is fetched on a background task. The icons map is
 * shared between getView and those tasks: a finished download stores its bitmap there and
 * refreshes the strip, so the next getView draws it above the name.
 */
package app.get.API_MoreAps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/** The more apps strip: each app's name under its icon, which is read off the UI thread. */
public class ListViewAdapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> data;
	// Icons by URL, null while one is on its way: the strip asks for views again as it scrolls.
	HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

	public ListViewAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = new TextView(context);
		item.setText(data.get(position).get(Get_MoreApps.AppName));
		item.setPadding(16, 8, 16, 8);
		final String url = data.get(position).get(Get_MoreApps.AppIcon);
		if (icons.get(url) != null)
			item.setCompoundDrawablesWithIntrinsicBounds(null,
					new BitmapDrawable(context.getResources(), icons.get(url)), null, null);
		else if (!icons.containsKey(url)) {
			// A null placeholder means later calls match neither branch while the task runs. A
			// failed download also stores null, so that URL is not tried again while this adapter
			// lives.
			icons.put(url, null);
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					try (InputStream in = new URL(url).openStream()) {
						return BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						return null;
					}
				}

				@Override
				protected void onPostExecute(Bitmap icon) {
					icons.put(url, icon);
					// Only a real icon causes a redraw. After a failure the entry stays text only.
					if (icon != null)
						notifyDataSetChanged();
				}
			}.execute();
		}
		return item;
	}
}
