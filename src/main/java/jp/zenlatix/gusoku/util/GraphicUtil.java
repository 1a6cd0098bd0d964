/*
 * Bitmap helpers for PNG encoding into an in-memory stream, cropping, converting to grayscale and
 * drawing one bitmap over a copy of another. None of them writes into the bitmaps passed in.
 */
package jp.zenlatix.gusoku.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GraphicUtil {

	/** The bitmap's PNG bytes. */
	public static InputStream bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The whole encoded image is
		// buffered in memory before the stream is returned.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
		// Delegates straight to Bitmap.createBitmap, so a rectangle reaching outside the source
		// throws IllegalArgumentException.
		return Bitmap.createBitmap(bitmap, x, y, width, height);
	}

	/** Each pixel's luminance, computed pixel by pixel; alpha is kept. */
	public static Bitmap toGrayscale(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			// Integer weights stand in for 0.299, 0.587 and 0.114, scaled by 1000. For example,
			// pure red (255, 0, 0) gives 255*299/1000 = 76, and white gives exactly 255, so the
			// result stays in 0..255.
			int grey = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
			pixels[i] = Color.argb(Color.alpha(c), grey, grey, grey);
		}
		// A fresh ARGB_8888 bitmap is mutable, so setPixels can write into it, and it keeps the
		// alpha whatever the source's config was.
		Bitmap gray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		gray.setPixels(pixels, 0, width, 0, 0, width, height);
		return gray;
	}

	/** A copy of base with overlay drawn on it, its top-left corner at (left, top). */
	public static Bitmap conflateBitmap(Bitmap base, Bitmap overlay, int left, int top) {
		// The copy must be mutable because a Canvas can only draw into a mutable bitmap. Any part
		// of overlay that falls outside base is clipped.
		Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(result).drawBitmap(overlay, left, top, null);
		return result;
	}
}
