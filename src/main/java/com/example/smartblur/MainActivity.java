/*
 * Shows the image held in TransferUtil.onBlend and, when an entry in the horizontal filter list is
 * tapped, runs a background task that turns the untouched original pixels into a sketch-style
 * picture and shows the result. The shared field inPixels carries the pixels from onPreExecute
 * through doInBackground to onPostExecute. The finished bitmap is also copied back into
 * TransferUtil.onBlend, where the editing screen opened by the save button can pick it up. The
 * activity also pauses and resumes the banner ad and reports start and stop to analytics.
 */
package com.example.smartblur;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.smartblur.adapters.FiltersAdapter;
import com.example.smartblur.effects.Filters;
import com.example.smartblur.utilities.HorizontalListView;
import com.example.smartblur.utilities.SmartBlurFilter;
import com.example.smartblur.utilities.Snippet;
import com.example.smartblur.utilities.TransferUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.photoediting.cartoon_fx.R;

public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	AdView				adView;

	ProgressDialog	mProgressDialog;

	 /**
	  * Row-major ARGB pixels, one per pixel of bmp; each run replaces the array with each stage's
	  * output and writes it into bmp at the end.
	  */
	 int[]								inPixels;
	/**
	 * original is only read, so every effect starts from the unedited image and effects never
	 * stack; bmp is overwritten with each result. Both are mutable ARGB_8888 copies of the same
	 * source, so they share width and height.
	 */
	Bitmap							original, bmp;
	HorizontalListView			filters_Hrz;
	RelativeLayout					HrzRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copy_activity_main2);
		HrzRL = findViewById(R.id.bottom);
		filters_Hrz = findViewById(R.id.hView);

		// Copying means the bitmap in TransferUtil.onBlend is never drawn on here; if onBlend is
		// null this call throws before anything is shown.
		original = TransferUtil.onBlend.copy(Bitmap.Config.ARGB_8888, true);
		bmp = original.copy(Bitmap.Config.ARGB_8888, true);
		((ImageView) findViewById(R.id.main)).setImageBitmap(original);

		mProgressDialog = new ProgressDialog(MainActivity.this);
		mProgressDialog.setMessage("Applying Effect:");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		// The dialog cannot be dismissed by the user and stays up until onPostExecute hides it.
		mProgressDialog.setCancelable(false);
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		filters_Hrz.setDividerWidth(30);
		filters_Hrz.setAdapter(new FiltersAdapter(MainActivity.this));
		filters_Hrz.setOnItemClickListener(MainActivity.this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.back_ImageView:
				finish();
				break;
			case R.id.save_ImageView:
				Intent intent = new Intent(MainActivity.this, EditingAct.class);
				startActivity(intent);
				break;

			default:
				break;
		}

	}

	@Override
	public void onBackPressed() {
		finish();

	}

	class EffectsApply extends AsyncTask<Integer, Integer, Integer> {
		int value;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
			// A fresh array is filled from original rather than bmp, so a previous result does not
			// feed into the next effect.
			inPixels = new int[bmp.getWidth() * bmp.getHeight()];
			
			original.getPixels(inPixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

		}

		@Override
		protected Integer doInBackground(Integer... prms) {
			
			// Fixed pipeline: smart blur, saturation, invert, blur, pencil sketch and a
			// self-multiply; the progress numbers only drive the dialog bar.
			publishProgress(21);
			inPixels = SmartBlurFilter.filter(inPixels, bmp.getWidth(), bmp.getHeight());
			
			publishProgress(24);
			// Snapshot of the smart-blurred pixels, used in the final multiply and by effect code
			// 6.
			int[]SmartBlurCopy=new int[bmp.getWidth() * bmp.getHeight()];
			System.arraycopy(inPixels, 0, SmartBlurCopy, 0, inPixels.length);
	
			Filters.applySaturation(inPixels);
			publishProgress(32);
			// Snapshot taken after the saturation call, used as the base layer of the pencil
			// sketch.
			int[]SaturationCopy=new int[bmp.getWidth() * bmp.getHeight()];
			System.arraycopy(inPixels, 0, SaturationCopy, 0, inPixels.length);
			
			Filters.applyInvert(inPixels);

			publishProgress(48);
			 inPixels = Snippet.GetBlurredBitmap(inPixels, 19, bmp.getWidth(), bmp.getHeight());
			 
			 publishProgress(64);
			 inPixels = Filters.applyPencilSketch(SaturationCopy, inPixels);
			 publishProgress(80);
			 inPixels = Filters.applyMultiply(inPixels, inPixels);

			 // Codes 0, 1 and 4 add one, two or three more self-multiplies; 3 adds soft light, 5
			 // block and 6 colour. Code 2 and any other value add nothing here.
			 switch (prms[0]) {
			
			 case 0:
			 inPixels =Filters.applyMultiply(inPixels, inPixels);
			 break;
			 case 1:
			 inPixels =Filters.applyMultiply(inPixels, inPixels);
			 inPixels =Filters.applyMultiply(inPixels, inPixels);
			 break;
			 case 3:
			 inPixels = Filters.applySoftLight(inPixels, inPixels);
			 break;
			 case 4:
			 inPixels = Filters.applyMultiply(inPixels, inPixels);
			 inPixels = Filters.applyMultiply(inPixels, inPixels);
			 inPixels = Filters.applyMultiply(inPixels, inPixels);
			 break;
			 case 5:
			 inPixels = Filters.applyBlock(inPixels);
			 break;
			 case 6:
			 inPixels = Filters.applyColor(inPixels, SmartBlurCopy);
			 break;
			
			 }
			 
			 
			 
			 publishProgress(96);
			 // Every code except 5 is multiplied with the smart-blur snapshot; code 2 then gets a
			 // second saturation pass.
			 if(prms[0]!=5){
				 inPixels = Filters.applyMultiply(inPixels, SmartBlurCopy);
			 }
			 
			 if(prms[0]==2){
				 inPixels = Filters.applySaturation(inPixels);
			 }
			 
			 publishProgress(100);

			// The result is unused because the pixels travel through the inPixels field.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread. onBlend receives its own copy, so the next effect, which
			// overwrites bmp, does not change what was handed on.
			bmp.setPixels(inPixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
			TransferUtil.onBlend = bmp.copy(Bitmap.Config.ARGB_8888, true);
			((ImageView) findViewById(R.id.main)).setImageBitmap(bmp);
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position picks the effect code. Positions 2 and 3 map to codes 3 and 2, and any
		// other position starts no task.
		switch (position) {
			case 0:

				new EffectsApply().execute(0);

				break;
			case 1:

				new EffectsApply().execute(1);

				break;
			case 2:

				new EffectsApply().execute(3);

				break;

			case 3:

				new EffectsApply().execute(2);

				break;
			case 4:
				new EffectsApply().execute(4);

				break;
			case 5:

				new EffectsApply().execute(5);

				break;
			case 6:

				new EffectsApply().execute(6);

				break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The ad is paused and resumed together with the activity.
		adView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with the activity's own start and stop.
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
	}
}
