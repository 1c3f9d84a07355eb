/*
 * Robolectric tests of the crop screen. The first builds a small two-colour PNG, turns and flips
 * it through the screen's buttons, and checks the bitmap passed on through TransferUtil. The
 * second checks the sample-size choice for large images, and that an EXIF rotation in a JPEG turns
 * the loaded bitmap.
 */
package com.example.smartblur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;

import com.example.smartblur.utilities.TransferUtil;
import com.photoediting.cartoon_fx.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

	/** A 40x20 photo, red in its top-left quarter and blue elsewhere. */
	static File photo(Bitmap.CompressFormat format) throws Exception {
		// 40 wide by 20 high, so one quarter turn should give a result twice as high as it is
		// wide.
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 10; y++)
				b.setPixel(x, y, Color.RED);
		File file = File.createTempFile("photo", ".img");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG keeps the colours exact, which the first test's equality checks need. The JPEG
			// test only checks sizes.
			b.compress(format, 100, out);
		}
		return file;
	}

	static NewCropperActivity start(File file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCropperActivity.class);
		// setup() runs the activity through create, start and resume, so the photo is loaded
		// before any button is clicked.
		return Robolectric.buildActivity(NewCropperActivity.class, intent.putExtra("IMAGE_PATH", file.getPath()))
				.setup().get();
	}

	@Test
	public void rotatesFlipsAndHandsTheCropToTheEffects() throws Exception {
		NewCropperActivity activity = start(photo(Bitmap.CompressFormat.PNG));
		activity.findViewById(R.id.clockWisebtn).performClick();
		activity.findViewById(R.id.horizontalbtn).performClick();
		// Runs whatever the two clicks posted to the main thread before Done reads the result.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.topRightDone).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Bitmap cropped = TransferUtil.onBlend;
		int w = cropped.getWidth(), h = cropped.getHeight();
		// 40x20 turned a quarter becomes 20x40, so h/w is 2. The 0.2 tolerance leaves room for a
		// crop that is not exactly the whole picture.
		assertEquals(2.0, (double) h / w, 0.2);
		// Turned clockwise the red quarter stands top right; flipped it stands top left.
		assertEquals(Color.RED, cropped.getPixel(w / 4, h / 4));
		assertEquals(Color.BLUE, cropped.getPixel(3 * w / 4, h / 4));
		// The red block now covers only the top-left quarter, so the top-right and bottom-left
		// points must be blue.
		assertEquals(Color.BLUE, cropped.getPixel(w / 4, 3 * h / 4));
	}

	@Test
	public void samplesLargePhotosAndTurnsByExif() throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 800;
		options.outHeight = 600;
		// 800x600 already fits within 1024x768, so no sampling is expected.
		assertEquals(1, NewCropperActivity.calculateInSampleSize(options, 1024, 768));
		options.outWidth = 8000;
		options.outHeight = 6000;
		// An image eight times larger in each direction is expected to be sampled by 4.
		assertEquals(4, NewCropperActivity.calculateInSampleSize(options, 1024, 768));

		File file = photo(Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(file.getPath());
		// The file now says it is turned 90 degrees, so the loaded bitmap is expected to be 20x40
		// instead of 40x20.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		NewCropperActivity activity = start(file);
		assertEquals(20, activity.mainBmp.getWidth());
		assertEquals(40, activity.mainBmp.getHeight());
	}
}
