package com.sybenix.mall.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.Toast;

public class UIUtil {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Crops the bitmap, scaled to the given diameter in pixels, to a circle.
	 */
	public static Bitmap createCircleImage(Bitmap source, int diameter) {
		Bitmap scaled = Bitmap.createScaledBitmap(source, diameter, diameter, true);
		Bitmap target = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(target).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		return target;
	}

	/**
	 * Repeats the bitmap side by side until it is the given width.
	 */
	public static Bitmap createRepeater(int width, Bitmap source) {
		Bitmap target = Bitmap.createBitmap(width, source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		for (int x = 0; x < width; x += source.getWidth()) {
			canvas.drawBitmap(source, x, 0, null);
		}
		return target;
	}
}
