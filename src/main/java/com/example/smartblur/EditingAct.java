/*
 * Full-screen editor that takes the shared bitmap in TransferUtil.onBlend and lets the user adjust
 * brightness, contrast or sharpening with three seekbars that slide in and out. Each preview is
 * rebuilt from a fresh copy of the committed bitmap bmp and lands in temp. The apply button copies
 * temp into bmp and outPut, and SaveImage writes outPut as a timestamped PNG, then offers to share
 * it. Only one seekbar is shown at a time: picking another tool slides the current one down, and
 * onAnimationEnd brings up the one queued in tempSeekbar. Banner ads, an interstitial and
 * analytics follow the activity lifecycle.
 */
package com.example.smartblur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.smartblur.effects.Filters;
import com.example.smartblur.utilities.Snippet;
import com.example.smartblur.utilities.TransferUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.photoediting.cartoon_fx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditingAct extends Activity implements
		OnSeekBarChangeListener, OnClickListener, AnimationListener {
	/**
	 * temp is the latest preview, bmp is the committed base every adjustment starts from, and
	 * outPut is what gets saved. They are separate bitmaps, so a preview never changes the base
	 * until the apply button copies it over.
	 */
	Bitmap temp , bmp, outPut;
	/**
	 * tempSeekbar holds the seekbar to slide up once the current slide-down ends. Null means the
	 * slide-down only hides the current seekbar.
	 */
	SeekBar brightness_seekbar, sharpness_seekbar, contrast_seekbar,
			tempSeekbar;
	AdView adView;
	Animation slideUp, slideDown;
	RelativeLayout adjustment;
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// removing title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, which is why it comes ahead of
		// the layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editing);

		// Taking two separate mutable copies means bmp and outPut share no pixels with the source
		// or with each other.
		bmp = TransferUtil.onBlend.copy(Bitmap.Config.ARGB_8888, true);
		outPut = TransferUtil.onBlend.copy(Bitmap.Config.ARGB_8888, true);
		
		ImageView main = findViewById(R.id.ediiting_main);
		main.setImageBitmap(bmp);

		// retrieving seekbar objects....
		brightness_seekbar = findViewById(R.id.ediiting_brightness_seekbar);
		brightness_seekbar.setOnSeekBarChangeListener(this);

		contrast_seekbar = findViewById(R.id.ediiting_contrast_seekbar);
		contrast_seekbar.setOnSeekBarChangeListener(this);

		sharpness_seekbar = findViewById(R.id.ediiting_sharpening_seekbar);
		sharpness_seekbar.setOnSeekBarChangeListener(this);

		adjustment = findViewById(R.id.ediiting_bottom_adjustment);

		slideUp = AnimationUtils.loadAnimation(EditingAct.this, R.anim.slide_up);
		slideDown = AnimationUtils.loadAnimation(EditingAct.this, R.anim.slide_down);

		// Both animations report back to this activity, and onAnimationEnd uses the end of
		// slideDown to swap seekbars.
		slideDown.setAnimationListener(this);
		slideUp.setAnimationListener(this);
		
		
		adView = findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    AdRequest adRequests = new AdRequest.Builder().build();
	    interstitialAd.loadAd(adRequests);
	    // Both callbacks are empty. The interstitial is only shown after a save, and only if it
	    // has loaded by then.
	    interstitialAd.setAdListener(new AdListener() {
	  	  @Override
	  	  public void onAdFailedToLoad(int errorCode) { }
	  		@Override
	  		public void onAdLoaded() {
	  		}
	  	});
	    
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Brightness and contrast preview on every change, each starting from a fresh copy of bmp,
		// so the effects do not pile up while dragging. fromUser is not checked, so setProgress
		// calls elsewhere also redraw when they change the value. Sharpening is handled only on
		// release, in onStopTrackingTouch.
		if (seekBar.getId() == R.id.ediiting_brightness_seekbar) {

			ImageView main = findViewById(R.id.ediiting_main);
			temp = SET_BRIGHTNESS(bmp.copy(Bitmap.Config.ARGB_8888, true),
					progress);
			main.setImageBitmap(temp);
		}
		if (seekBar.getId() == R.id.ediiting_contrast_seekbar) {

			ImageView main = findViewById(R.id.ediiting_main);
			temp = SET_CONTRAST(bmp.copy(Bitmap.Config.ARGB_8888, true),
					progress);
			main.setImageBitmap(temp);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Touching any seekbar shows the apply button and hides save, so a preview has to be
		// applied before it reaches outPut.
		findViewById(R.id.ediiting_btnRL).setVisibility(View.VISIBLE);
		findViewById(R.id.ediiting_save_ImageViewRL).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.ediiting_sharpening_seekbar) {
			ImageView main = findViewById(R.id.ediiting_main);

			temp = applyShapening(bmp.copy(Bitmap.Config.ARGB_8888, true),
					seekBar.getProgress());
			main.setImageBitmap(temp);
		}
	}

	/**
	 * Subtracting 50 makes progress 50 neutral, and the result is added to the R, G and B
	 * translation column. For example, progress 80 gives +30, so a pixel (100,100,100) becomes
	 * (130,130,130), with values clamped at 255. Alpha is left unchanged.
	 */
	public static Bitmap SET_BRIGHTNESS(Bitmap src, int value) {

		Bitmap bmpResult = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);

		value = value - 50;
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.set(new float[] { 1, 0, 0, 0, value, 
								  0, 1, 0, 0, value, 
								  0, 0, 1, 0, value, 
								  0, 0, 0, 1, 0, });

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

		Canvas canvas = new Canvas(bmpResult);
		canvas.drawBitmap(src, 0, 0, paint);

		return bmpResult;
	}

	public static Bitmap SET_CONTRAST(Bitmap src, int value) {

		// image size
		int width = src.getWidth();
		int height = src.getHeight();
		// create output bitmap
		Bitmap bmpResult = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		value = value - 50;
		// Progress 50 gives value 0 and a factor of 1.0, which is the identity. Progress 100 gives
		// 178/128 ≈ 1.39, so a channel of 100 becomes 139. Progress 0 gives 78/128 ≈ 0.61. There
		// is no offset column, so channels scale toward zero rather than toward mid-grey.
		float contrast = (value + 128) / 128.0f;
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.set(new float[] { contrast, 0, 0, 0, 0, 
								  0, contrast, 0, 0, 0,
								  0, 0, contrast, 0, 0, 
								  0, 0, 0, 1, 0 });

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

		Canvas canvas = new Canvas(bmpResult);
		canvas.drawBitmap(src, 0, 0, paint);

		return bmpResult;
	}

	@Override
	public void onClick(View v) {
		// All three tool buttons follow the same pattern. If another seekbar is up, it slides down
		// and this one is queued. If this seekbar is up, it slides down with nothing queued, which
		// toggles it off. Otherwise this seekbar is reset and slides straight up.
		final RelativeLayout btn = findViewById(R.id.ediiting_btnRL);
		final RelativeLayout savebtn = findViewById(R.id.ediiting_save_ImageViewRL);
		switch (v.getId()) {
		case R.id.ediiting_contrast:
			
			 if(btn.getVisibility() == View.VISIBLE){
				  btn.setVisibility(View.INVISIBLE);
				  savebtn.setVisibility(View.VISIBLE);
				  }
			 
			if (brightness_seekbar.getVisibility() == View.VISIBLE
					|| sharpness_seekbar.getVisibility() == View.VISIBLE) {
				if (brightness_seekbar.getVisibility() == View.VISIBLE)
					brightness_seekbar.startAnimation(slideDown);
				else
					sharpness_seekbar.startAnimation(slideDown);

				tempSeekbar = contrast_seekbar;
				// hide the apply button, show the save button
				findViewById(R.id.ediiting_btnRL).setVisibility(View.INVISIBLE);
				savebtn.setVisibility(View.VISIBLE);
			} else if (contrast_seekbar.getVisibility() == View.VISIBLE) {
				contrast_seekbar.startAnimation(slideDown);
				tempSeekbar = null;
				// hide the apply button, show the save button
				findViewById(R.id.ediiting_btnRL).setVisibility(View.INVISIBLE);
				savebtn.setVisibility(View.VISIBLE);
			} else {
				// 50 is the neutral contrast position (factor 1.0), so opening the tool shows bmp
				// unchanged.
				contrast_seekbar.setProgress(50);
				contrast_seekbar.setVisibility(View.VISIBLE);
				contrast_seekbar.startAnimation(slideUp);
			}
			break;

		case R.id.ediiting_brightness:

			 if(btn.getVisibility() == View.VISIBLE){
				  btn.setVisibility(View.INVISIBLE);
				  savebtn.setVisibility(View.VISIBLE);
				  }
			 
			if (contrast_seekbar.getVisibility() == View.VISIBLE
					|| sharpness_seekbar.getVisibility() == View.VISIBLE) {
				if (contrast_seekbar.getVisibility() == View.VISIBLE)
					contrast_seekbar.startAnimation(slideDown);
				else
					sharpness_seekbar.startAnimation(slideDown);
				tempSeekbar = brightness_seekbar;
				// hide the apply button, show the save button
				findViewById(R.id.ediiting_btnRL).setVisibility(View.INVISIBLE);
				savebtn.setVisibility(View.VISIBLE);
			} else if (brightness_seekbar.getVisibility() == View.VISIBLE) {
				brightness_seekbar.startAnimation(slideDown);
				tempSeekbar = null;
				// hide the apply button, show the save button
				findViewById(R.id.ediiting_btnRL).setVisibility(View.INVISIBLE);
				savebtn.setVisibility(View.VISIBLE);
			} else {
				// 50 is the neutral brightness position (offset 0).
				brightness_seekbar.setProgress(50);
				brightness_seekbar.setVisibility(View.VISIBLE);
				brightness_seekbar.startAnimation(slideUp);
			}
			break;

		case R.id.ediiting_sharpening:

			 if(btn.getVisibility() == View.VISIBLE){
				  btn.setVisibility(View.INVISIBLE);
				  savebtn.setVisibility(View.VISIBLE);
				  }
			 
			if (contrast_seekbar.getVisibility() == View.VISIBLE
					|| brightness_seekbar.getVisibility() == View.VISIBLE) {
				if (contrast_seekbar.getVisibility() == View.VISIBLE)
					contrast_seekbar.startAnimation(slideDown);
				else
					brightness_seekbar.startAnimation(slideDown);
				tempSeekbar = sharpness_seekbar;
				// hide the apply button, show the save button
				findViewById(R.id.ediiting_btnRL).setVisibility(View.INVISIBLE);
				savebtn.setVisibility(View.VISIBLE);
			} else if (sharpness_seekbar.getVisibility() == View.VISIBLE) {
				sharpness_seekbar.startAnimation(slideDown);
				tempSeekbar = null;
				// hide the apply button, show the save button
				findViewById(R.id.ediiting_btnRL).setVisibility(View.INVISIBLE);
				savebtn.setVisibility(View.VISIBLE);
			} else {
				// Sharpening starts at 0, unlike the other two tools.
				sharpness_seekbar.setProgress(0);
				sharpness_seekbar.setVisibility(View.VISIBLE);
				sharpness_seekbar.startAnimation(slideUp);
			}
			break;

		case R.id.ediiting_btn:
			findViewById(R.id.ediiting_btnRL).setVisibility(View.INVISIBLE);
			findViewById(R.id.ediiting_save_ImageViewRL).setVisibility(View.VISIBLE);
			// Copying temp into bmp makes later previews build on this change, and copying it into
			// outPut is what SaveImage will write.
			bmp = temp.copy(Bitmap.Config.ARGB_8888, true);
			outPut = temp.copy(Bitmap.Config.ARGB_8888, true);
			break;

		// save result....
		case R.id.ediiting_save_ImageView:
			// The task always gets true, so a successful save is followed by the share prompt
			// rather than the toast.
			new SaveImage(true).execute();
			break;
		case R.id.ediiting_back_ImageView:
			finish();
			break;

		default:

			break;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Only the end of slideDown needs handling. A queued seekbar becomes visible only further
		// down, after the outgoing one is hidden, so the first visible seekbar found here is the
		// one that just slid away.
		if (animation == slideDown) {
			if (contrast_seekbar.getVisibility() == View.VISIBLE
					|| brightness_seekbar.getVisibility() == View.VISIBLE
					|| sharpness_seekbar.getVisibility() == View.VISIBLE) {

				if (contrast_seekbar.getVisibility() == View.VISIBLE)
					contrast_seekbar.setVisibility(View.INVISIBLE);
				else if (brightness_seekbar.getVisibility() == View.VISIBLE)
					brightness_seekbar.setVisibility(View.INVISIBLE);
				else
					sharpness_seekbar.setVisibility(View.INVISIBLE);

				if (tempSeekbar != null) {
					// The queued seekbar is reset to the same starting value as the direct-open
					// path: 50 for brightness and contrast, 0 for sharpening.
					if (tempSeekbar.equals(brightness_seekbar))
						tempSeekbar.setProgress(50);
					else{
						if(tempSeekbar.equals(contrast_seekbar))
							tempSeekbar.setProgress(50);
						else
							tempSeekbar.setProgress(0);
					}
					tempSeekbar.setVisibility(View.VISIBLE);
					tempSeekbar.startAnimation(slideUp);
					
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	/**
	 * The pixels are read twice, giving one array to blur with value and an untouched original.
	 * Filters.applySharpening combines the two, and the result is written into a new ARGB bitmap
	 * of the same size. Each array holds width × height ints in row-major order.
	 */
	Bitmap applyShapening(Bitmap bmp, int value){
		int [] BmpArray = new int [bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(BmpArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		
		int [] BmpArrayCopy = new int [bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(BmpArrayCopy, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		
		BmpArray = Snippet.GetBlurredBitmap(BmpArray, value, bmp.getWidth(), bmp.getHeight());
		BmpArray = Filters.applySharpening(BmpArray, BmpArrayCopy);
		Bitmap toReturn = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		toReturn.setPixels(BmpArray, 0, bmp.getWidth(), 0, 0,
				bmp.getWidth(), bmp.getHeight());
		
		return toReturn;
	}

	@Override
	public void onBackPressed() {
		// While a seekbar is showing, back only slides it down with nothing queued and restores
		// the save button. Back leaves the activity only when no seekbar is up.
		if (contrast_seekbar.getVisibility() == View.VISIBLE
				|| brightness_seekbar.getVisibility() == View.VISIBLE
				|| sharpness_seekbar.getVisibility() == View.VISIBLE) {
			if (contrast_seekbar.getVisibility() == View.VISIBLE)
				contrast_seekbar.startAnimation(slideDown);
			else if (brightness_seekbar.getVisibility() == View.VISIBLE)
				brightness_seekbar.startAnimation(slideDown);
			else
				sharpness_seekbar.startAnimation(slideDown);
			tempSeekbar = null;
			// hide the apply button, show the save button
			findViewById(R.id.ediiting_btnRL).setVisibility(View.INVISIBLE);
			findViewById(R.id.ediiting_save_ImageViewRL).setVisibility(View.VISIBLE);
		}else finish();
	};
	
	/**
	 * onPreExecute shows a progress dialog and captures outPut on the UI thread, and
	 * doInBackground writes it as PNG. onPostExecute may show the interstitial, dismisses the
	 * dialog, and then offers sharing or shows a toast, depending on isShare and isSaved.
	 */
	class SaveImage extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		boolean isSaved = false;
		Bitmap bmp = null;
		boolean isShare = false;
		String fileName = null;

		public SaveImage(boolean share) {
			isShare = share;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			pd = new ProgressDialog(EditingAct.this);
			pd.setTitle("Please Wait:");
			pd.setMessage("Your Image is Saving.......");
			pd.show();

			try {
				// Grabbing the reference here means a later apply, which points outPut at a new
				// bitmap, does not change what this task writes.
				bmp = outPut;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Void doInBackground(Void... params) {

			File myDir = new File(Environment.getExternalStorageDirectory()
					.toString() + "/Pictures/Cartoon Fx");

			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			try {
				// The name is a second-resolution timestamp, so files in the folder sort in the
				// order they were saved.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy_MM_dd_HH_mm_ss");
				Date now = new Date();
				fileName = (myDir.getAbsolutePath() + "/"
						+ formatter.format(now) + ".png");
			} catch (Exception e) {
			}

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(fileName);

				// Use the compress method on the BitMap object to write image
				// to the OutputStream
				isSaved = bmp.compress(Bitmap.CompressFormat.PNG, 90, out);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// The Throwable catch also covers out still being null when the stream could
					// not be opened.
					out.close();
				} catch (Throwable ignore) {
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// If the interstitial has not finished loading, it is silently skipped.
			if (interstitialAd.isLoaded()) {
			    interstitialAd.show();
			}
			
			pd.dismiss();
			// The share dialog appears only when the file was actually written.
			if (isShare && isSaved) {
				new AlertDialog.Builder(EditingAct.this)
						.setMessage(
								"Your Picture has been saved in gallery. Do you want to share?")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();

										// The authority string has to match a FileProvider
										// declared for the app. The content URI lets the receiving
										// app read the PNG without direct file access.
										Uri bmpUri = FileProvider.getUriForFile(EditingAct.this,
												"com.photoediting.cartoon_fx.files", new File(fileName));

										Intent shareIntent = new Intent(
												android.content.Intent.ACTION_SEND);

										// Add the URI to the Intent.
										shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

										// Set the MIME type
										shareIntent.setType("image/png");

										// Start the share activity.
										startActivity(shareIntent);
									}

								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			} else if (isSaved)
				Toast.makeText(getApplicationContext(),"Picture Is Saved!", 1000).show();
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // The banner is paused and resumed together with the activity.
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
		// Analytics activity tracking is paired with onStart and onStop, so each visible session
		// is counted once.
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);  
	}
	 
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
	}
}
