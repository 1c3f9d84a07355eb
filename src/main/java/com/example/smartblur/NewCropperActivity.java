/*
 * Decodes the photo named by the "IMAGE_PATH" intent extra at reduced size, turns it upright using
 * its EXIF orientation and shows it in a free-aspect crop view. Rotate buttons turn both the view
 * and the kept copy mainBmp, while flip buttons mirror mainBmp and show it again, so rotations and
 * flips combine in the order pressed. Done stores the cropped image in TransferUtil.onBlend, opens
 * MainActivity, which reads it, and closes this screen.
 */
package com.example.smartblur;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.edmodo.cropper.CropImageView;
import com.example.smartblur.utilities.TransferUtil;
import com.photoediting.cartoon_fx.R;

import java.io.File;

public class NewCropperActivity extends Activity {

	/**
	 * Mutable copy of the shown image, kept in step with every rotation so a flip can be applied
	 * to it and displayed.
	 */
	Bitmap	mainBmp;
	CropImageView	cropImageView;
	ImageButton		clockwise, anticlockwise, flipVert, flipHoz, back, done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropping);
		cropImageView = findViewById(R.id.CropImageView);
		back = findViewById(R.id.topleftBack);
		done = findViewById(R.id.topRightDone);
		clockwise = findViewById(R.id.clockWisebtn);
		anticlockwise = findViewById(R.id.anticlockWisebtn);
		flipVert = findViewById(R.id.verticalbtn);
		flipHoz = findViewById(R.id.horizontalbtn);

		clockwise.setOnClickListener(new Listeners_ImageButton());
		anticlockwise.setOnClickListener(new Listeners_ImageButton());
		flipVert.setOnClickListener(new Listeners_ImageButton());
		flipHoz.setOnClickListener(new Listeners_ImageButton());
		back.setOnClickListener(new Listeners_ImageButton());
		done.setOnClickListener(new Listeners_ImageButton());

		Intent intent = getIntent();
		cropImageView.setImageBitmap(CustomizeBitmap(intent.getStringExtra("IMAGE_PATH")));
		cropImageView.setFixedAspectRatio(false);
		
	}

	class Listeners_ImageButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.topleftBack:
					finish();
					break;

				case R.id.topRightDone:
					Intent intent=new Intent(NewCropperActivity.this, MainActivity.class);
					// The crop is handed over through the static field before MainActivity starts,
					// and finish keeps this screen out of the back stack.
					TransferUtil.onBlend = cropImageView.getCroppedImage();
					startActivity(intent);
					finish();
					break;

				case R.id.clockWisebtn:
					Matrix matrix2 = new Matrix();
					// Both the view and mainBmp are turned by the same angle; a later flip
					// replaces the view's image with mainBmp, and this keeps the rotation in it.
					cropImageView.rotateImage(90);
					matrix2.postRotate(90);
					mainBmp = Bitmap.createBitmap(mainBmp, 0, 0, mainBmp.getWidth(), mainBmp.getHeight(), matrix2,
							false);
					break;
				case R.id.anticlockWisebtn:
					Matrix matrix3 = new Matrix();
					cropImageView.rotateImage(-90);
					matrix3.postRotate(-90);
					mainBmp = Bitmap.createBitmap(mainBmp, 0, 0, mainBmp.getWidth(), mainBmp.getHeight(), matrix3,
							false);
					break;
				case R.id.verticalbtn:
					Matrix matrix = new Matrix();
					// A scale of -1 on y mirrors top to bottom.
					matrix.preScale(1.0f, -1.0f);
					mainBmp = Bitmap.createBitmap(mainBmp, 0, 0, mainBmp.getWidth(), mainBmp.getHeight(), matrix, false);
					cropImageView.setImageBitmap(mainBmp);
					break;

				case R.id.horizontalbtn:
					Matrix matrix4 = new Matrix();
					// A scale of -1 on x mirrors left to right.
					matrix4.preScale(-1.0f, 1.0f);
					mainBmp = Bitmap.createBitmap(mainBmp, 0, 0, mainBmp.getWidth(), mainBmp.getHeight(), matrix4, false);
					cropImageView.setImageBitmap(mainBmp);

					break;
			}
		}
	}

	/**
	 * If the EXIF data cannot be read, degrees stays 0 and the image is shown as decoded;
	 * orientations other than the three rotations also leave it at 0.
	 */
	public Bitmap CustomizeBitmap(String imagePath) {
		int degrees = 0;
		try {
			File pictureFile = new File(imagePath);

			// Rotate according to the EXIF orientation of the photo
			ExifInterface exif = new ExifInterface(pictureFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degrees = 270;
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only outWidth and outHeight, without loading pixels, so the
		// sample size can be picked before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = calculateInSampleSize(options, 1024, 768);
		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

		// With degrees 0 the matrix is the identity and the bitmap keeps its layout.
		Bitmap template = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
		// mainBmp is a separate copy, while the returned bitmap goes into the crop view.
		mainBmp = template.copy(Bitmap.Config.ARGB_8888, true);
		return template;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 4000x3000 image gives halves 2000x1500, both above 1024x768, so the size
		// doubles to 2; 1500/2=750>768 then fails and the loop stops at 2. Nothing is downsampled
		// until both halves exceed the target.
		if (height > reqHeight || width > reqWidth) {

			// Example: a 2000x700 image enters the branch because 2000 > 1024, but 350 is not
			// above 768, so the loop never runs and the size stays 1.
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Largest power of two that keeps both halved dimensions above the requested size
			while (
					(halfHeight / inSampleSize) > reqHeight
							&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		// BitmapFactory divides each dimension by this power of two; 2 roughly halves width and
		// height.
		return inSampleSize;
	}
}
