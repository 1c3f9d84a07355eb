package com.example.smartblur.effects;

import java.util.function.IntBinaryOperator;

/** Pixel filters and blends on packed ARGB ints, per R, G and B channel; results are opaque. */
public class Filters {

	/**
	 * b must be at least as long as a. The channel function must return 0..255, or its bits spill
	 * into the next channel.
	 */
	static int[] blend(int[] a, int[] b, IntBinaryOperator channel) {
		int[] out = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			int result = 0xff000000;
			// Shifts 0, 8 and 16 are blue, green and red; alpha is always 0xff.
			for (int shift = 0; shift <= 16; shift += 8)
				result |= channel.applyAsInt((a[i] >> shift) & 0xff, (b[i] >> shift) & 0xff) << shift;
			out[i] = result;
		}
		return out;
	}

	static int luma(int p) {
		// The weights sum to 1000, so the result stays within 0..255; pure red gives 255 * 299 /
		// 1000 = 76.
		return (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
	}

	/** Turns each pixel into its grey, in place. */
	public static int[] applySaturation(int[] p) {
		for (int i = 0; i < p.length; i++)
			p[i] = 0xff000000 | luma(p[i]) * 0x010101;
		return p;
	}

	/** 255 minus each channel, in place. */
	public static int[] applyInvert(int[] p) {
		for (int i = 0; i < p.length; i++)
			p[i] = 0xff000000 | ~p[i];
		return p;
	}

	/** Colour dodge: base * 255 / (255 - blend), capped at 255. */
	public static int[] applyPencilSketch(int[] base, int[] blend) {
		// b == 255 is tested first, because 255 - b would divide by zero.
		return blend(base, blend, (a, b) -> b == 255 ? 255 : Math.min(255, a * 255 / (255 - b)));
	}

	public static int[] applyMultiply(int[] a, int[] b) {
		// 0x80 * 0x40 / 255 = 32, so 0x40 halves to 0x20; a result never exceeds 255.
		return blend(a, b, (x, y) -> x * y / 255);
	}

	/** Soft light of b over a: (1 - 2b) a^2 + 2 b a, on 0..1 channels. */
	public static int[] applySoftLight(int[] a, int[] b) {
		return blend(a, b, (x, y) -> ((255 - 2 * y) * x * x / 255 + 2 * y * x) / 255);
	}

	/** Each pixel pure black or pure white by its brightness against the middle, in place. */
	public static int[] applyBlock(int[] p) {
		for (int i = 0; i < p.length; i++)
			p[i] = luma(p[i]) < 128 ? 0xff000000 : 0xffffffff;
		return p;
	}

	/** The colour blend: base's luminosity with blend's hue and saturation. */
	public static int[] applyColor(int[] base, int[] blend) {
		int[] out = new int[base.length];
		for (int i = 0; i < base.length; i++) {
			// Adding d to each blend channel gives it base's luma.
			int l = luma(base[i]), d = l - luma(blend[i]);
			int[] c = { ((blend[i] >> 16) & 0xff) + d, ((blend[i] >> 8) & 0xff) + d, (blend[i] & 0xff) + d };
			// min and max come from the channels before clamping, and they differ by at most 255,
			// so at most one of the two pulls below applies. l - min and max - l are then
			// positive.
			int min = Math.min(c[0], Math.min(c[1], c[2])), max = Math.max(c[0], Math.max(c[1], c[2]));
			for (int k = 0; k < 3; k++) {
				// Pulls channels that left 0..255 back towards the luminosity, keeping the hue.
				if (min < 0)
					c[k] = l + (c[k] - l) * l / (l - min);
				if (max > 255)
					c[k] = l + (c[k] - l) * (255 - l) / (max - l);
				c[k] = Math.max(0, Math.min(255, c[k]));
			}
			out[i] = 0xff000000 | c[0] << 16 | c[1] << 8 | c[2];
		}
		return out;
	}

	/** Unsharp mask: original + (original - blurred), clamped to 0..255. */
	public static int[] applySharpening(int[] blurred, int[] original) {
		// 250 against 200 gives 300, clamped to 255; 95 against 80 gives 110.
		return blend(original, blurred, (o, b) -> Math.max(0, Math.min(255, 2 * o - b)));
	}
}
