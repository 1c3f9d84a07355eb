/*
 * Robolectric tests of the editing screen. Before each test, a 16x16 mid-grey picture is placed in
 * TransferUtil and then the activity is built. One test drives brightness, save and share. One
 * saves to a path blocked by a plain file. One covers contrast, sharpening at zero, and the back
 * button, which closes an open slider first and only then finishes.
 */
package com.example.smartblur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.smartblur.utilities.TransferUtil;
import com.photoediting.cartoon_fx.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EditingTest {
	EditingAct activity;

	@Before
	public void startOnGrey() {
		// Each AsyncTask's work runs at once on the calling thread, so a click's task has done its
		// work by the time the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TransferUtil.onBlend = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		// 0x80 in every channel, so any change can be read off the red channel alone.
		TransferUtil.onBlend.eraseColor(0xff808080);
		activity = Robolectric.buildActivity(EditingAct.class).setup().get();
	}

	/**
	 * The centre pixel of whatever bitmap the main image view shows right now.
	 */
	int shown() {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ediiting_main)).getDrawable())
				.getBitmap().getPixel(8, 8);
	}

	@Test
	public void brightensAppliesSavesAndShares() throws Exception {
		activity.findViewById(R.id.ediiting_brightness).performClick();
		SeekBar bar = activity.findViewById(R.id.ediiting_brightness_seekbar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.setProgress(80);
		// Progress 80 is expected to add 30 to each channel, so red goes from 0x80 to 0xb0.
		assertEquals(0x80 + 30, Color.red(shown()));
		activity.findViewById(R.id.ediiting_btn).performClick();
		activity.findViewById(R.id.ediiting_save_ImageView).performClick();
		// Lets the save finish so that its file and its dialog exist before they are checked.
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one file is expected under Pictures/Cartoon Fx: a PNG that holds the brightened
		// value, not the original grey.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Cartoon Fx").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		assertEquals(0x80 + 30, Color.red(BitmapFactory.decodeFile(saved[0].getPath()).getPixel(8, 8)));

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog's positive button is what starts the share.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream must carry exactly the saved file's bytes.
		assertArrayEquals(Files.readAllBytes(saved[0].toPath()),
				activity.getContentResolver().openInputStream(stream).readAllBytes());
	}

	@Test
	public void offersNoShareWhenTheSaveFails() throws Exception {
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		pictures.mkdirs();
		// A plain file takes the folder's name, so the folder can't be created and the save fails.
		// Pictures is made first so that this file can be created at all.
		new File(pictures, "Cartoon Fx").createNewFile();
		activity.findViewById(R.id.ediiting_save_ImageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After a failed save, no share dialog may be left showing.
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void contrastSharpeningAndBack() {
		Bitmap steps = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		steps.setPixel(0, 0, 0xff404040);
		steps.setPixel(1, 0, 0xffa0a0a0);
		Bitmap contrasted = EditingAct.SET_CONTRAST(steps, 80);
		// 0x40 and 0xa0 are 0x60 apart, and raising contrast must push them further apart.
		assertTrue(Color.red(contrasted.getPixel(1, 0)) - Color.red(contrasted.getPixel(0, 0)) > 0x60);

		activity.findViewById(R.id.ediiting_sharpening).performClick();
		SeekBar bar = activity.findViewById(R.id.ediiting_sharpening_seekbar);
		assertEquals(0, bar.getProgress());
		activity.onStopTrackingTouch(bar);
		// At progress 0, sharpening must leave the grey picture exactly as it was.
		assertEquals(0xff808080, shown());

		// With the slider open, back must slide it away instead of finishing the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertSame(activity.slideDown, bar.getAnimation());
		// The animation is ended by hand, since the test never moves the animation clock.
		activity.onAnimationEnd(activity.slideDown);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		// With no slider open, back now finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
