// Stand-in for the JShare SDK, which no registry serves: the name of the WechatMoments platform.
package cn.jiguang.share.wechat;

public class WechatMoments {
	public static final String Name = "WechatMoments";
}
