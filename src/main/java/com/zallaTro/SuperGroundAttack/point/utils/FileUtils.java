/*
 * Reads a whole asset into memory in 4096-byte chunks and decodes it as UTF-8 only at the end, so
 * a multi-byte character split across chunks still decodes; the stream is closed even when reading
 * fails.
 */
package com.zallaTro.SuperGroundAttack.point.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 读取 assets 中的文本文件（UTF-8）
	 */
	public static String readFileFromAssets(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
