// Stand-in for the JShare SDK, which no registry serves: the name of the QQ platform.
package cn.jiguang.share.qqmodel;

public class QQ {
	public static final String Name = "QQ";
}
