/*
 * Groups three store ratings, each a StoreCreditInFo, and builds them from one JSON object whose
 * three keys each hold the data for one rating.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  店铺的评论（描述相符、服务态度、发货速度）
 */
public class StoreCredit implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 描述相符
	 */
	private StoreCreditInFo desccredit;
	/**
	 * 服务态度
	 */
	private StoreCreditInFo servicecredit;
	/**
	 * 发货速度
	 */
	private StoreCreditInFo deliverycredit;
	
	/**
	 * Keys of the outer object, one per rating.
	 */
	public static class Attr {
		public static final String STORE_DESCCREDIT = "store_desccredit";
		public static final String STORE_SERVICECREDIT = "store_servicecredit";
		public static final String STORE_DELIVERYCREDIT = "store_deliverycredit";
	}
	
	public StoreCredit(){
		
	}
	
	public StoreCredit(StoreCreditInFo desccredit,StoreCreditInFo servicecredit,StoreCreditInFo deliverycredit){
		this.desccredit = desccredit;
		this.servicecredit = servicecredit;
		this.deliverycredit = deliverycredit;
	}

	/**
	 * Returns null when the text is not a JSON object or the object has no keys; otherwise a
	 * StoreCredit is always built. Each key's value is read with optString, so a nested object
	 * reaches StoreCreditInFo.newInstance as its JSON text, and an absent key passes an empty
	 * string. What each sub-rating then holds is decided by that method.
	 */
	public static StoreCredit newInstance(String json) {
 		StoreCredit bean = null;
 		
 		try {
 			JSONObject obj = new JSONObject(json);
 			if (obj != null && obj.length() > 0) {
 				
 				StoreCreditInFo desccredit = StoreCreditInFo.newInstance(obj.optString(StoreCredit.Attr.STORE_DESCCREDIT));
 				StoreCreditInFo servicecredit = StoreCreditInFo.newInstance(obj.optString(StoreCredit.Attr.STORE_SERVICECREDIT));
 				StoreCreditInFo deliverycredit = StoreCreditInFo.newInstance(obj.optString(StoreCredit.Attr.STORE_DELIVERYCREDIT));
 				
 				bean = new StoreCredit(desccredit,servicecredit,deliverycredit);
 			}
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		return bean;
 	}

	public StoreCreditInFo getDesccredit() {
		return desccredit;
	}

	public void setDesccredit(StoreCreditInFo desccredit) {
		this.desccredit = desccredit;
	}

	public StoreCreditInFo getServicecredit() {
		return servicecredit;
	}

	public void setServicecredit(StoreCreditInFo servicecredit) {
		this.servicecredit = servicecredit;
	}

	public StoreCreditInFo getDeliverycredit() {
		return deliverycredit;
	}

	public void setDeliverycredit(StoreCreditInFo deliverycredit) {
		this.deliverycredit = deliverycredit;
	}
	
	
}
