/*
 * Holds one customer comment (id, member name, content and score) and parses a JSON array of such
 * objects into a list. Every value is kept as the string read from JSON, so the score is never
 * converted to a number.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星级导购顾客评论
 */
public class StarSalesCommentList implements Serializable {
	
	private static final long serialVersionUID = -4300576382936242568L;
	
	private String id;
	private String member_name;
	private String content;
	private String cis_score;
	
	/**
	 * Key names used when reading each array element. They must match the JSON exactly, since a
	 * mismatched key reads as an empty string through optString rather than failing.
	 */
	public static class Attr {
		public static final String ID = "id";
		public static final String member_name = "member_name";
		public static final String content = "content";
		public static final String cis_score = "cis_score";
	}
	
	public StarSalesCommentList(){
		
	}
	
	public StarSalesCommentList(String id,String member_name,String content,String cis_score){
		this.id = id;
		this.member_name = member_name;
		this.content = content;
		this.cis_score = cis_score;
	}
	
	/**
	 * Walks the array in order and copies the four keys from each object into a new entry. A parse
	 * error or a non-object element ends the loop: the error is printed and the partly filled list
	 * is returned, so the returned list is never null, though it may be empty.
	 */
	public static ArrayList<StarSalesCommentList> newInstanceList(String jsonDatas) {
 		ArrayList<StarSalesCommentList> AdvertDatas = new ArrayList<StarSalesCommentList>();
 		
 		try {
 			JSONArray arr = new JSONArray(jsonDatas);
 			String id,member_name,content,cis_score;
 			
 			int size = arr == null ? 0 : arr.length();
 			StarSalesCommentList a;
 			JSONObject obj;
 			for (int i = 0; i < size; i++) {
 				obj = arr.getJSONObject(i);
 				id = obj.optString(StarSalesCommentList.Attr.ID);
 				member_name = obj.optString(StarSalesCommentList.Attr.member_name);
 				content = obj.optString(StarSalesCommentList.Attr.content);
 				cis_score = obj.optString(StarSalesCommentList.Attr.cis_score);
 				
 				a = new StarSalesCommentList(id,member_name,content,cis_score);
 				AdvertDatas.add(a);
 			}
 				
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		return AdvertDatas;
 	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCis_score() {
		return cis_score;
	}

	public void setCis_score(String cis_score) {
		this.cis_score = cis_score;
	}
	
	
}
