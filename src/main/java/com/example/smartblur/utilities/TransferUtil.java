package com.example.smartblur.utilities;

import android.graphics.Bitmap;

/** Hands the picture being edited from one screen to the next. */
public class TransferUtil {
	/**
	 * Set before the next screen starts, and read by it; static, so the bitmap stays until
	 * replaced.
	 */
	public static Bitmap onBlend;
}
