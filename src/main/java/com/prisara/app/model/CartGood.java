/*
 * Represents one cart line for a single goods item: thirty-six string values copied from the cart
 * JSON, plus a boolean selection flag that the JSON never sets. newInstanceList walks a JSON
 * array, reads each key named in Attr with optString, and passes the values positionally to the
 * constructor. CartGroupList calls it with the text of each store group's goods value. Every
 * numeric or flag-like value, such as price, quantity, storage or the if* switches, stays a
 * string, and nothing here converts it. The selected flag starts false on every parsed item and
 * changes only through setSelected.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartGood implements Serializable {
	/**
	 * Fixed version id for Java serialization; the serialized form carries every field, selected
	 * included, since none is marked transient.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Thirty-six positional String parameters, which newInstanceList passes in this exact order.
	 * Because all share one type, reordering or inserting one still compiles but shifts values
	 * into the wrong fields unless that call is changed to match.
	 */
	public CartGood(String book_down_time, String gc_id, String state,
			String goods_name, String book_down_payment, String goods_storage,
			String goods_total, String transport_id, String is_chain,
			String groupbuy_info, String goods_price, String cart_id,
			String sole_info, String goods_commonid, String store_name,
			String is_book, String contractlist, String buyer_id,
			String goods_num, String goods_image_url, String store_id,
			String is_fcode, String goods_image, String goods_vat,
			String goods_freight, String bl_id, String xianshi_info,
			String have_gift, String goods_storage_alarm, String goods_id,
			String book_final_payment, String storage_state, String ifsole,
			String ifgroupbuy, String ifxianshi, String goods_spec) {

		// Each argument is stored by plain assignment with no defaults applied, so a null argument
		// leaves its field null.
		this.book_down_time = book_down_time;
		this.gc_id = gc_id;
		this.state = state;
		this.goods_name = goods_name;
		this.book_down_payment = book_down_payment;
		this.goods_storage = goods_storage;
		this.goods_total = goods_total;
		this.transport_id = transport_id;
		this.is_chain = is_chain;
		this.groupbuy_info = groupbuy_info;
		this.goods_price = goods_price;
		this.cart_id = cart_id;
		this.sole_info = sole_info;
		this.goods_commonid = goods_commonid;
		this.store_name = store_name;
		this.is_book = is_book;
		this.contractlist = contractlist;
		this.buyer_id = buyer_id;
		this.goods_num = goods_num;
		this.goods_image_url = goods_image_url;
		this.store_id = store_id;
		this.is_fcode = is_fcode;
		this.goods_image = goods_image;
		this.goods_vat = goods_vat;
		this.goods_freight = goods_freight;
		this.bl_id = bl_id;
		this.xianshi_info = xianshi_info;
		this.have_gift = have_gift;
		this.goods_storage_alarm = goods_storage_alarm;
		this.goods_id = goods_id;
		this.book_final_payment = book_final_payment;
		this.storage_state = storage_state;
		this.ifsole = ifsole;
		this.ifgroupbuy = ifgroupbuy;
		this.ifxianshi = ifxianshi;
		this.goods_spec = goods_spec;
		
	}
 

	 /**
	  * All JSON-backed fields are public and mutable; code may set them directly or through the
	  * setters, with the same effect.
	  */
	 public String book_down_time ;

	 public String gc_id ;

	 public String state;

	 public String goods_name ;

	 public String book_down_payment ;

	 public String goods_storage ;

	 public String goods_total ;

	 public String transport_id ;

	 public String is_chain ;

	 public String groupbuy_info ;

	 /**
	  * goods_price, like goods_num and goods_total, is the raw JSON text; an absent key leaves it
	  * empty, so parsing it as a number needs an empty-string check first.
	  */
	 public String goods_price ;

	 public String cart_id ;

	 public String sole_info ;

	 public String goods_commonid ;

	 public String store_name ;

	 public String is_book ;

	 public String contractlist ;

	 public String buyer_id ;

	 public String goods_num ;

	 public String goods_image_url ;

	 public String store_id ;

	 public String is_fcode ;

	 public String goods_image ;

	 public String goods_vat ;

	 public String goods_freight ;

	 public String bl_id ;

	 public String xianshi_info ;

	 public String have_gift ;

	 public String goods_storage_alarm ;

	 public String goods_id ;

	 public String book_final_payment ;

	 public String storage_state ;
	 
	 /**
	  * ifsole, ifgroupbuy, ifxianshi and goods_spec have no getters or setters in this class and
	  * are reached only as public fields.
	  */
	 public String ifsole;
	 
	 public String ifgroupbuy ;
	 public String ifxianshi ;
	 public String goods_spec ;
	 
	 
	/**
	 * JSON key names used by newInstanceList; each must match the incoming key exactly, since a
	 * misspelled key silently yields an empty string rather than an error.
	 */
	public static class Attr {
		public static final String BOOK_DOWN_TIME = "book_down_time";
		public static final String GC_ID = "gc_id";
		public static final String STATE = "state";
		public static final String GOODS_NAME = "goods_name";
		public static final String BOOK_DOWN_PAYMENT = "book_down_payment";
		public static final String GOODS_STORAGE = "goods_storage";
		public static final String GOODS_TOTAL = "goods_total";
		public static final String TRANSPORT_ID = "transport_id";
		public static final String IS_CHAIN = "is_chain";
		public static final String GROUPBUY_INFO = "groupbuy_info";
		public static final String GOODS_PRICE = "goods_price";
		public static final String CART_ID = "cart_id";
		public static final String SOLE_INFO = "sole_info";
		public static final String GOODS_COMMONID = "goods_commonid";
		public static final String STORE_NAME = "store_name";
		public static final String IS_BOOK = "is_book";
		public static final String CONTRACTLIST = "contractlist";
		public static final String BUYER_ID = "buyer_id";
		public static final String GOODS_NUM = "goods_num";
		public static final String GOODS_IMAGE_URL = "goods_image_url";
		public static final String STORE_ID = "store_id";
		public static final String IS_FCODE = "is_fcode";
		public static final String GOODS_IMAGE = "goods_image";
		public static final String GOODS_VAT = "goods_vat";
		public static final String GOODS_FREIGHT = "goods_freight";
		public static final String BL_ID = "bl_id";
		public static final String XIANSHI_INFO = "xianshi_info";
		public static final String HAVE_GIFT = "have_gift";
		public static final String GOODS_STORAGE_ALARM = "goods_storage_alarm";
		public static final String GOODS_ID = "goods_id";
		public static final String BOOK_FINAL_PAYMENT = "book_final_payment";
		public static final String STORAGE_STATE = "storage_state";
		/**
		 * The constant is named ISSOLE, but its key is ifsole.
		 */
		public static final String ISSOLE = "ifsole";
		public static final String IFGROUPBUY = "ifgroupbuy";
		public static final String IFXIANSHI = "ifxianshi";
		/**
		 * The constant has a lower-case name; its value is the goods_spec key.
		 */
		public static final String goods_spec = "goods_spec";
	}
 
	/**
	 * 接受数组解析
	 * 
	 * @param jsonDatas
	 * @return
	 */
	public static ArrayList<CartGood> newInstanceList(String jsonDatas) {
		// Built before parsing so every exit path returns a non-null list.
		ArrayList<CartGood> listDatas = new ArrayList<CartGood>();
		try {
			// Throws if the text is not a JSON array, for example the empty string CartGroupList
			// passes when a group lacks goods; the catch then yields an empty list.
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();

			for (int i = 0; i < size; i++) {
				// An element that is not an object throws and ends the loop; for [{...}, 5, {...}]
				// only the first cart line is returned.
				JSONObject obj = arr.getJSONObject(i);

				// optString returns an empty string for an absent key and the text form for other
				// values, so a goods_num of 2 is stored as "2" and a nested groupbuy_info object
				// as its JSON text.
				String book_down_time = obj.optString(Attr.BOOK_DOWN_TIME);
				String gc_id = obj.optString(Attr.GC_ID);
				String state = obj.optString(Attr.STATE);
				String goods_name = obj.optString(Attr.GOODS_NAME);
				String book_down_payment = obj
						.optString(Attr.BOOK_DOWN_PAYMENT);
				String goods_storage = obj.optString(Attr.GOODS_STORAGE);
				String goods_total = obj.optString(Attr.GOODS_TOTAL);
				String transport_id = obj.optString(Attr.TRANSPORT_ID);
				String is_chain = obj.optString(Attr.IS_CHAIN);
				String groupbuy_info = obj.optString(Attr.GROUPBUY_INFO);
				String goods_price = obj.optString(Attr.GOODS_PRICE);
				String cart_id = obj.optString(Attr.CART_ID);
				String sole_info = obj.optString(Attr.SOLE_INFO);
				String goods_commonid = obj.optString(Attr.GOODS_COMMONID);
				String store_name = obj.optString(Attr.STORE_NAME);
				String is_book = obj.optString(Attr.IS_BOOK);
				String contractlist = obj.optString(Attr.CONTRACTLIST);
				String buyer_id = obj.optString(Attr.BUYER_ID);
				String goods_num = obj.optString(Attr.GOODS_NUM);
				String goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
				String store_id = obj.optString(Attr.STORE_ID);
				String is_fcode = obj.optString(Attr.IS_FCODE);
				String goods_image = obj.optString(Attr.GOODS_IMAGE);
				String goods_vat = obj.optString(Attr.GOODS_VAT);
				String goods_freight = obj.optString(Attr.GOODS_FREIGHT);
				String bl_id = obj.optString(Attr.BL_ID);
				String xianshi_info = obj.optString(Attr.XIANSHI_INFO);
				String have_gift = obj.optString(Attr.HAVE_GIFT);
				String goods_storage_alarm = obj
						.optString(Attr.GOODS_STORAGE_ALARM);
				String goods_id = obj.optString(Attr.GOODS_ID);
				String book_final_payment = obj
						.optString(Attr.BOOK_FINAL_PAYMENT);
				String storage_state = obj.optString(Attr.STORAGE_STATE);
				// Read under the key ifsole via Attr.ISSOLE.
				String ifsole = obj.optString(Attr.ISSOLE);
				String ifgroupbuy = obj.optString(Attr.IFGROUPBUY);
				String ifxianshi = obj.optString(Attr.IFXIANSHI);
				String goods_spec = obj.optString(Attr.goods_spec);
				
				// Argument order mirrors the constructor parameter list one for one; selected is
				// not passed and stays false.
				CartGood t = new CartGood(book_down_time, gc_id, state,
						goods_name, book_down_payment, goods_storage,
						goods_total, transport_id, is_chain, groupbuy_info,
						goods_price, cart_id, sole_info, goods_commonid,
						store_name, is_book, contractlist, buyer_id, goods_num,
						goods_image_url, store_id, is_fcode, goods_image,
						goods_vat, goods_freight, bl_id, xianshi_info,
						have_gift, goods_storage_alarm, goods_id,
						book_final_payment, storage_state, ifsole,
						ifgroupbuy, ifxianshi,goods_spec);

				listDatas.add(t);
			}

		} catch (JSONException e) {
			// The exception is only printed; the caller receives the items parsed before it, with
			// no signal that parsing stopped.
			e.printStackTrace();
		}

		return listDatas;
	}

	/**
	 * The accessors below read and write the public fields directly, with no conversion, trimming
	 * or validation.
	 */
	public String getBook_down_time() {
		return book_down_time;
	}

	public void setBook_down_time(String book_down_time) {
		this.book_down_time = book_down_time;
	}

	public String getGc_id() {
		return gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getBook_down_payment() {
		return book_down_payment;
	}

	public void setBook_down_payment(String book_down_payment) {
		this.book_down_payment = book_down_payment;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public void setGoods_storage(String goods_storage) {
		this.goods_storage = goods_storage;
	}

	public String getGoods_total() {
		return goods_total;
	}

	public void setGoods_total(String goods_total) {
		this.goods_total = goods_total;
	}

	public String getTransport_id() {
		return transport_id;
	}

	public void setTransport_id(String transport_id) {
		this.transport_id = transport_id;
	}

	public String getIs_chain() {
		return is_chain;
	}

	public void setIs_chain(String is_chain) {
		this.is_chain = is_chain;
	}

	public String getGroupbuy_info() {
		return groupbuy_info;
	}

	public void setGroupbuy_info(String groupbuy_info) {
		this.groupbuy_info = groupbuy_info;
	}

	/**
	 * Returns the price exactly as received, as a string.
	 */
	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public String getSole_info() {
		return sole_info;
	}

	public void setSole_info(String sole_info) {
		this.sole_info = sole_info;
	}

	public String getGoods_commonid() {
		return goods_commonid;
	}

	public void setGoods_commonid(String goods_commonid) {
		this.goods_commonid = goods_commonid;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getIs_book() {
		return is_book;
	}

	public void setIs_book(String is_book) {
		this.is_book = is_book;
	}

	public String getContractlist() {
		return contractlist;
	}

	public void setContractlist(String contractlist) {
		this.contractlist = contractlist;
	}

	public String getBuyer_id() {
		return buyer_id;
	}

	public void setBuyer_id(String buyer_id) {
		this.buyer_id = buyer_id;
	}

	/**
	 * The quantity is also a string; setting it here does not change goods_total, which is a
	 * separate field.
	 */
	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public void setGoods_image_url(String goods_image_url) {
		this.goods_image_url = goods_image_url;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getIs_fcode() {
		return is_fcode;
	}

	public void setIs_fcode(String is_fcode) {
		this.is_fcode = is_fcode;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_vat() {
		return goods_vat;
	}

	public void setGoods_vat(String goods_vat) {
		this.goods_vat = goods_vat;
	}

	public String getGoods_freight() {
		return goods_freight;
	}

	public void setGoods_freight(String goods_freight) {
		this.goods_freight = goods_freight;
	}

	public String getBl_id() {
		return bl_id;
	}

	public void setBl_id(String bl_id) {
		this.bl_id = bl_id;
	}

	public String getXianshi_info() {
		return xianshi_info;
	}

	public void setXianshi_info(String xianshi_info) {
		this.xianshi_info = xianshi_info;
	}

	public String getHave_gift() {
		return have_gift;
	}

	public void setHave_gift(String have_gift) {
		this.have_gift = have_gift;
	}

	public String getGoods_storage_alarm() {
		return goods_storage_alarm;
	}

	public void setGoods_storage_alarm(String goods_storage_alarm) {
		this.goods_storage_alarm = goods_storage_alarm;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getBook_final_payment() {
		return book_final_payment;
	}

	public void setBook_final_payment(String book_final_payment) {
		this.book_final_payment = book_final_payment;
	}

	/**
	 * storage_state is kept as received; this class does not compare it with goods_storage or
	 * goods_storage_alarm.
	 */
	public String getStorage_state() {
		return storage_state;
	}

	public void setStorage_state(String storage_state) {
		this.storage_state = storage_state;
	}
	/*
	 * 商品Item是否选中付款
	 */
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only this setter changes the flag, and it leaves every JSON field as it was.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
