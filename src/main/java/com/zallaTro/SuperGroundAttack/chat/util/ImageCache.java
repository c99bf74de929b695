/*
 * Process-wide cache of chat head images keyed by user name, bounded to 4 MB of bitmap bytes with
 * least-recently-used eviction. showHead fills an ImageView from the cache, else from the user's
 * head file, else from the default drawable; removeKey drops one user's entry so the next showHead
 * reads the file again.
 */
package com.zallaTro.SuperGroundAttack.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.zallaTro.SuperGroundAttack.R;
import com.gotye.api.GotyeUser;

/**
 * 聊天用户头像缓存，以用户名为key。
 */
public class ImageCache {
	private static final ImageCache instance = new ImageCache();

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes entries in bytes, so the 4 * 1024 * 1024 limit counts memory rather than the
			// number of entries.
			return value.getByteCount();
		}
	};

	public static ImageCache getInstance() {
		return instance;
	}

	/** 显示用户头像：先取缓存，没有时读取头像文件，都没有时显示默认头像 */
	public void showHead(ImageView view, GotyeUser user) {
		Bitmap head = cache.get(user.getName());
		if (head == null && user.getHeadPath() != null) {
			head = BitmapFactory.decodeFile(user.getHeadPath());
			// Failed decodes are not cached, so a missing or unreadable file is tried again on the
			// next call.
			if (head != null) {
				cache.put(user.getName(), head);
			}
		}
		if (head != null) {
			view.setImageBitmap(head);
		} else {
			view.setImageResource(R.drawable.default_round_head);
		}
	}

	public void removeKey(String key) {
		cache.remove(key);
	}

	public void clear() {
		cache.evictAll();
	}
}
