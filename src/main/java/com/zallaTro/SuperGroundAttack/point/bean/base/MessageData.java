/*
 * Immutable holder for a background load's outcome: the result constructor leaves exception null
 * and the exception constructor leaves result null, so a null exception marks success.
 */
package com.zallaTro.SuperGroundAttack.point.bean.base;

import com.zallaTro.SuperGroundAttack.point.AppException;

/**
 * 后台加载的结果：数据或异常
 */
public class MessageData<T> {

	public final T result;
	public final AppException exception;

	public MessageData(T result) {
		this.result = result;
		this.exception = null;
	}

	public MessageData(AppException exception) {
		this.result = null;
		this.exception = exception;
	}
}
