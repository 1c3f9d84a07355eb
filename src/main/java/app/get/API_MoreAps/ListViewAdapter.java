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
		final TextView item = new TextView(context);
		item.setText(data.get(position).get(Get_MoreApps.AppName));
		item.setPadding(16, 8, 16, 8);
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... url) {
				try {
					InputStream in = new URL(url[0]).openStream();
					Bitmap icon = BitmapFactory.decodeStream(in);
					in.close();
					return icon;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap icon) {
				if (icon != null)
					item.setCompoundDrawablesWithIntrinsicBounds(null,
							new BitmapDrawable(context.getResources(), icon), null, null);
			}
		}.execute(data.get(position).get(Get_MoreApps.AppIcon));
		return item;
	}
}
