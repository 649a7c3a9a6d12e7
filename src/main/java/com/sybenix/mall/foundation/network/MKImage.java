package com.sybenix.mall.foundation.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Loads an image off the main thread and sets it on the view.
 */
public class MKImage {

	private static MKImage instance;

	public static synchronized MKImage getInstance() {
		if (instance == null) {
			instance = new MKImage();
		}
		return instance;
	}

	public void getImage(final String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// A reused row may ask again before this download ends: only the latest URL is shown.
		imageView.setTag(url);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] bytes = MKNetwork.read(url, null);
					final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (url.equals(imageView.getTag())) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
