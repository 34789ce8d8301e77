/*
 * Pulls a domain name out of a URL and splits a URL's query string into a map of decoded values.
 */
package com.prisara.app.common;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUrlUtil {
	
	public static final String REDPACKET = "redpacket";
	
	
	public static final String GOODS = "goods";
	
	
	public static final String GOODS_LIST = "goods_list";
	
	
	public static final String SPECIAL = "special";
	
	
	public static String getDomainName(String url){
		String regex = "(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)";
		String domainName = "";
		if(url == null){
			return domainName;
		}
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(url);
		if(matcher.find()){
			domainName = matcher.group();
		}
		return domainName;
	}

	public static Map<String, String> analysis(String url) {
		Map<String, String> paramMap = new HashMap<String, String>();
		if(url==null||"".equals(url)||!url.contains("?")){
			return paramMap;
		}
		// Only text after the first '?' is read, and a pair must contain exactly one '=', so
		// "x=1&z&w=a=b&k=" yields only x=1. Keys are not decoded, later duplicates overwrite
		// earlier ones, and a malformed escape keeps the raw value.
		url = url.substring(url.indexOf('?') + 1);
		String[] paramaters = url.split("\\&");
		for (String param : paramaters) {
			String[] values = param.split("=");
            if(values.length==2){
 				try {
 					paramMap.put(values[0], URLDecoder.decode(values[1]));
 				} catch (IllegalArgumentException e) {
 					paramMap.put(values[0], values[1]);
 				}
 			}
 		}
		return paramMap;
	}
	
	
	
}
