/*
 * Application object created before any activity. onCreate loads the persisted settings,
 * configures the shared image loader and the push, analytics and share SDKs, and creates the cache
 * directory. Activities then read and write login state, member details, cached home-page JSON,
 * favourites and order counts through its getters and setters. The persisting setters write
 * through to preferences; the other fields last only as long as the process. It also keeps the
 * cart map and a tab-switch callback that the home screen registers, and it routes changeHomeTab
 * calls to that callback.
 */
package com.prisara.app.common;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import android.app.Application;
import android.content.SharedPreferences;
import android.webkit.WebView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.prisara.app.handler.RemoteDataHandler;

/**
 * 全局应用：保存登录用户信息、购物车和首页切换。
 * 登录key、记住登录、引导页标记、推送注册id和用户名保存在 Constants.SYSTEM_INIT_FILE_NAME 中，下次启动仍然有效。
 */
public class MyApp extends Application {

	/**
	 * Assigned in onCreate. The persisting setters write through it, so they depend on onCreate
	 * having run.
	 */
	private SharedPreferences sp;

	private String loginKey;
	private boolean isCheckLogin;
	private boolean showGuide;
	private String registrationID;
	private String loginName;

	/**
	 * This field and the ones after it live in memory only and are null after a process restart
	 * until set again.
	 */
	private String member_id;
	private String member_name;
	private String seller_name;
	private String store_id;
	private String store_name;
	private String grade_id;
	private String member_email;
	private String member_avatar;
	private String member_mobile;
	private String level;
	private String levele_name;

	private String homepage_json;
	private String leftmenu_json;
	private String hot_key_word;
	private String favoritesSoods;
	private String favoritesStore;
	private String order_nopay_count;
	private String order_noreceipt_count;
	private String order_noeval_count;
	private String order_refund_return_count;
	private String goodsListType;

	private Map<String, String> cartMap = new HashMap<String, String>();
	private ChangeHomeTab changeHomeTab;
	private WebView sockeIOtWebView;

	@Override
	public void onCreate() {
		super.onCreate();
		// On a fresh install each persisted value falls back to empty text or false.
		sp = getSharedPreferences(Constants.SYSTEM_INIT_FILE_NAME, MODE_PRIVATE);
		loginKey = sp.getString("loginKey", "");
		isCheckLogin = sp.getBoolean("isCheckLogin", false);
		showGuide = sp.getBoolean("showGuide", false);
		registrationID = sp.getString("registrationID", "");
		loginName = sp.getString("loginName", "");

		// 图片与接口同走 shop.server 设置；各界面之后的 init 不再生效
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected HttpURLConnection createConnection(String url) throws IOException {
						// Every image URL is rewritten by RemoteDataHandler.target before the
						// default downloader opens its connection.
						return super.createConnection(RemoteDataHandler.target(url));
					}
				}).build());
		JPushInterface.init(this);
		JAnalyticsInterface.init(this);
		JShareInterface.init(this);
		// mkdirs simply returns false when the directory already exists, so running it on every
		// start needs no check.
		new File(Constants.CACHE_DIR).mkdirs();
	}

	private void save(String key, String value) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// the setter does not block.
		sp.edit().putString(key, value).apply();
	}

	public String getLoginKey() {
		// Maps null to empty text so callers never receive null.
		return loginKey == null ? "" : loginKey;
	}

	public void setLoginKey(String loginKey) {
		this.loginKey = loginKey;
		save("loginKey", loginKey);
	}

	public boolean isIsCheckLogin() {
		return isCheckLogin;
	}

	public void setIsCheckLogin(boolean isCheckLogin) {
		this.isCheckLogin = isCheckLogin;
		sp.edit().putBoolean("isCheckLogin", isCheckLogin).apply();
	}

	/** true：引导页已显示过 */
	public boolean isShowGuide() {
		return showGuide;
	}

	public void setShowGuide(boolean showGuide) {
		this.showGuide = showGuide;
		sp.edit().putBoolean("showGuide", showGuide).apply();
	}

	public String getRegistrationID() {
		return registrationID;
	}

	public void setRegistrationID(String registrationID) {
		this.registrationID = registrationID;
		save("registrationID", registrationID);
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
		save("loginName", loginName);
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public void setMember_email(String member_email) {
		this.member_email = member_email;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}

	public String getMember_mobile() {
		return member_mobile == null ? "" : member_mobile;
	}

	public void setMember_mobile(String member_mobile) {
		this.member_mobile = member_mobile;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLevele_name(String levele_name) {
		this.levele_name = levele_name;
	}

	public String getHomepage_json() {
		return homepage_json;
	}

	public void setHomepage_json(String homepage_json) {
		this.homepage_json = homepage_json;
	}

	public String getLeftmenu_json() {
		return leftmenu_json;
	}

	public void setLeftmenu_json(String leftmenu_json) {
		this.leftmenu_json = leftmenu_json;
	}

	public String getHot_key_word() {
		return hot_key_word;
	}

	public void setHot_key_word(String hot_key_word) {
		this.hot_key_word = hot_key_word;
	}

	public String getFavoritesSoods() {
		return favoritesSoods;
	}

	public void setFavoritesSoods(String favoritesSoods) {
		this.favoritesSoods = favoritesSoods;
	}

	public String getFavoritesStore() {
		return favoritesStore;
	}

	public void setFavoritesStore(String favoritesStore) {
		this.favoritesStore = favoritesStore;
	}

	public String getOrder_nopay_count() {
		return order_nopay_count;
	}

	public void setOrder_nopay_count(String order_nopay_count) {
		this.order_nopay_count = order_nopay_count;
	}

	public String getOrder_noreceipt_count() {
		return order_noreceipt_count;
	}

	public void setOrder_noreceipt_count(String order_noreceipt_count) {
		this.order_noreceipt_count = order_noreceipt_count;
	}

	public String getOrder_noeval_count() {
		return order_noeval_count;
	}

	public void setOrder_noeval_count(String order_noeval_count) {
		this.order_noeval_count = order_noeval_count;
	}

	public String getOrder_refund_return_count() {
		return order_refund_return_count;
	}

	public String getgoodsListType() {
		return goodsListType;
	}

	public void setGoodsListType(String goodsListType) {
		this.goodsListType = goodsListType;
	}

	/** 购物车：key为购物车id（或商品id），用于显示购物车数量 */
	public Map<String, String> getCartMap() {
		// Returns the live map, so changes made through it also change getCartGoodsCount.
		return cartMap;
	}

	public void addCart(String goodsId, String num) {
		// Putting an id that is already present replaces its num, so adding the same goods twice
		// keeps one entry.
		cartMap.put(goodsId, num);
	}

	public int getCartGoodsCount() {
		// Counts distinct keys, not the sum of the num values: two ids with num "3" each give 2.
		return cartMap.size();
	}

	public void setChangeHomeTab(ChangeHomeTab changeHomeTab) {
		this.changeHomeTab = changeHomeTab;
	}

	/** 切换首页标签：0首页 1分类 2购物车 3我的 */
	public void changeHomeTab(int position) {
		// Does nothing until the home screen has registered a callback through setChangeHomeTab.
		if (changeHomeTab != null) {
			changeHomeTab.changeHomeTab(position);
		}
	}

	public void displayHomePage() {
		changeHomeTab(0);
	}

	public WebView getSockeIOtWebView() {
		return sockeIOtWebView;
	}

	public void setSockeIOtWebView(WebView sockeIOtWebView) {
		this.sockeIOtWebView = sockeIOtWebView;
	}
}
