/*
 * Builds and runs one HTTP request: init sets the method and URL, with appends URL-encoded
 * parameters, and to or getNetBitmap send the request and turn the response body into a mapped
 * object or a bitmap. Parameters go into the query string for GET and into a form body for POST.
 * Failures surface as AppException: connection and I/O errors through network, a non-200 status
 * through http, and mapping errors through json.
 */
package com.zallaTro.SuperGroundAttack.point.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zallaTro.SuperGroundAttack.point.AppContext;
import com.zallaTro.SuperGroundAttack.point.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求：init 设置方法(1 POST 表单, 0 GET)和地址，with 添加参数，to 把返回的JSON读成实体
 */
public class HTTPRequestor {

	/**
	 * Used for both the connect and read timeouts, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 1 means POST; any other value is sent as GET.
	 */
	private byte method;
	private String url;
	/**
	 * Only ever appended to; nothing in this class clears it.
	 */
	private StringBuilder params = new StringBuilder();

	/**
	 * appContext 为发起请求的应用（取网络图片时为 null）
	 */
	public HTTPRequestor init(AppContext appContext, byte method, String url) {
		this.method = method;
		this.url = url;
		return this;
	}

	public HTTPRequestor with(String name, Object value) {
		try {
			// Puts a separator before every pair but the first, e.g. with("a",1).with("b","x y")
			// builds "a=1&b=x+y".
			if (params.length() > 0)
				params.append('&');
			// A null value becomes the text "null" through String.valueOf.
			params.append(name).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
		} catch (IOException e) {
			// UTF-8 is always supported by Java, so this wrap only turns the checked exception
			// into an unchecked one.
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	public <T> T to(Class<T> cls) throws AppException {
		byte[] body = request();
		try {
			// Maps the whole body into cls; any exception thrown while mapping becomes a JSON
			// parse error.
			return ApiClient.MAPPER.readValue(body, 0, body.length, cls);
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	public Bitmap getNetBitmap() throws AppException {
		byte[] body = request();
		// BitmapFactory returns null rather than throwing when the bytes are not a decodable
		// image.
		return BitmapFactory.decodeByteArray(body, 0, body.length);
	}

	private byte[] request() throws AppException {
		HttpURLConnection conn = null;
		try {
			boolean post = method == 1;
			String target = url;
			// Keeps an existing query string, e.g. a URL ending "/p?x=1" with params "a=1" ends
			// "/p?x=1&a=1".
			if (!post && params.length() > 0)
				target += (url.indexOf('?') < 0 ? "?" : "&") + params;
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(params.toString().getBytes("UTF-8"));
				out.close();
			}
			// Sends the request and reads the status; any status other than 200 throws before the
			// body is read.
			int status = conn.getResponseCode();
			// The AppException is not an IOException, so it passes the catch below untouched, and
			// finally still disconnects.
			if (status != HttpURLConnection.HTTP_OK)
				throw AppException.http(status);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads in 4 KB chunks until the end of the stream, collecting the whole body in
			// memory.
			for (int n; (n = in.read(buf)) != -1;)
				bytes.write(buf, 0, n);
			in.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw AppException.network(e);
		} finally {
			// Runs on success and failure alike and releases the connection.
			if (conn != null)
				conn.disconnect();
		}
	}
}
