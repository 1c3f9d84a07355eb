/*
 * Downloads an app catalogue as XML on a background thread and shows it in an AppListView.
 * doInBackground turns each "Table" element into a map holding three child values and stores the
 * rows in the outer arraylist field. onPostExecute then wraps that list in a ListViewAdapter on
 * the UI thread and sets it on the view. DownloadXML is an inner class, so it can only be created
 * through a Get_MoreApps instance, whose fields it writes.
 */
package app.get.API_MoreAps;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Get_MoreApps {

	ListViewAdapter adapter;

	public class DownloadXML extends AsyncTask<Void, Void, Void> {
		AppListView hView;
		Context mcontext;

		public DownloadXML(AppListView horizontalView, Context context) {
			hView = horizontalView;
			mcontext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Each run replaces the outer list with a new one, so rows from an earlier download
			// are never mixed in.
			arraylist = new ArrayList<HashMap<String, String>>();
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl("https://catalog.example/AppManagement/api/getappbyservice.aspx?sname=Pencil+Effect"); 
			Document doc = parser.getDomElement(xml); 
			try {
				// Any exception thrown while walking the document is caught below and logged. The
				// list then keeps only the rows added before the failure, possibly none, and
				// onPostExecute still builds the adapter from it.
				NodeList nl = doc.getElementsByTagName("Table");

				for (int i = 0; i < nl.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					// Adding each child node to HashMap key => value

					map.put(AppName, parser.getValue(e, AppName));
					map.put(AppIcon, parser.getValue(e, AppIcon));
					map.put(AppURL, parser.getValue(e, AppURL));
					arraylist.add(map);
				}
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {

			// Pass the results into ListViewAdapter.java
			adapter = new ListViewAdapter(mcontext, arraylist);
             // onPostExecute runs on the UI thread, which is why the view is only touched here and
             // not in doInBackground.
             hView.setAdapter(adapter);
		}
	}

	
	public ArrayList<HashMap<String, String>> arraylist;
	/**
	 * Each of these strings serves as both the XML child tag name passed to getValue and the key
	 * under which that value is stored in the row map.
	 */
	static String AppName = "AppName";
	static String AppIcon = "AppIcon";
	public static String AppURL = "AppURL";
}
