package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK: a social network shared to, known by its name.
 */
public class Platform {

	public static final int ACTION_SHARE = 1;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
