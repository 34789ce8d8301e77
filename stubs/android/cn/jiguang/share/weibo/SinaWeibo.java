// Stand-in for the JShare SDK, which no registry serves: the name of the SinaWeibo platform.
package cn.jiguang.share.weibo;

public class SinaWeibo {
	public static final String Name = "SinaWeibo";
}
