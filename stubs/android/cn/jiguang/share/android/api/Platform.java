// Stand-in for the JShare SDK, which no registry serves: names the platform a listener hears about.
package cn.jiguang.share.android.api;

public class Platform {
	public static final int SHARE_WEBPAGE = 3;

	private String name;

	Platform(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
