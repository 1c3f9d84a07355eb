/*
 * Tests of the effects screen and the pixel helpers. Tapping effects in the list must change the
 * shown picture and keep the same picture, at the same size, in TransferUtil. The save button must
 * move on to EditingAct. Worked numbers pin down each Filters blend, the zero-radius blur copy,
 * and the edge-keeping blur.
 */
package com.example.smartblur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.example.smartblur.effects.Filters;
import com.example.smartblur.utilities.HorizontalListView;
import com.example.smartblur.utilities.SmartBlurFilter;
import com.example.smartblur.utilities.Snippet;
import com.example.smartblur.utilities.TransferUtil;
import com.photoediting.cartoon_fx.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static int[] pixels(Bitmap b) {
		// With the stride equal to the width, rows are packed back to back, one int per pixel in
		// row order.
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	@Test
	public void tappedEffectsChangeThePicture() {
		Bitmap photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 24; y++)
				photo.setPixel(x, y, Color.rgb(x * 8, y * 10, 255 - x * 8));
		TransferUtil.onBlend = photo;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		HorizontalListView list = activity.findViewById(R.id.hView);
		ImageView main = activity.findViewById(R.id.main);
		// Seven entries, one for each name in the filters array.
		assertEquals(7, list.getAdapter().getCount());

		// Position 6 runs first, then 5. Afterwards every pixel must be pure black or white, so
		// position 5 is expected to leave a two-tone picture behind.
		for (int position : new int[] { 6, 5 }) {
			list.performItemClick(null, position, position);
			shadowOf(Looper.getMainLooper()).idle();
			Bitmap shown = ((BitmapDrawable) main.getDrawable()).getBitmap();
			assertEquals(32, TransferUtil.onBlend.getWidth());
			assertEquals(24, TransferUtil.onBlend.getHeight());
			// The shown bitmap and the one handed on must match pixel for pixel.
			assertArrayEquals(pixels(shown), pixels(TransferUtil.onBlend));
			assertFalse(Arrays.equals(pixels(photo), pixels(shown)));
		}
		for (int p : pixels(TransferUtil.onBlend))
			assertTrue(p == Color.BLACK || p == Color.WHITE);
		activity.findViewById(R.id.save_ImageView).performClick();
		// Save moves on to EditingAct with the current picture.
		assertEquals(EditingAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filterRules() {
		// Multiply by 0x80 (128): 128·128/255 is 64 (0x40), 64·128/255 is 32 (0x20), and
		// 32·128/255 is 16 (0x10).
		assertArrayEquals(new int[] { 0xff402010 },
				Filters.applyMultiply(new int[] { 0xff804020 }, new int[] { 0xff808080 }));
		// Colour dodge: 50 * 255 / 100, then capped at 255, and 255 where the blend is 255.
		assertArrayEquals(new int[] { 0xff7fffff },
				Filters.applyPencilSketch(new int[] { 0xff32c864 }, new int[] { 0xff9bc8ff }));
		int[] p = { 0xff102030, 0xffff0000 };
		Filters.applyInvert(p);
		// Invert: 255−0x10 is 0xef, 255−0x20 is 0xdf, and 255−0x30 is 0xcf.
		assertEquals(0xffefdfcf, p[0]);
		Filters.applySaturation(p);
		// p[1] was inverted to 0xff00ffff. Its luma is (0·299 + 255·587 + 255·114)/1000, which is
		// 178 (0xb2).
		assertEquals(0xffb2b2b2, p[1]);
		assertArrayEquals(new int[] { Color.BLACK, Color.WHITE },
				Filters.applyBlock(new int[] { 0xff7f7f7f, 0xff808080 }));
		assertArrayEquals(new int[] { 0xffff006e },
				Filters.applySharpening(new int[] { 0xffc83250 }, new int[] { 0xfffa0a5f }));
		int[] colour = Filters.applyColor(new int[] { 0xff808080 }, new int[] { 0xffff0000 });
		// Grey luma 128 against red's luma 76 gives d = 52, so c = {307, 52, 52}. The max is over
		// 255, so each channel becomes 128 + (c−128)·127/179: red 255, green and blue 75.
		assertTrue(Color.red(colour[0]) > 200 && Color.green(colour[0]) == Color.blue(colour[0]));

		// Radius 0 returns a new array with the same contents.
		int[] same = Snippet.GetBlurredBitmap(p, 0, 2, 1);
		assertNotSame(p, same);
		assertArrayEquals(p, same);

		// Noisy dark left half, light right half: the noise flattens, the edge stays.
		int[] photo = new int[16 * 8];
		for (int i = 0; i < photo.length; i++)
			photo[i] = (i % 16 < 8 ? 0xff323232 : 0xffc8c8c8) + (i % 3 == 0 ? 0x0a0a0a : 0);
		int[] smooth = SmartBlurFilter.filter(photo, 16, 8);
		// Indices 66 and 67 are row 4, columns 2 and 3, both dark. Noise of 10 is within the
		// threshold of 40, so the two pixels average to nearly the same value.
		assertTrue(Math.abs(Color.red(smooth[66]) - Color.red(smooth[67])) <= 3);
		// Columns 7 and 8 sit on either side of the edge. They are 150 apart, well past 40, so
		// neither takes in the other side's pixels.
		assertTrue(Color.red(smooth[71]) < 60 && Color.red(smooth[72]) > 200);
	}
}
