/*
 * Turns an image Uri into a file path. File Uris give their path directly, other Uris are looked
 * up in the media store's data column, and anything unresolved gives null.
 */
package com.zallaTro.SuperGroundAttack.point.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片路径工具
 */
public class ImageUtils {

	/**
	 * file:// 形式的 Uri 直接取其路径，其它 Uri 返回 null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		return "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/**
	 * 从媒体库查询 content:// Uri 对应的图片路径，查不到返回 null
	 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null)
			return null;
		try {
			// An empty result gives null; a provider without that column throws instead.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(proj[0])) : null;
		} finally {
			cursor.close();
		}
	}
}
