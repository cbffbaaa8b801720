package android.coreclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import gartevex.android.system.Config;
import gartevex.android.views.Map_ChargeStationView;

public class operateFileClass {

	/**
	 * Downloads the picture at url once and keeps it under Config.g_root_files_usercar, named by
	 * the url; later calls read the kept copy. Null when the url is empty or the picture can't be had.
	 */
	public Bitmap getImageBitmapUrlCache(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		File file = new File(Config.g_root_files_usercar, Integer.toHexString(url.hashCode()));
		try {
			byte[] data;
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				data = Map_ChargeStationView.readStream(in);
			} else {
				data = Map_ChargeStationView.getImage(url);
				if (data == null) {
					return null;
				}
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
				} catch (Exception e) {
					// No storage: the picture still shows, it is only not kept.
				}
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/** The drawable at its own size as a bitmap; a 1x1 empty bitmap when there is none. */
	public Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable == null ? 1 : Math.max(drawable.getIntrinsicWidth(), 1);
		int h = drawable == null ? 1 : Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (drawable != null) {
			Rect bounds = new Rect(drawable.getBounds());
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
			drawable.setBounds(bounds);
		}
		return bitmap;
	}

	/** The EXIF rotation of the picture at uri in degrees (0, 90, 180 or 270). */
	public int getImageOrientation(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			in.close();
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (Exception e) {
		}
		return 0;
	}
}
