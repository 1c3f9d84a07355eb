package com.example.smartblur.utilities;

public class Snippet {

	/** A box blur of the given radius; below 1 the pixels come back as an unchanged copy. */
	public static int[] GetBlurredBitmap(int[] pixels, int radius, int width, int height) {
		if (radius < 1)
			return pixels.clone();
		return SmartBlurFilter.blur(pixels, width, height, radius, 255);
	}
}
