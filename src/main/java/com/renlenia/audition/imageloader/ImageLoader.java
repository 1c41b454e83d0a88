package com.renlenia.audition.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.renlenia.audition.common.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread into image views, keeping them in memory
 * and as files in the app's cache folder.
 */
public class ImageLoader {

	private static final Map<String, SoftReference<Bitmap>> memoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(String url, ImageView imageView) {
		display(url, imageView, false);
	}

	/** Shows the image clipped to a circle. */
	public void CropeDisplayImage(String url, ImageView imageView) {
		display(url, imageView, true);
	}

	private void display(final String url, final ImageView imageView, final boolean round) {
		imageViews.put(imageView, url);
		SoftReference<Bitmap> cached = memoryCache.get(url);
		if (cached != null && cached.get() != null) {
			show(cached.get(), imageView, round);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null)
					return;
				memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// the view may have been given another image meanwhile
						if (url.equals(imageViews.get(imageView)))
							show(bitmap, imageView, round);
					}
				});
			}
		});
	}

	private void show(Bitmap bitmap, ImageView imageView, boolean round) {
		imageView.setImageBitmap(round ? Global.getclip(bitmap) : bitmap);
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(file);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
			} catch (Exception e) {
				file.delete();
				e.printStackTrace();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
