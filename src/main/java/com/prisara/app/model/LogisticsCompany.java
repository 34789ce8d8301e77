/*
 * Models one logistics company as seven string fields and builds a list of them from a JSON
 * response. newInstanceList expects an object whose express_list member holds an array. It reads
 * that array's objects using the short keys in Attr and passes the values in a fixed order to the
 * seven-argument constructor. Parse errors are printed, and an empty or partly filled list is
 * returned instead of an exception.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsCompany implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String logisticsCompanyId;
	private String logisticsCompanyname;
	private String logisticsCompanycode;
	private String logisticsCompanyletter;
	private String logisticsCompanyorder;
	private String logisticsCompanyurl;
	private String logisticsCompanystate;
	
	/**
	 * Leaves every field null; the setters must fill it.
	 */
	public LogisticsCompany() {
		super();
	}

	/**
	 * Parameter order is fixed by the call in newInstanceList; all are Strings, so a swapped pair
	 * still compiles.
	 */
	public LogisticsCompany(String logisticsCompanyId,
			String logisticsCompanyname, String logisticsCompanycode,
			String logisticsCompanyletter, String logisticsCompanyorder,
			String logisticsCompanyurl, String logisticsCompanystate) {
		super();
		this.logisticsCompanyId = logisticsCompanyId;
		this.logisticsCompanyname = logisticsCompanyname;
		this.logisticsCompanycode = logisticsCompanycode;
		this.logisticsCompanyletter = logisticsCompanyletter;
		this.logisticsCompanyorder = logisticsCompanyorder;
		this.logisticsCompanyurl = logisticsCompanyurl;
		this.logisticsCompanystate = logisticsCompanystate;
	}



	public static ArrayList<LogisticsCompany> newInstanceList(String jsonDatas) {
		ArrayList<LogisticsCompany> logisticsCompanies = new ArrayList<LogisticsCompany>();
		try {
			// The top level must be a JSON object; an array or other text throws JSONException
			// here, and the method returns an empty list.
			JSONObject jsonObject=new JSONObject(jsonDatas);
			// optString turns the express_list array back into its JSON text, which is parsed
			// again below. If the key is missing it returns an empty string, which fails to parse
			// as an array and also ends in an empty list.
			String express_list = jsonObject.optString("express_list");
			
			JSONArray arr = new JSONArray(express_list);
			int size = arr==null?0:arr.length();
			
			for (int i = 0; i < size; i++) {
				// A non-object element throws and stops the loop, keeping only the companies
				// parsed before it.
				JSONObject obj = arr.getJSONObject(i);
				
				// Missing keys give empty strings, not null.
				String logisticscompanyid = obj.optString(Attr.LOGISTICACOMPANYID);
				String logisticsCompanyname = obj.optString(Attr.LOGISTICACOMPANYNAME);
				String logisticsCompanycode = obj.optString(Attr.LOGISTICACOMPANYCODE);
				String logisticsCompanyletter = obj.optString(Attr.LOGISTICACOMPANYLETTER);
				String logisticsCompanyorder = obj.optString(Attr.LOGISTICACOMPANYORDER);
				String   logisticsCompanyurl = obj.optString(Attr.LOGISTICACOMPANYURL);
				String  logisticsCompanystate = obj.optString(Attr.LOGISTICACOMPANYSTATE);
				
				
				LogisticsCompany  logisticsCompany = new LogisticsCompany(logisticscompanyid, logisticsCompanyname, 
						logisticsCompanycode,logisticsCompanyletter,  logisticsCompanyorder,
						 logisticsCompanyurl,  logisticsCompanystate);

				logisticsCompanies.add(logisticsCompany);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return logisticsCompanies;
	}

	/**
	 * The getter and setter names spell Companyid with a lowercase i, while the field is
	 * logisticsCompanyId.
	 */
	public String getLogisticsCompanyid() {
		return logisticsCompanyId;
	}

	public void setLogisticsCompanyid(String logisticsCompanyId) {
		this.logisticsCompanyId = logisticsCompanyId;
	}

	public String getLogisticsCompanyname() {
		return logisticsCompanyname;
	}

	public void setLogisticsCompanyname(String logisticsCompanyname) {
		this.logisticsCompanyname = logisticsCompanyname;
	}

	public String getLogisticsCompanycode() {
		return logisticsCompanycode;
	}

	public void setLogisticsCompanycode(String logisticsCompanycode) {
		this.logisticsCompanycode = logisticsCompanycode;
	}

	public String getLogisticsCompanyletter() {
		return logisticsCompanyletter;
	}

	public void setLogisticsCompanyletter(String logisticsCompanyletter) {
		this.logisticsCompanyletter = logisticsCompanyletter;
	}

	public String getLogisticsCompanyorder() {
		return logisticsCompanyorder;
	}

	public void setLogisticsCompanyorder(String logisticsCompanyorder) {
		this.logisticsCompanyorder = logisticsCompanyorder;
	}

	public String getLogisticsCompanyurl() {
		return logisticsCompanyurl;
	}

	public void setLogisticsCompanyurl(String logisticsCompanyurl) {
		this.logisticsCompanyurl = logisticsCompanyurl;
	}

	public String getLogisticsCompanystate() {
		return logisticsCompanystate;
	}

	public void setLogisticsCompanystate(String logisticsCompanystate) {
		this.logisticsCompanystate = logisticsCompanystate;
	}

	
	/**
	 * 属性
	 * 
	 */
	public static  class Attr {
		/**物流公司id 列表的key */
		public static final String LOGISTICACOMPANYID = "id";
		/**物流公司name 列表的key*/
		public static final String LOGISTICACOMPANYNAME = "e_name";
		
		/**
		 * The JSON keys differ from the Java field names (e_name feeds logisticsCompanyname,
		 * e_zt_state feeds logisticsCompanystate), so a key change in the JSON input must be
		 * mirrored here.
		 */
		public static final String LOGISTICACOMPANYCODE = "e_code";
		public static final String LOGISTICACOMPANYLETTER  = "e_letter";
		public static final String LOGISTICACOMPANYORDER  = "e_order";
		public static final String LOGISTICACOMPANYURL  = "e_url";
		public static final String LOGISTICACOMPANYSTATE  = "e_zt_state";
		
	}

	@Override
	public String toString() {
		// Shows only the id and name fields.
		return "RefundReason [logisticscompanyid=" + logisticsCompanyId
				+ ", logisticsCompanyname=" + logisticsCompanyname
				+ "]";
	}
	

}
