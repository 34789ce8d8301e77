/*
 * Turns a JSON array of group-buy entries into a list of objects, each holding fourteen strings
 * such as the group-buy id, names, normal and group-buy price, image, start and end time, goods
 * ids, quantities, storage and sale percent. newInstanceList reads each element with the key names
 * in Attr and hands them to the fourteen-argument constructor, whose parameter order it must
 * match. Every value is kept as optString returned it, so prices, times and counts are strings and
 * any arithmetic or date handling is left to callers.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyGoodsList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The no-argument constructor leaves all fourteen fields null, while an object built by
	 * newInstanceList has "" for each key missing from its JSON.
	 */
	private String groupbuy_id; 
	private String groupbuy_name; 
	private String groupbuy_subname; 
	private String goods_price; 
	private String groupbuy_price; 
	private String groupbuy_image; 
	private String start_time; 
	private String end_time; 
	private String goods_id; 
	private String goods_commonid; 
	private String buy_quantity; 
	private String goods_storage; 
	private String groupbuy_has_done; 
	private String goods_sale_percent;
	
	public GroupBuyGoodsList() {
		
	}
	
	/**
	 * JSON key names read by newInstanceList, one per field with the same spelling.
	 */
	public static class Attr {
		public static final String GROUPBUY_ID = "groupbuy_id"; 
		public static final String GROUPBUY_NAME = "groupbuy_name"; 
		public static final String GROUPBUY_SUBNAME = "groupbuy_subname"; 
		public static final String GOODS_PRICE = "goods_price"; 
  		public static final String GROUPBUY_PRICE = "groupbuy_price"; 
  		public static final String GROUPBUY_IMAGE = "groupbuy_image"; 
  		public static final String START_TIME = "start_time"; 
  		public static final String END_TIME = "end_time"; 
  		public static final String GOODS_ID = "goods_id"; 
  		public static final String GOODS_COMMONID = "goods_commonid"; 
  		public static final String BUY_QUANTITY = "buy_quantity"; 
  			public static final String GOODS_STORAGE = "goods_storage"; 
  		public static final String GROUPBUY_HAS_DONE = "groupbuy_has_done"; 
  		public static final String GOODS_SALE_PERCENT = "goods_sale_percent"; 
	}

	/**
	 * All fourteen parameters are Strings in fixed positions, so a call with two arguments
	 * swapped, for example goods_price and groupbuy_price, compiles yet stores each price under
	 * the other's name.
	 */
	public GroupBuyGoodsList(String groupbuy_id, String groupbuy_name, String groupbuy_subname, String goods_price,
			String groupbuy_price, String groupbuy_image, String start_time, String end_time, String goods_id,
			String goods_commonid, String buy_quantity, String goods_storage, String groupbuy_has_done,
			String goods_sale_percent) {
		super();
		this.groupbuy_id = groupbuy_id;
		this.groupbuy_name = groupbuy_name;
		this.groupbuy_subname = groupbuy_subname;
		this.goods_price = goods_price;
		this.groupbuy_price = groupbuy_price;
		this.groupbuy_image = groupbuy_image;
		this.start_time = start_time;
		this.end_time = end_time;
		this.goods_id = goods_id;
		this.goods_commonid = goods_commonid;
		this.buy_quantity = buy_quantity;
		this.goods_storage = goods_storage;
		this.groupbuy_has_done = groupbuy_has_done;
		this.goods_sale_percent = goods_sale_percent;
	}
	
	
	/**
	 * Example: [{"groupbuy_id":"12","groupbuy_price":"19.00"}] gives one item with groupbuy_id
	 * "12", groupbuy_price "19.00" and the other twelve fields "". Text that is not a JSON array
	 * yields an empty list; an element that is not an object ends the loop with the earlier items
	 * kept.
	 */
	public static ArrayList<GroupBuyGoodsList> newInstanceList(String jsonDatas){
		ArrayList<GroupBuyGoodsList> AdvertDatas = new ArrayList<GroupBuyGoodsList>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = (arr == null) ? 0 : arr.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				String groupbuy_id = obj.optString(Attr.GROUPBUY_ID);
				String groupbuy_name = obj.optString(Attr.GROUPBUY_NAME);
				String groupbuy_subname = obj.optString(Attr.GROUPBUY_SUBNAME);
				String goods_price = obj.optString(Attr.GOODS_PRICE);
				String groupbuy_price = obj.optString(Attr.GROUPBUY_PRICE);
				String groupbuy_image = obj.optString(Attr.GROUPBUY_IMAGE);
				String start_time = obj.optString(Attr.START_TIME);
				String end_time = obj.optString(Attr.END_TIME);
				String goods_id = obj.optString(Attr.GOODS_ID);
				String goods_commonid = obj.optString(Attr.GOODS_COMMONID);
				String buy_quantity = obj.optString(Attr.BUY_QUANTITY);
				String goods_storage = obj.optString(Attr.GOODS_STORAGE);
				String groupbuy_has_done = obj.optString(Attr.GROUPBUY_HAS_DONE);
				String goods_sale_percent = obj.optString(Attr.GOODS_SALE_PERCENT);

				GroupBuyGoodsList bean = new GroupBuyGoodsList(groupbuy_id,groupbuy_name,groupbuy_subname,goods_price,groupbuy_price,groupbuy_image,
						start_time,end_time,goods_id,goods_commonid,buy_quantity,goods_storage,groupbuy_has_done,goods_sale_percent);
				// Items are appended in array order, so list position i matches element i of the
				// JSON.
				AdvertDatas.add(bean);
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}

	public String getGroupbuy_id() {
		return groupbuy_id;
	}

	public void setGroupbuy_id(String groupbuy_id) {
		this.groupbuy_id = groupbuy_id;
	}

	public String getGroupbuy_name() {
		return groupbuy_name;
	}

	public void setGroupbuy_name(String groupbuy_name) {
		this.groupbuy_name = groupbuy_name;
	}

	public String getGroupbuy_subname() {
		return groupbuy_subname;
	}

	public void setGroupbuy_subname(String groupbuy_subname) {
		this.groupbuy_subname = groupbuy_subname;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGroupbuy_price() {
		return groupbuy_price;
	}

	public void setGroupbuy_price(String groupbuy_price) {
		this.groupbuy_price = groupbuy_price;
	}

	public String getGroupbuy_image() {
		return groupbuy_image;
	}

	public void setGroupbuy_image(String groupbuy_image) {
		this.groupbuy_image = groupbuy_image;
	}

	/**
	 * Start and end times are stored as received, with no parsing and no check that start precedes
	 * end.
	 */
	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_commonid() {
		return goods_commonid;
	}

	public void setGoods_commonid(String goods_commonid) {
		this.goods_commonid = goods_commonid;
	}

	public String getBuy_quantity() {
		return buy_quantity;
	}

	public void setBuy_quantity(String buy_quantity) {
		this.buy_quantity = buy_quantity;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public void setGoods_storage(String goods_storage) {
		this.goods_storage = goods_storage;
	}

	public String getGroupbuy_has_done() {
		return groupbuy_has_done;
	}

	public void setGroupbuy_has_done(String groupbuy_has_done) {
		this.groupbuy_has_done = groupbuy_has_done;
	}

	/**
	 * Returned as the raw string from the JSON; no range or format is checked here.
	 */
	public String getGoods_sale_percent() {
		return goods_sale_percent;
	}

	public void setGoods_sale_percent(String goods_sale_percent) {
		this.goods_sale_percent = goods_sale_percent;
	}

}
