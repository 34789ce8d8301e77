/*
 * Collects the app's fixed configuration as static fields on a class that can't be instantiated:
 * the page size, database name and version, promotion type codes, the server endpoint URLs,
 * third-party keys, broadcast action names and local cache paths. Most URLs are built by joining
 * PROTOCOL, HOST, ":", PORT and APP with an "index.php" query whose act and op values select the
 * server handler. Nearly every field is a compile-time constant, so the compiler computes its
 * value and copies it into each class that reads it. Only CACHE_DIR and the three paths derived
 * from it get their values at run time, once, in the static block at the end, after a check of
 * external storage.
 */
package com.prisara.app.common;

import android.os.Environment;

/**
 * 在这里添加apk的平台相关key和secret
 */
public final class Constants {
	/**
	 * 每页加载数据条数
	 */
	public static final int PAGESIZE = 10;

	/**
	 * cms 弟一个接口同步的数据
	 */
	public static final String SYSTEM_INIT_FILE_NAME = "sysini";
	/**
	 * 首页menu
	 */
	public static final int leftMenu = 1;
	/**
	 * The menu codes are plain ints: leftMenu is 1, rightMenu is 2 and showHomeMenu is 3. Code
	 * that branches on them relies on the three values staying distinct.
	 */
	public static final int rightMenu = 2;
	/**
	 * Holds the next free value after the two side menus. A new menu code must avoid 1, 2 and 3,
	 * or it would be taken for an existing one.
	 */
	public static final int showHomeMenu = 3;
	/**
	 * 本地图片缓存
	 */
	public static String CACHE_DIR = null;
	/**
	 * 用于Sqlite数据库
	 */
	public static final int DB_VERSION = 3;

	/**
	 * Goes with DB_VERSION above. A different name makes SQLite open a different file, so rows
	 * stored under the old name are no longer seen. Changing DB_VERSION instead keeps the same
	 * file.
	 */
	public static final String DB_NAME = "prisara_shop.db";
	/*************************************************** 团购/限时折扣/套装 ***************************************************/
	/**
	 * 团购
	 */
	public static final String PROMOTION_TYPE_GROUPBUY = "0";
	/**
	 * 限时折扣
	 */
	public static final String PROMOTION_TYPE_XIANSHI = "1";
	/**
	 * 套装
	 */
	public static final String PROMOTION_TYPE_DING = "2";

	/*************************************************** API ***************************************************/

	public static final String HOST = "www.shop.example";
	/**
	 * Holds the host plus a path that ends in a '#' fragment and a trailing slash, with no scheme;
	 * URL_GOODSDETAILS_H5 adds the scheme. Anything appended after the '#' stays in the browser.
	 * It isn't sent in the HTTP request and is visible only to scripts in the loaded page.
	 */
	public static final String HOST_H5 = "www.shop.example/h5/#/goods_detail/";
	/**
	 * Includes "://" so that HOST can follow it directly. Most URL_ fields start with it, so
	 * changing it changes them all when recompiled. PORT would still say 80, though.
	 */
	public static final String PROTOCOL = "http://";
	public static final String PORT = "80";
	/**
	 * APP starts with "/" and has no trailing slash. Every URL then adds "/index.php?..." or
	 * "/about.html" after it, so a trailing slash here would produce "//" in all of them.
	 */
	public static final String APP = "/mobile";
	public static final String URL_REGISTER_CONTEXTPATH = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?";
	/**
	 * Same value as URL_REGISTER_CONTEXTPATH, but under its own name. Editing this one field
	 * redirects only the callers that use this name.
	 */
	public static final String URL_CONTEXTPATH = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?";
	/**
	 * Also equal to the context paths above. Because it ends in "?", the first appended parameter
	 * must not start with "&".
	 */
	public static final String URL_CASHIER_CONTEXTPATH = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?";
	public static final String URL_PASSPORT_CONTEXTPATH = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?";
	/**
	 * URL_HOME already carries act and op, so unlike the context paths above, extra parameters
	 * must be joined with "&" rather than added after "?".
	 */
	public static final String URL_HOME = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=index&op=index";
	/**
	 * This field, URL_GOODS_EVALUATE and URL_GOODS_DETAILS_WEB share act=goods and differ only in
	 * op. None of the three ends with a parameter name, so any further parameter must be joined
	 * with "&".
	 */
	public static final String URL_GOODSDETAILS = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=goods&op=goods_detail";
	/**
	 * The op value picks the server handler. goods_evaluate here is a different op from
	 * comments_list behind URL_GOODSEVALUATE, even though the names are alike.
	 */
	public static final String URL_GOODS_EVALUATE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=goods&op=goods_evaluate";
	/**
	 * Only the op differs from the two fields above. A misspelled op still compiles and simply
	 * reaches another handler, or none.
	 */
	public static final String URL_GOODS_DETAILS_WEB = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=goods&op=goods_body";
	public static final String URL_GOODSDETAILS_H5 = PROTOCOL + HOST_H5;
	/**
	 * 关键词列表（热搜词）
	 */
	public static final String URL_SEARCH_KEY_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=index&op=search_key_list";
	/**
	 * 热门流行资讯
	 */
	public static final String URL_HOT_INFO = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=index&op=search_hot_info";
	/**
	 * 广告词
	 */
	public static final String URL_SEARCH_ADV = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=index&op=search_adv";

	/**
	 * 注册发送验证码
	 */
	public static final String URL_SNS_CAPTCHA = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect&op=get_sms_captcha";
	/**
	 * 注册
	 */
	public static final String URL_SMS_REGISTER = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect&op=sms_register";
	/**
	 * 账号注册
	 */
	public static final String URL_REGISTER = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=login&op=register";
	/**
	 * 注册协议页面
	 */
	public static final String URL_REGISTERED = "http://203.0.113.10/m/tmpl/member/document.html";
	/**
	 * 注册供应商
	 */
	public static final String URL_REGISTER_SUPPLY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_index&op=register_supply";
	/**
	 * 验证码验证
	 */
	public static final String URL_AUTHENTICATIONVERIFY_CODE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=verify_code&op=check_captcha";

	/**
	 * 重置密码
	 */

	public static final String URL_MODIFY_PASSWORD = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=login&op=find_password_reset";
	/**
	 * 验证码
	 */
	public static final String URL_AUTHENTICATION_CODE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect_sms&op=get_captcha";

	/**
	 * Uses op=redpacket_list, while URL_HONGBAO_LIST_V4 further down uses op=rp_list on the same
	 * act. The two names reach different handlers.
	 */
	public static final String URL_HONGBAO_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_redpacket&op=redpacket_list"; // 获取红包列表

	// 领取红包(H5页)
	public static final String URL_RPT_QRCODE_LOG = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_redpacket&op=redpacket_qrcode_log";
	// 幸运红包
	public static final String URL_HONGBAO_LUCKY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_hongbao_lucky&op=hongbao_lucky";

	/**
	 * 品类联动商品列表
	 */
	public static final String URL_PINGE_GOODSlIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=pinge&op=pinge_relation_goods_list";
	/**
	 * 品类联动sheare
	 */
	public static final String URL_PINGE_INFO = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=pinge&op=pinge_share";

	/**
	 * 品牌二级分类列表
	 */
	public static final String URL_BRANDCLASS = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=brand&op=recommend_list";
	/**
	 * 商品分类
	 */
	public static final String URL_GOODSCLASS = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=goods_class";
	/**
	 * 商品列表
	 */
	public static final String URL_GOODSLIST = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=goods&op=goods_list";
	/**
	 * 商品评价列表
	 */
	public static final String URL_GOODSEVALUATE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=goods&op=comments_list";
	/**
	 * 商品评价数量
	 */
	public static final String URL_GOODSEVALUATENUM = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=goods&op=comments_scores_count";
	/**
	 * 店铺详细
	 */
	public static final String URL_STOREDETAILS = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=store&op=store_info";
	/**
	 * 物流公司
	 */
	public static final String URL_LOGISTICSCOMPANY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=express&op=express_list"; // 获取物流公司列表
	/**
	 * Calls the member_return act, as URL_SHIP_POST and URL_GET_RETURN_INFO in the after-sales
	 * block do, although it is placed among the logistics entries.
	 */
	public static final String URL_GET_SHIP_FORM = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_return&op=ship_form";
	/**
	 * Served by index.php with act=document. The registration agreement page URL_REGISTERED is a
	 * fixed literal that isn't built from HOST, so a host change updates this URL but not that
	 * one.
	 */
	public static final String URL_AGREEMENT = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=document&op=agreement";
	/**
	 * 文章详情
	 */
	public static final String URL_ARTIVLE_SHOW = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=article&op=article_show";

	/*************************************************** 用户交易 ***************************************************/
	/**
	 * 登录
	 */
	public static final String URL_LOGIN = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=login&op=index_v3";
	/**
	 * 退出登录
	 */
	public static final String URL_LOGIN_OUT = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=logout";

	/**
	 * qq登录
	 */
	public static final String URL_QQ_LOGIN = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect&op=get_qq_info";
	/**
	 * 新浪登录
	 */
	public static final String URL_SINA_LOGIN = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect&op=get_sina_info";
	/**
	 * 微信登录
	 */
	public static final String URL_WEIXIN_LOGIN = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect&op=get_wx_info";
	/**
	 * 获取连接状态
	 */
	public static final String URL_CONNECT_STATE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect&op=get_state";
	/**
	 * 第三方登录绑定
	 */
	public static final String URL_NEWOPEN = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect&op=new_open";
	/**
	 * 第三方登录绑定
	 */
	public static final String URL_BINDOPEN = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect&op=bind_open";
	/**
	 * 找回密码
	 */
	public static final String URL_FIND_PASSWORD = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect&op=find_password";
	/**
	 * 验证码验证
	 */
	public static final String URL_CHECK_CAPTCHA = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=connect&op=check_sms_captcha";
	/**
	 * 图形验证码
	 */
	public static final String URL_MAKECODE_KEY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=seccode&op=makecodekey";
	/**
	 * 图形验证码
	 */
	public static final String URL_MAKECODE = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=seccode&op=makecode";

	/**
	 * 安卓更新
	 */
	public static final String URL_VERSION_UPDATE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=index&op=apk_version&version=" + Constants.version;
	/**
	 * 关于
	 */
	public static final String URL_ABOUT = PROTOCOL + HOST + APP + "/about.html";
	/**
	 * 帮助
	 */
	public static final String URL_HELP = PROTOCOL + HOST + APP + "/help.html";
	/**
	 * 预售规则
	 */
	public static final String URL_PRESELLRULE = PROTOCOL + HOST + APP + "/presellrule.html";
	/**
	 * 活动列表
	 */
	public static final String URL_SPECIAL = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=index&op=special&version=" + Constants.version;

	/**
	 * 启动语
	 */
	public static final String URL_STARTUP_BEFORE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=index&op=startup_before";

	/**
	 * Kept as a String: as a number, 4000000000 is larger than int's maximum of 2147483647. A
	 * string also keeps leading digits exactly and can be joined into text directly.
	 */
	public static final String KEFU_PHONE = "4000000000";

	/**
	 * KEFU_URL is one complete literal, not built from PROTOCOL and HOST, so editing those fields
	 * leaves it unchanged. Its query and fragment are part of the literal.
	 */
	public static final String KEFU_URL = "http://prt.zoosnet.net/LR/Chatpre.aspx?id=YOUR_ZOOSNET_ID&lng=cn#_LR1_";

	/**
	 * 获取我的收藏
	 */
	public static final String URL_FAVORITES_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_favorites&op=favorites_list";
	/**
	 * 删除我的收藏
	 */
	public static final String URL_FAVORITES_DELETE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_favorites&op=favorites_del";
	/**
	 * 浏览记录
	 */
	public static final String URL_BROWSE_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_goodsbrowse&op=browse_list";
	/**
	 * 清空所有浏览记录
	 */
	public static final String URL_CLEARALL_BROWSE_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_goodsbrowse&op=browse_clearall";
	/**
	 * 收藏店铺列表
	 */
	public static final String URL_STOREFAVORITES_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_favorites_store&op=favorites_list";
	/**
	 * 收藏店铺
	 */
	public static final String URL_STOREFAVORITES_ADD = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_favorites_store&op=favorites_add";
	/**
	 * 删除收藏的店铺
	 */
	public static final String URL_STOREFAVORITES_DEL = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_favorites_store&op=favorites_del";

	/**
	 * 活动商品列表
	 */
	public static final String URL_PROMOTIONGOODSLIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=promotion_booth&op=goods_list";
	/**
	 * 店铺分类
	 */
	public static final String URL_STORE_GOODS_CLASS_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=store&op=store_goods_class";
	/**
	 * 店铺商品列表
	 */
	public static final String URL_STORE_GOODS_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=store&op=store_goods";
	/**
	 * 店铺商品列表
	 */
	public static final String URL_STOREGOODSLIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=store&op=store_goods";
	/**
	 * 店铺上新
	 */
	public static final String URL_STORE_GOODS_NEW = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=store&op=store_new_goods";
	/**
	 * 店铺热销
	 */
	public static final String URL_STORE_GOODS_rank = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=store&op=store_goods_rank";
	/**
	 * 店铺简约
	 */
	public static final String URL_STORE_INTRO = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=store&op=store_intro";
	/**
	 * 店铺礼包
	 */
	public static final String URL_STORE_PROMOTION = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=store&op=store_promotion";
	/**
	 * 我的店铺
	 */
	public static final String URL_STORE_INFO = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=store&op=store_info";

	/**
	 * 收藏商品
	 */
	public static final String URL_LIST_FAV = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_favorites&op=favorites_list";

	/**
	 * 添加关注
	 */
	public static final String URL_ADD_FAV = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_favorites&op=favorites_add";
	/**
	 * 添加收藏
	 */
	public static final String URL_ADD_FAVORITES = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_favorites&op=favorites_add";
	/**
	 * 删除关注
	 */
	public static final String URL_DELETE_FAV = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_favorites&op=favorites_del";
	/**
	 * 添加购物车
	 */
	public static final String URL_ADD_CART = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_cart&op=cart_add";

	/**
	 * 订单生成第一步
	 */
	public static final String URL_BUY_STEP1 = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_buy&op=buy_step1";
	/**
	 * 订单生成下一步
	 */
	public static final String URL_BUY_STEP2 = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_buy&op=buy_step2";

	/**
	 * Ends with "goods_id=", so the caller adds only the id value: URL_DING + "42" ends in
	 * "op=ding&goods_id=42". Appending "&goods_id=42" instead would leave an empty goods_id
	 * followed by a second one.
	 */
	public static final String URL_DING = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=ding&op=ding&goods_id=";
	/**
	 * 获取购物车
	 */
	public static final String URL_CART_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_cart&op=cart_list";
	/**
	 * 购物车删除
	 */
	public static final String URL_CART_DETELE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_cart&op=cart_del";
	/**
	 * 购物车数量更改
	 */
	public static final String URL_CART_EDIT_QUANTITY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_cart&op=cart_edit_quantity";
	/**
	 * 购物车可使用红包
	 */
	public static final String URL_REDPACKET_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=redpacket_activity";
	/**
	 * 订单余额信息
	 */
	public static final String URL_AVAILABLE_PD = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_buy&op=available_pd";
	/**
	 * 订单绑定信息
	 */
	public static final String URL_BIND_INFO = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_order&op=order_bind_info";
	/**
	 * 订单验证支付密码
	 */
	public static final String URL_CHECK_PASSWORD = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_buy&op=check_password";
	/**
	 * 修改地址里的数据
	 */
	public static final String URL_UPDATE_ADDRESS = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_buy&op=change_address";

	/**
	 * 代金券列表
	 */
	public static final String URL_VOUCHER = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_voucher&op=voucher_list";
	/**
	 * 修改支付密码验证码
	 */
	public static final String URL_MODIFY_PAY_CODE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_security&op=send_modify_pay_pwd";
	/**
	 * 修改支付密码
	 */
	public static final String URL_MODIFY_PASSWORD_PAY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_security&op=modify_paypwd";
	/**
	 * 修改密码验证步骤1
	 */
	public static final String URL_MODIFY_PASSWORD_STEP2 = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_account&op=modify_password_step2";
	/**
	 * 修改密码验证步骤2
	 */
	public static final String URL_MODIFY_PASSWORD_STEP3 = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_account&op=modify_password_step3";
	/**
	 * 修改密码验证步骤3
	 */
	public static final String URL_MODIFY_PASSWORD_STEP5 = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_account&op=modify_password_step5";
	/**
	 * mysotre
	 */
	public static final String URL_MYSTOIRE = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=member_index";
	/**
	 * 获取验证码
	 */
	public static final String URL_BIND_MOBILE_STEP1 = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_account&op=bind_mobile_step1";
	/**
	 * 绑定手机号码
	 */
	public static final String URL_BIND_MOBILE_STEP2 = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_account&op=bind_mobile_step2";
	/**
	 * 获取用户信息
	 */
	public static final String URL_GET_USER_INFO = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=member_index";
	/**
	 * 获取地区列表
	 */
	public static final String URL_GET_CITY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_address&op=area_list";

	/**
	 * Ends with "area_id=" and is used the same way, with just the value appended. It calls
	 * act=area, a different handler from the member_address area_list behind URL_GET_CITY.
	 */
	public static final String URL_AREA_ID = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=area&op=area_list&area_id=";
	/**
	 * 订单评价信息
	 */
	public static final String URL_EVALUATE_INDEX = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_evaluate&op=index";
	/**
	 * 我的地址
	 */
	public static final String URL_ARAYACAK_ADDRESS = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_address&op=delivery_list";

	/**
	 * 我的地址管理
	 */
	public static final String URL_ADDRESS_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_address&op=address_list";
	/**
	 * 删除地址
	 */
	public static final String URL_ADDRESS_DETELE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_address&op=address_del";
	/**
	 * 设置默认地址
	 */
	public static final String URL_ADDRESS_SET_DEFAULT = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_address&op=address_set_default";
	/**
	 * 添加新地址
	 */
	public static final String URL_ADDRESS_ADD = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_address&op=address_add";
	/**
	 * 修改地址
	 */
	public static final String URL_ADDRESS_EDIT = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_address&op=address_edit";
	/**
	 * 获取地址详情
	 */
	public static final String URL_ADDRESS_DETAILS = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_address&op=address_info";
	/**
	 * 订单列表
	 */
	public static final String URL_ORDER_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_order&op=order_list";
	/**
	 * 订单详情
	 */
	public static final String URL_ORDER_DETAIL = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_order&op=order_detail";
	/**
	 * 订单信息
	 */
	public static final String URL_ORDER_INFO = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_order&op=order_info";
	// 订单确认收货

	public static final String URL_ORDER_RECEIVE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_order&op=order_receive";

	/*************************************************** 支付 ***************************************************/

	/**
	 * 订单支付
	 */
	public static final String URL_ORDER_PAYMENT = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_payment&op=pay";
	/**
	 * 下单支付
	 */
	public static final String URL_ORDER_PAY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_buy&op=pay";
	/**
	 * 银通支付
	 */
	public static final String URL_ORDER_LYINTONG_PAYMENT = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_payment&op=yintong";

	/**
	 * 虚拟订单支付
	 */
	public static final String URL_VIRTUAL_ORDER_PAYMENT = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_payment&op=vr_pay";

	/**
	 * 支付方式查询
	 */
	public static final String URL_ORDER_PAYMENT_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_payment&op=payment_list";

	/**
	 * 支付宝app支付
	 */
	public static final String URL_ALIPAY_NATIVE_PAY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_payment&op=alipay_native_pay";

	/**
	 * 支付宝app_支付
	 */
	public static final String URL_MEMBER_ALI_APP_PAYMENT = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_payment&op=alipay_app_pay";

	/**
	 * 微信app_支付
	 */
	public static final String URL_MEMBER_WX_PAYMENT = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_payment&op=wx_app_pay3";

	/**
	 * 最终试算
	 */
	public static final String URL_CALC = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=goods&op=calc";

	/**
	 * 商品咨询
	 */
	public static final String URL_GOODS_COMMENTS = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=goods&op=comments";

	/*************************************************** 消息中心 ***************************************************/
	/**
	 * 我的消息
	 */
	public static final String URL_MESSAGE_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_ntf&op=ntf_list";
	/**
	 * 跳转到网页链接
	 */
	public static final String URL_MESSAGE_MSG_CLICK = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_ntf&op=ntf_click";

	/*************************************************** 代金券 ***************************************************/
	/**
	 * 用于生成优惠券的模板
	 */
	public static final String URL_VOUCHER_TPL_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=voucher&op=voucher_tpl_list";

	/**
	 * 领代金券
	 */
	public static final String URL_VOUCHER_FREEX = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_voucher&op=voucher_freeex";

	/**
	 * 代金券兑换
	 */
	public static final String URL_VOUCHER_PWEX = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_voucher&op=voucher_pwex";

	/**
	 * 免费领取红包
	 */
	public static final String URL_REDPACHKET_FREE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_redpacket&op=redpacket_free";

	/**
	 * 红包列表
	 */
	public static final String URL_HONGBAO_LIST_V4 = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_redpacket&op=rp_list";

	/** 免费领取平台红包 */
	public static final String URL_RPT_FREE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_redpacket&op=rpt_free";
	// 兑换红包码
	public static final String URL_REDPACHET_PWEX = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_redpacket&op=rp_pwex";

	// 绑定店铺激活码
	public static final String URL_HONGBAO_EXCHANGE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_redpacket&op=rp_binding";

	/*************************************************** 积分 ***************************************************/
	/**
	 * 购物卡
	 */
	public static final String URL_GV_FREE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_gift_voucher&op=gv_free";

	/**
	 * 积分记录
	 */
	public static final String URL_MY_ASSET = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_index&op=my_asset";

	/*************************************************** 售后服务 ***************************************************/

	/**
	 * 订单申请退货流程4
	 */
	public static final String URL_ORDER_REFUND_ALL_FORM = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_refund&op=refund_all_form";
	/**
	 * 订单申请退货流程5
	 */
	public static final String URL_ORDER_REFUND_FORM = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_refund&op=refund_form";
	/**
	 * 取消订单
	 */
	public static final String URL_ORDER_CANCEL = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_order&op=order_cancel";
	/**
	 * 虚拟订单取消
	 */
	public static final String URL_MEMBER_VR_ORDER_CANCEL = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_vr_order&op=order_cancel";
	/**
	 * 虚拟订单生成第二步
	 */
	public static final String URL_MEMBER_VR_BUY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_vr_buy&op=buy_step2";
	/**
	 * 虚拟订单生成第三步
	 */
	public static final String URL_MEMBER_VR_BUY3 = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_vr_buy&op=buy_step3";
	/**
	 * 虚拟订单信息
	 */
	public static final String URL_MEMBER_VR_ORDER = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_vr_order&op=order_list";
	/**
	 * 未消费,可退款虚拟订单
	 */
	public static final String URL_MEMBER_VR_ODER = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_vr_order&op=indate_code_list";

	/**
	 * 修改订单状态
	 */
	public static final String URL_ORDER_CHANGE_STATE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_order&op=change_state";
	/**
	 * 发货信息
	 */
	public static final String URL_QUERY_DELIVER = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_order&op=search_deliver";
	/**
	 * 收货地址
	 */
	public static final String URL_QUERY_RECEIVER = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_order&op=search_receiver";
	/**
	 * 删除订单
	 */
	public static final String URL_ORDER_DELETE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_order&op=order_delete";
	/**
	 * 获取分享信息
	 */
	public static final String URL_SHARE_INFO = PROTOCOL + HOST + ":" + PORT + APP + "/index.php?act=share";

	/**
	 * 获取退货单列表
	 */
	public static final String URL_REFUND_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_refund&op=get_refund_list";
	/**
	 * 提交退货单
	 */
	public static final String URL_REFUND_REASONCOMMIT = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_refund&op=request_refund";
	/**
	 * 退货原因
	 */
	public static final String URL_REFUND_REASON = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=refund_reason&op=list";
	/**
	 * 货单资料
	 */
	public static final String URL_ORDERREFUND = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_refund&op=refund_info";
	/**
	 * 上传凭证
	 */
	public static final String URL_REFUND_IPLOAD = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_refund&op=upload_pic";

	/**
	 * 退货物流公司
	 */
	public static final String URL_TUIHUOLOGISTICSCOMPANY = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_refund&op=refund_ship";
	/**
	 * 退货提交流程1
	 */
	public static final String URL_REFUND_POST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_refund&op=refund_post";
	/**
	 * 订单退款流程2
	 */
	public static final String URL_REFUND_ALL_POST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_refund&op=refund_all_post";

	/**
	 * 获取退货信息
	 */
	public static final String URL_GET_RETURN_INFO = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_return&op=get_return_info";
	/**
	 * 寄送商品提交
	 */
	public static final String URL_SHIP_POST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_return&op=ship_post";
	/**
	 * 退货流程信息
	 */
	public static final String URL_RETURN_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_return&op=get_return_list";
	/**
	 * 凭证上传
	 */
	public static final String URL_DELAY_POST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_return&op=delay_post";

	/**
	 * 提交申请凭证
	 */
	public static final String URL_DELAY_FORM = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_return&op=delay_form";
	/**
	 * 追加评价信息
	 */
	public static final String URL_EVALUATE_AGAIN = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_evaluate&op=again";
	/**
	 * 订单评价提交
	 */
	public static final String URL_EVALUATION_SAVE = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_evaluate&op=save";
	/**
	 * 订单追加评价提交
	 */
	public static final String URL_EVALUATION_SAVE_AGAIN = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_evaluate&op=save_again";
	/**
	 * 订单评价图片上传
	 */
	public static final String URL_EVALUATION_IPLOAD = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=sns_album&op=file_upload";
	/**
	 * 团购列表
	 */
	public static final String URL_GROUPBUY_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=groupbuy_activity&op=groupbuy_list";
	/**
	 * 收藏详情
	 */
	public static final String URL_FAVORITES_INFO = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_favorites&op=favorites_info";
	/**
	 * 团购分类
	 */
	public static final String URL_GROUPBUY_TAB = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=groupbuy_activity&op=groupbuy_tab";
	/**
	 * 明星预约分类
	 */
	public static final String URL_STAR_SALES = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=star_sales";
	/**
	 * 明星预约
	 */
	public static final String URL_STAR_SALES_BOOK = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=star_sales&op=star_sales_book";
	/**
	 * 明星预约评论
	 */
	public static final String URL_STAR_SALES_COMMENT_BOOK = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=star_sales&op=start_sales_comment";
	/**
	 * 明星预约评论列表
	 */
	public static final String URL_STAR_SALES_COMMENT_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=star_sales&op=star_sales_comment_list";
	/**
	 * 明星预约详情
	 */
	public static final String URL_STAR_SALES_DETAIL = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=star_sales&op=star_sales_detail";
	/**
	 * 我的明星预约
	 */
	public static final String URL_STAR_SALES_MY_BOOK = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=star_sales&op=my_star_sales_list";

	/**
	 * 获取会员聊天列表
	 */
	public static final String URL_MEMBER_CHAT_GET_USER_LIST = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_chat&op=get_user_list";

	/**
	 * 获取会员信息
	 */

	public static final String URL_MEMBER_CHAT_GET_USER_INFO = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_chat&op=get_info";

	/**
	 * 获取聊天记录
	 */
	public static final String URL_MEMBER_CHAT_GET_LOG_INFO = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_chat&op=get_chat_log";

	/**
	 * 发送消息
	 */
	public static final String URL_MEMBER_CHAT_SEND_MSG = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_chat&op=send_msg";
	/**
	 * 聊天配置信息
	 */
	public static final String URL_MEMBER_CHAT = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_chat&op=get_node_info&version=2.1.0&key=";
	/**
	 * 是否识别消息
	 */
	public static final String URL_RPT_REMIND = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=redpacket_activity&op=rpt_remind";
	// 提交投诉
	public static final String URL_FEEDBACK_ADD = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_feedback&op=feedback_add";

	// 获取发票列表
	public static final String URL_INVOICE_LIST = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_invoice&op=invoice_list";
	// 获取发票内容
	public static final String URL_INVOICE_CONTEXT_LIST = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_invoice&op=invoice_content_list";
	// 添加新发票
	public static final String URL_INVOICE_ADD = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_invoice&op=invoice_add";
	// 删除发票
	public static final String URL_INVOICE_DELETE = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_invoice&op=invoice_del";
	//获取到货通知列表
	public static final String URL_NOTIFICATION_LIST = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_arrival_notice&op=arrival_notice_list";
	//删除到货通知
	public static final String URL_NOTIFICATION_DEL = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_arrival_notice&op=arrival_notice_del";
	//货到及时通
	public static final String URL_NOTIFICATION = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_arrival_notice&op=goods_arrival_notice";
	//修改手机号第二步
	public static final String URL_MODIFY_MOBILE_STEP2 = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_account&op=modify_mobile_step2";
	//修改手机号第三步
	public static final String URL_MODIFY_MOBILE_STEP3 = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_account&op=modify_mobile_step3";
	//修改邮箱
	public static final String URL_UPDATEMAILPWD = PROTOCOL + HOST + ":" + PORT + APP
			+ "/index.php?act=member_security&op=modify_pwd_email";
	//获取手机号码
	public static final String URL_MOBILE_INFO = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_account&op=get_mobile_info";
	//更换头像
	public static final String URL_MODIFY_AVATER = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_security&op=modify_avatar";
	//获取支付密码信息
	public static final String URL_PAYPWD_INFO = PROTOCOL + HOST + ":" + PORT + APP +
			"/index.php?act=member_account&op=get_paypwd_info";


	/**
	 * APP_ID and PARTNER_ID are not joined into any URL in this class, so editing them leaves
	 * every URL_ value unchanged.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";


	/**
	 * These two IM action names are short bare words, not package-style names. An action matches
	 * only when sender and receiver use exactly the same text, so both sides need to read the same
	 * constant.
	 */
	public static final String IM_BORADCASTRECEIVER_GET_MSG = "get_msg";
	/**
	 * Its text matches the op value in URL_MEMBER_CHAT_GET_USER_LIST, but the two are separate
	 * literals, and changing one leaves the other as it is.
	 */
	public static final String IM_BORADCASTRECEIVER_GET_USER_LIST = "get_user_list";



	/**
	 * Eleven "&nbsp;" HTML entities in a row. When rendered as HTML they give eleven spaces that
	 * don't collapse, whereas eleven plain spaces would collapse into one.
	 */
	public static final String ABROAD_ICON = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	/**
	 * XINLANG_APP_KEY and QQ_APP_KEY are String constants that the compiler copies into each class
	 * that uses them. A changed key takes effect only after those classes are recompiled.
	 */
	public static final String XINLANG_APP_KEY="YOUR_WEIBO_APP_KEY";
	public static final String QQ_APP_KEY="YOUR_QQ_APP_ID";
	/**
	 * XINLANG_APP_URL is a fixed literal ending in "/", built without PROTOCOL or HOST, so editing
	 * those fields doesn't change it. The trailing slash is part of the value.
	 */
	public static final String XINLANG_APP_URL="http://www.shop.example/";


	/**
	 * These receiver action names look like HOST with a suffix but are literal text, not computed
	 * from HOST, so editing HOST leaves them unchanged. Each must differ from the others, because
	 * a receiver registered for one action doesn't get intents sent with another.
	 */
	public static final String APP_BORADCASTRECEIVER4="www.shop.example4";
	/**
	 * Differs from APP_BORADCASTRECEIVER4 only in its last digit. If an edit made two of these
	 * values equal, receivers of one would also catch the other's broadcasts.
	 */
	public static final String APP_BORADCASTRECEIVER3="www.shop.example3";
	/**
	 * 监听购物车返回
	 */
	public static final String APP_BORADCASTRECEIVER2="www.shop.example2";
	/**
	 * 监听商品集合
	 */
	public static final String APP_BORADCASTRECEIVER_GOODlIST="www.shop.example.goodlist";
	/**
	 * Appends "orderlist" with no separator, unlike the dotted ".goodlist" suffix above. Actions
	 * match by exact text, so the missing dot is part of the name.
	 */
	public static final String APP_BORADCASTRECEIVERORDER="www.shop.exampleorderlist";
	/**
	 * Ends in "1" and, together with APP_BORADCASTRECEIVER2 to 4 above, forms a numbered set of
	 * four distinct action names.
	 */
	public static final String APP_BORADCASTRECEIVER="www.shop.example1";

	/**
	 * 更新购物车数量
	 */
	public static final String APP_BORADCAST_UPDATE_CARTNUM = "com_prisara_android_update_cart_num";
	/**
	 * 选中城市
	 */
	public static final String APP_BORADCAST_SELECT_CITY = "com_prisara_android_select_city";
	/**
	 * 选中金额
	 */
	public static final String APP_BORADCAST_SELECT_PRICE = "com_prisara_android_select_price";
	/**
	 * 微信支付成功
	 */
	public static final String APP_BORADCAST_WEIXIN_PAY_SUCCESS = "com_prisara_android_app_boradcast_weixin_pay_success";
	
	/**
	 * 返回上一个界面
	 */
	public static final String APP_BORADCAST_RETURN = "com_prisara_android_return";

	/**
	 * 选中某个地址
	 */
	public static final String APP_BORADCAST_SELECT_ADRESS = "com_prisara_android_select_address";

	/**
	 * 更新指引信息
	 */
	public static final String APP_BORADCAST_UPDATE_GUIDE_INFO = "com_prisara_android_update_guide_info";

	/**
	 * 选择商品属性
	 */
	public static final String APP_BORADCAST_SELECT_GOODS_ATTR = "com_prisara_android_select_goods_attr";

	/**
	 * client is the fixed text "android". Like the other constants, its value is copied into each
	 * class that uses it at compile time.
	 */
	public final static String client = "android";
	/**
	 * Because version is a compile-time constant, URL_VERSION_UPDATE and URL_SPECIAL can use it
	 * even though they are declared earlier: the compiler substitutes "2.1.0", so their queries
	 * end in "version=2.1.0". If version were computed at run time, those earlier initializers
	 * would run first and read null. URL_MEMBER_CHAT writes "2.1.0" itself, so changing version
	 * doesn't update it.
	 */
	public final static String version = "2.1.0";
	/**
	 * 用于app消息等其他存储
	 */
	public static final String CACHE_DIR_SMILEY;
	/**
	 * 用于图片
	 */
	public static final String CACHE_DIR_IMAGE;
	/**
	 * 用头像做为缓存拍照上传的图片
	 */
	public final static String CACHE_DIR_UPLOADING_IMG;

	/**
	 * The private constructor, together with the final class, keeps the class from being
	 * instantiated or extended. Every member is static.
	 */
	private Constants() {

	}

	static {
		// Runs once, when the class is first initialized. Reading one of the compile-time
		// constants above doesn't trigger that, because their values are copied into the caller.
		// Storage state is checked only at this moment, so storage mounted or removed later
		// doesn't change the directory chosen.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// With external storage mounted, CACHE_DIR becomes that storage's absolute path plus
			// "/prisara/". For a root R, the value is "R/prisara/".
			CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/prisara/";

		} else {
			// Otherwise the JVM temporary directory is used. If that property is absent,
			// getProperty returns null, and the concatenation yields the relative path
			// "null/prisara/".
			CACHE_DIR = System.getProperty("java.io.tmpdir")
					+ "/prisara/";
		}
		// CACHE_DIR already ends in "/", so this gives "R/prisara//smiley", and the file system
		// treats the doubled separator as one. CACHE_DIR itself isn't final, but these three paths
		// are, so they keep the value computed here even if CACHE_DIR is reassigned later.
		CACHE_DIR_SMILEY = CACHE_DIR + "/" + "smiley";
		// Built the same way from the same CACHE_DIR, giving "R/prisara//pic". It therefore lands
		// on external storage or in the temporary directory, following the check above.
		CACHE_DIR_IMAGE = CACHE_DIR + "/" + "pic";
		// Gives "R/prisara//uploading_img", a sibling of the two folders above under the same
		// CACHE_DIR root.
		CACHE_DIR_UPLOADING_IMG = CACHE_DIR + "/" + "uploading_img";
	}
}
