// Stand-in for the JShare SDK, which no registry serves: what a share would send.
package cn.jiguang.share.android.api;

public class ShareParams {
	private int shareType;
	private String title;
	private String text;
	private String url;
	private String imageUrl;

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
