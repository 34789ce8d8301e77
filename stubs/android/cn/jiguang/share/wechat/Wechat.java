// Stand-in for the JShare SDK, which no registry serves: the name of the Wechat platform.
package cn.jiguang.share.wechat;

public class Wechat {
	public static final String Name = "Wechat";
}
