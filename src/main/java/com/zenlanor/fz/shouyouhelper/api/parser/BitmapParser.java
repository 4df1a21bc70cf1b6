/*
 * Decodes image bytes into a bitmap, halving the resolution of large images, storing pixels as
 * RGB_565 and rotating landscape results by 90 degrees so they come out taller than wide. decode
 * casts its input to a byte array and forwards it here.
 */
package com.zenlanor.fz.shouyouhelper.api.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public final class BitmapParser extends PlainBitmapParser {
	@Override
	public final Bitmap decodeBitmap(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Halves the image when its longer side is at least 480: 800×600 becomes 400×300, while a
		// 480×480 square is decoded at full size because neither strict width/height comparison
		// holds.
		if (options.outWidth > options.outHeight && options.outWidth >= 480
				|| options.outWidth < options.outHeight
				&& options.outHeight >= 480) {
			options.inSampleSize = 2;
		}
		options.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel instead of 4.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length,
				options);
		// 宽大于高时旋转90度
		if (result != null && result.getWidth() > result.getHeight()) {
			Matrix matrix = new Matrix();
			matrix.setRotate(90F);
			Bitmap newBitmap = Bitmap.createBitmap(result, 0, 0,
					result.getWidth(), result.getHeight(), matrix, true);
			// The unrotated source is recycled once the rotated copy exists.
			result.recycle();
			result = newBitmap;
		}
		return result;
	}

	@Override
	public final Object decode(Object data, String dataCharset) {
		return decodeBitmap((byte[]) data);
	}
}
