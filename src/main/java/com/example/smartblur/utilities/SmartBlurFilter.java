package com.example.smartblur.utilities;

/**
 * Edge-preserving blur: each channel becomes the mean of the neighbours within a radius whose
 * value lies within a threshold of the centre's, a pass along rows and then along columns.
 */
public class SmartBlurFilter {

	public static int[] filter(int[] pixels, int width, int height) {
		// A threshold of 40 leaves out neighbours more than 40 away, so an edge from 50 to 200
		// survives the blur.
		return blur(pixels, width, height, 3, 40);
	}

	/** Two passes of the thresholded mean; a threshold of 255 makes it a plain box blur. */
	static int[] blur(int[] pixels, int width, int height, int radius, int threshold) {
		// Rows first (step 1, next width), then columns (step width, next 1); pixels must hold
		// width * height values.
		return pass(pass(pixels, height, width, radius, threshold, 1, width), width, height, radius,
				threshold, width, 1);
	}

	// Runs along lines of the given length, step apart within a line and next apart between lines.
	private static int[] pass(int[] in, int lines, int length, int radius, int threshold, int step,
			int next) {
		int[] out = new int[in.length];
		for (int l = 0; l < lines; l++) {
			int start = l * next;
			for (int i = 0; i < length; i++) {
				int centre = in[start + i * step];
				int result = 0xff000000;
				for (int shift = 0; shift <= 16; shift += 8) {
					int c = (centre >> shift) & 0xff, sum = 0, count = 0;
					// The window is cut at the line's ends: with radius 3 the first pixel averages
					// only 4 values.
					for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
						int v = (in[start + j * step] >> shift) & 0xff;
						if (Math.abs(v - c) <= threshold) {
							sum += v;
							count++;
						}
					}
					// The centre always lies within the threshold of itself, so count is at least
					// 1.
					result |= (sum / count) << shift;
				}
				out[start + i * step] = result;
			}
		}
		return out;
	}
}
