// Stand-in for the JShare SDK, which no registry serves: a platform's user (never filled here,
// since no one is signed in).
package cn.jiguang.share.android.model;

public class UserInfo extends BaseResponseInfo {
	private String openid;
	private String name;
	private String imageUrl;
	private int gender;

	public String getOpenid() {
		return openid;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getGender() {
		return gender;
	}
}
