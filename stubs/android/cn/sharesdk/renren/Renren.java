package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

/** Stand-in for ShareSDK: the Renren platform. */
public class Renren extends Platform {

	public static final String NAME = "Renren";

	public Renren() {
		super(NAME);
	}
}
