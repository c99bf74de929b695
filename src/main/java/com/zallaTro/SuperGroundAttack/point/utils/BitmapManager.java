/*
 * Shows a network image in an ImageView: a cached bitmap at once, otherwise a placeholder while
 * one of five shared worker threads downloads it, caches it under its address and posts it back to
 * the main thread. The last address asked for each view decides whether a late download may still
 * be shown.
 */
package com.zallaTro.SuperGroundAttack.point.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zallaTro.SuperGroundAttack.point.AppException;
import com.zallaTro.SuperGroundAttack.point.api.ApiClient;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：先显示默认图，再在后台下载，下载的图片缓存在内存中
 */
public class BitmapManager {

	/**
	 * Shared by all instances. Soft references let the system drop bitmaps under memory pressure,
	 * so a cache hit needs both a reference and a live bitmap.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static final ExecutorService pool = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后一次要显示的地址，避免列表复用时显示错图 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public void loadAdBitmap(final String url, final ImageView imageView, Bitmap defaultBmp) {
		// Recorded before the cache check, so even a cache hit makes any older download for this
		// view be ignored.
		imageViews.put(imageView, url);
		SoftReference<Bitmap> ref = cache.get(url);
		if (ref != null && ref.get() != null) {
			imageView.setImageBitmap(ref.get());
			return;
		}
		final Bitmap placeholder = defaultBmp != null ? defaultBmp : this.defaultBmp;
		imageView.setImageBitmap(placeholder);
		pool.execute(new Runnable() {
			public void run() {
				Bitmap bmp = null;
				try {
					bmp = ApiClient.getNetBitmap(url);
				} catch (AppException e) {
					e.printStackTrace();
				}
				if (bmp != null)
					cache.put(url, new SoftReference<Bitmap>(bmp));
				final Bitmap shown = bmp;
				handler.post(new Runnable() {
					public void run() {
						if (shown != null && url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(shown);
					}
				});
			}
		});
	}
}
