package com.ab.global;

/**
 * Stand-in for AndBase's settings: the screen size (px) the layouts are designed for.
 */
public class AbAppConfig {

	public static int UI_WIDTH = 720;
	public static int UI_HEIGHT = 1280;
}
