// Stand-in for the JShare SDK, which no registry serves: what a platform answered (never filled
// here, since no one is signed in).
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
	protected String originData;

	public String getOriginData() {
		return originData;
	}
}
