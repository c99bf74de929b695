/*
 * Wraps network, HTTP status, I/O and JSON parse failures in one checked exception that carries a
 * type tag and, for HTTP errors, the status code. The factory methods pick the tag, and makeToast
 * later turns that tag into a localized toast. The type constants and the constructor are private,
 * so the factories are the only way to create one.
 */
package com.zallaTro.SuperGroundAttack.point;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zallaTro.SuperGroundAttack.R;
import com.zallaTro.SuperGroundAttack.point.utils.UIHelper;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 应用程序异常：网络、数据流、HTTP状态码、数据解析等错误，makeToast 显示对应的提示
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final byte TYPE_NETWORK = 0x01;
	private static final byte TYPE_SOCKET = 0x02;
	private static final byte TYPE_HTTP_CODE = 0x03;
	private static final byte TYPE_HTTP_ERROR = 0x04;
	private static final byte TYPE_IO = 0x05;
	private static final byte TYPE_JSON = 0x06;

	/**
	 * One of the TYPE_ constants, set only by the private constructor.
	 */
	private byte type;
	/**
	 * HTTP status for TYPE_HTTP_CODE and 0 for every other type.
	 */
	private int code;

	private AppException(byte type, int code, Exception e) {
		super(e);
		this.type = type;
		this.code = code;
	}

	/**
	 * 提示友好的错误信息（后台线程中也可调用：提示交给主线程显示）
	 */
	public void makeToast(final Context ctx) {
		// Posting to a handler on the main looper lets the toast be shown whatever thread
		// makeToast is called on; it appears once the main thread reaches this message.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				show(ctx);
			}
		});
	}

	private void show(Context ctx) {
		switch (type) {
		case TYPE_NETWORK:
			UIHelper.ToastMessage(ctx, R.string.network_not_connected);
			break;
		case TYPE_SOCKET:
			UIHelper.ToastMessage(ctx, R.string.socket_exception_error);
			break;
		case TYPE_HTTP_CODE:
			// The status is formatted into the string resource, e.g. http(404) shows the message
			// with 404 in it.
			UIHelper.ToastMessage(ctx, ctx.getString(R.string.http_status_code_error, code));
			break;
		case TYPE_HTTP_ERROR:
			UIHelper.ToastMessage(ctx, R.string.http_exception_error);
			break;
		case TYPE_IO:
			UIHelper.ToastMessage(ctx, R.string.io_exception_error);
			break;
		case TYPE_JSON:
			UIHelper.ToastMessage(ctx, R.string.json_parser_failed);
			break;
		}
	}

	public static AppException http(int code) {
		// No cause is attached; the status code alone describes the failure.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException io(Exception e) {
		return new AppException(TYPE_IO, 0, e);
	}

	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, e);
	}

	/**
	 * 连不上服务器为网络未连接，读写中断为socket异常，其余为网络请求异常
	 */
	public static AppException network(Exception e) {
		// Order matters: ConnectException is a SocketException subclass, so it has to be checked
		// here first or it would fall into the socket case.
		if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		} else if (e instanceof SocketException) {
			return new AppException(TYPE_SOCKET, 0, e);
		}
		// Any other IOException lands here, e.g. a SocketTimeoutException, which is not a
		// SocketException, or a MalformedURLException.
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}
}
