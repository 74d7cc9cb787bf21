package com.fenvatix.tools.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/**
	 * A copy scaled to fit inside width by height, keeping the aspect ratio.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// The smaller ratio wins so both sides fit: 400x200 into 100x100 gives 0.25, so 100x50.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// At least 1 px, as createScaledBitmap rejects a zero width or height.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * Reads an image through the content resolver: at full size first when priorToSourceImage is
	 * set, otherwise (or when that fails) sampled down to about width by height; a thumbnail is
	 * always sampled. Returns null when the Uri cannot be read.
	 */
	public static Bitmap readUriToBitmap(Context context, Uri uri, boolean isThumnail, int width,
			int height, boolean priorToSourceImage) {
		ContentResolver cr = context.getContentResolver();
		try {
			if (priorToSourceImage && !isThumnail) {
				// An OutOfMemoryError here returns null; it does not fall back to the sampled
				// read.
				Bitmap bitmap = decode(cr, uri, null);
				if (bitmap != null)
					return bitmap;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// Bounds only: no pixels are decoded, only outWidth and outHeight are filled in.
			decode(cr, uri, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = AppTools.computeSampleSize_XY(opts, width, height);
			return decode(cr, uri, opts);
		} catch (IOException | OutOfMemoryError e) {
			return null;
		}
	}

	private static Bitmap decode(ContentResolver cr, Uri uri, BitmapFactory.Options opts) throws IOException {
		// Each decode opens its own stream, since one already read cannot be rewound.
		InputStream in = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
