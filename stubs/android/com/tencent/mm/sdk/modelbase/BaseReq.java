// Stand-in for the WeChat SDK, which no registry serves: a request to or from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String openId;
}
