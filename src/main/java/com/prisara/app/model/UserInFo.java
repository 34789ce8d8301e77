/*
 * Holds the member-centre summary for a user: level and user name, avatar, counts of orders in
 * several pending states, and counts of favourite goods and stores. newInstanceList reads these
 * nine values from one JSON object. Each count stays the string received, so callers that need
 * numbers must parse them themselves.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心信息
 */
public class UserInFo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String level_name;
	private String user_name;
	private String order_noreceipt_count;
	private String order_noeval_count;
	private String favorites_goods;
	private String favorites_store;
	private String order_notakes_count;
	private String avatar;
	private String order_nopay_count;
	
	public UserInFo(){
		
	}
	
	/**
	 * Nine string parameters in a fixed order. Because all share one type, reordering them still
	 * compiles but swaps values such as the order counts.
	 */
	public UserInFo(String level_name,String user_name,String order_noreceipt_count,String order_noeval_count,
			String favorites_goods,String favorites_store,String order_notakes_count,String avatar,String order_nopay_count){
		this.level_name = level_name;
		this.user_name = user_name;
		this.order_noreceipt_count = order_noreceipt_count;
		this.order_noeval_count = order_noeval_count;
		
		this.favorites_goods = favorites_goods;
		this.favorites_store = favorites_store;
		this.order_notakes_count = order_notakes_count;
		this.avatar = avatar;
		this.order_nopay_count = order_nopay_count;
	}
	
	/**
	 * JSON key names. Any key missing from the object reads as an empty string, so a renamed
	 * server key shows up as a blank field, not an error.
	 */
	public static class Attr {
		/**
		 * 身份信息
		 */
		public static final String LEVEL_NAME = "level_name";
		public static final String USER_NAME = "user_name";
		/**
		 * 代收货
		 */
		public static final String ORDER_NORECEIPT_COUNT = "order_noreceipt_count";
		public static final String ORDER_NOEVAL_COUNT = "order_noeval_count";
		
		/**
		 * 商品收藏数量
		 */
		public static final String FAVORITES_GOODS = "favorites_goods";
		/**
		 * 店铺收藏数量
		 */
		public static final String FAVORITES_STORE = "favorites_store";
		/**
		 * 代自提
		 */
		public static final String ORDER_NOTAKES_COUNT = "order_notakes_count";
		/**
		 * 头像
		 */
		public static final String AVATAR = "avatar";
		/**
		 * 代付款
		 */
		public static final String ORDER_NOPAY_COUNT = "order_nopay_count";
	}
	
	/**
	 * Returns one UserInFo, not a list. Any non-empty object gives an instance, with absent keys
	 * as empty strings; for example, {"user_name":"a"} yields user_name "a" and eight empty
	 * fields.
	 */
	public static UserInFo newInstanceList(String json) {
 		UserInFo bean = null;
 		
 		try {
 			JSONObject obj = new JSONObject(json);
 			// Guards against an empty object, so {} gives null rather than an all-blank instance.
 			if (obj != null && obj.length() > 0) {
 				/**
 				 * 身份信息
 				 */
 				String level_name = obj.optString(UserInFo.Attr.LEVEL_NAME);
 				String user_name = obj.optString(UserInFo.Attr.USER_NAME);
 				/**
 				 * 代收货和待评价
 				 */
 				String order_noreceipt_count = obj.optString(UserInFo.Attr.ORDER_NORECEIPT_COUNT);
 				String order_noeval_count = obj.optString(UserInFo.Attr.ORDER_NOEVAL_COUNT);
 				/**
 				 * 商品和店铺收藏数量
 				 */
 				String favorites_goods = obj.optString(UserInFo.Attr.FAVORITES_GOODS);
 				String favorites_store = obj.optString(UserInFo.Attr.FAVORITES_STORE);
 				/**
 				 * 代自提
 				 */
 				String order_notakes_count = obj.optString(UserInFo.Attr.ORDER_NOTAKES_COUNT);
 				/**
 				 * 头像
 				 */
 				String avatar = obj.optString(UserInFo.Attr.AVATAR);
 				/**
 				 * 代付款
 				 */
 				String order_nopay_count = obj.optString(UserInFo.Attr.ORDER_NOPAY_COUNT);
 				
 				// Arguments are passed in the same order they were read, which is the
 				// constructor's parameter order.
 				bean = new UserInFo(level_name,user_name,order_noreceipt_count,order_noeval_count,favorites_goods,favorites_store,order_notakes_count,avatar,order_nopay_count);
 			}
 		} catch (JSONException e) {
 			// A parse failure is only printed; bean stays null, and the caller must check for
 			// that.
 			e.printStackTrace();
 		}
 		return bean;
 	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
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

	public String getFavorites_goods() {
		return favorites_goods;
	}

	public void setFavorites_goods(String favorites_goods) {
		this.favorites_goods = favorites_goods;
	}

	public String getFavorites_store() {
		return favorites_store;
	}

	public void setFavorites_store(String favorites_store) {
		this.favorites_store = favorites_store;
	}

	public String getOrder_notakes_count() {
		return order_notakes_count;
	}

	public void setOrder_notakes_count(String order_notakes_count) {
		this.order_notakes_count = order_notakes_count;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getOrder_nopay_count() {
		return order_nopay_count;
	}

	public void setOrder_nopay_count(String order_nopay_count) {
		this.order_nopay_count = order_nopay_count;
	}
	
	
	
}
