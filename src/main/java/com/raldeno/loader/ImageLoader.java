/*
 * Loads pictures from URLs off the UI thread and shows them in ImageViews. DisplayImage records
 * which URL each view last asked for and serves hits from a static cache. Otherwise it queues a
 * download on a shared pool of three threads; the result is cached and then, on the main thread,
 * set only if the view still wants that URL. This keeps a recycled list row from showing a late
 * picture meant for an earlier row.
 */
package com.raldeno.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads pictures off the UI thread, keeps them in a memory cache shared by all loaders, and
 * sets each on its ImageView unless that view has since been asked for another URL.
 */
public class ImageLoader {

	/**
	 * Static, so all loaders share the cached bitmaps; entries are never removed.
	 */
	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * One map per loader; the weak keys let dropped views be collected, and each value is the
	 * latest URL that view asked for.
	 */
	private final Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || imageView == null)
			return;
		// Recorded before the cache check, so a pending download for an older URL cannot replace
		// this picture.
		views.put(imageView, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download caches nothing, so the next request for that URL tries again.
				if (bitmap == null)
					return;
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// Calling equals on the requested url keeps the check null-safe once the
						// view's entry is gone.
						if (url.equals(views.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
