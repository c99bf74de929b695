/*
 * Abstract serializable base type that holds a charset name and a root node name.
 */
package com.zallaTro.SuperGroundAttack.point.bean.base;

import java.io.Serializable;

public abstract class Base implements Serializable {

	public static final String UTF8 = "UTF-8";
	public static final String NODE_ROOT = "oschina";
}
