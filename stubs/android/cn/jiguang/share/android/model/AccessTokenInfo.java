// Stand-in for the JShare SDK, which no registry serves: a platform's access token (never filled
// here, since no one is signed in).
package cn.jiguang.share.android.model;

public class AccessTokenInfo extends BaseResponseInfo {
	private String token;
	private long expiresIn;
	private String openid;

	public String getToken() {
		return token;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public String getOpenid() {
		return openid;
	}
}
