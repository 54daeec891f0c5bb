/*
 * Decodes image files at reduced size for display, builds fixed-size thumbnails, reads EXIF
 * rotation, applies a rotation to a decoded bitmap, and asks the media scanner to index a file.
 * Both decoding paths work the same way: they read only the image bounds first, pick an
 * inSampleSize from those bounds, then decode a second time with pixels. readRotationDegrees
 * yields the angle that rotate then applies to a bitmap that has already been decoded.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {
	public static Bitmap loadScaled(String absolutePath) {
		// The same value is passed for both bounds, so the orientation swap in decodeSampled
		// changes nothing on this path.
		return decodeSampled(absolutePath, ImageConfig.screenShortSide,
				ImageConfig.screenShortSide);
	}

	public static int calculateSampleSize(Options options, int reqWidth,
			int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;

		int scale = 1;
		// Returns 1 when the image already fits. Example: 4000x3000 with 1080x1080 requested gives
		// round(3000/1080)=3 and round(4000/1080)=4, and the smaller value, 3, is returned, so the
		// less reduced side decides.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = Math.round((float) height
					/ (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);
			scale = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		return scale;
	}

	public static Bitmap decodeSampled(String absolutePath, int reqWidth,
			int reqHeight) {
		final Options options = new Options();
		// This pass fills only outWidth and outHeight and allocates no pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, options);

		// For landscape or square images the requested bounds are swapped, so reqWidth is then
		// compared with the image height.
		if (options.outWidth < options.outHeight) {
			options.inSampleSize = calculateSampleSize(options, reqWidth,
					reqHeight);
		} else {
			options.inSampleSize = calculateSampleSize(options, reqHeight,
					reqWidth);

		}
		options.inJustDecodeBounds = false;
		options.inDither = false;
		// decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(absolutePath, options);
	}

	public static Bitmap createThumbnail(String absolutePath, int reqWidth,
			int reqHeight) {
		int minSide = 1;
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, opts);
		opts.inJustDecodeBounds = false;

		// Integer division: if the image is smaller than the request on either side, the scale is
		// 0 and falls back to 1, and a requested size of 0 throws ArithmeticException. Example:
		// 4000x3000 into 200x200 gives 15 and 20, so 15.
		int heightScale = opts.outHeight / reqHeight;
		int widthScale = opts.outWidth / reqWidth;
		int scale = heightScale < widthScale ? heightScale : widthScale;
		opts.inSampleSize = scale > 0 ? scale : minSide;

		Bitmap scaledBitmap = BitmapFactory.decodeFile(absolutePath, opts);
		// extractThumbnail crops to exactly reqWidth by reqHeight, and OPTIONS_RECYCLE_INPUT
		// recycles the intermediate decoded bitmap.
		return ThumbnailUtils.extractThumbnail(scaledBitmap, reqWidth,
				reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static int readRotationDegrees(String absolutePath) {
		int ori = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(absolutePath);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees. Normal, mirrored or missing
			// orientations all give 0, and so does an unreadable file.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				ori = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				ori = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				ori = 270;
				break;
			}
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return ori;
	}

	public static void notifyMediaScanner(Context context, String absolutePath) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(absolutePath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	public static Bitmap rotate(int orientationDegress, Bitmap bitmap) {
		// 旋转图片
		Matrix m = new Matrix();
		// Rotation is about the origin, but createBitmap sizes the result to the rotated bounds,
		// so 90 or 270 degrees swaps width and height. The input bitmap is not recycled here.
		m.postRotate(orientationDegress);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);
		return bitmap;
	}
}
