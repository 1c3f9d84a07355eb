/*
 * Launch screen. onCreate routes the app strip's clicks here and starts a download task for the
 * strip. onClick asks the system for any image with request code 1. onActivityResult copies the
 * chosen content into the cache directory and hands that file's path to NewCropperActivity as
 * IMAGE_PATH. onItemClick opens the tapped app's AppURL with ACTION_VIEW.
 */
package com.example.smartblur;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import app.get.API_MoreAps.AppListView;
import app.get.API_MoreAps.Get_MoreApps;
import com.photoediting.cartoon_fx.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

/** The launcher: picks a photo for the crop screen and shows the more apps strip. */
public class StartActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		AppListView appList = findViewById(R.id.appList);
		appList.setOnItemClickListener(this);
		new Get_MoreApps().new DownloadXML(appList, this).execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick may come with null data, so this check must come before data is read.
		if (resultCode != RESULT_OK)
			return;
		// The same cache name is used every time and REPLACE_EXISTING overwrites it, so only the
		// latest pick is kept.
		File photo = new File(getCacheDir(), "picked");
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Intent intent = new Intent(StartActivity.this, NewCropperActivity.class);
			intent.putExtra("IMAGE_PATH", photo.getAbsolutePath());
			startActivity(intent);
		} catch (Exception e) {
			// A failed copy is only logged, and no crop screen starts.
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition returns what the adapter's getItem gives. The cast assumes the string
		// maps that ListViewAdapter serves.
		@SuppressWarnings("unchecked")
		HashMap<String, String> app = (HashMap<String, String>) parent.getItemAtPosition(position);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.get(Get_MoreApps.AppURL))));
	}
}
