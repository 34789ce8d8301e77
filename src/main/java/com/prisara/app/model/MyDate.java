/*
 * Represents a year, a year and month, or a full date as unparsed strings, built through chained
 * static factories that each fill one more field. equals and hashCode use only year, month and
 * day. compareTo orders dates by parsing those same fields as integers. The Context and Drawable
 * fields are transient, so they come back null after deserialization.
 */
package com.prisara.app.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class MyDate implements Comparable<MyDate>, Serializable{


	private static final long serialVersionUID = 7263442062002967534L;
	
	private transient Context context;
	/**
	 * Months are numbered from 1 to 12 here, not from 0.
	 */
	public static final int Jan = 1;
	public static final int Feb = 2;
	public static final int Mar = 3;
	public static final int Apr = 4;
	public static final int May = 5;
	public static final int Jun = 6;
	public static final int Jul = 7;
	public static final int Aug = 8;
	public static final int Sept = 9;
	public static final int Oct = 10;
	public static final int Nov = 11;
	public static final int Dec = 12;
	public transient Drawable monthdDrawable;
	/**
	 * showYear and monthAndDay play no part in equality, hashing or ordering.
	 */
	public boolean showYear;
	public String year;
	public String month;
	public String day;
	public String monthAndDay;
	
	public MyDate(Context context) {
		super();
		this.context = context;
	}
	
	public static MyDate getYInstance(Context context,String year){
		
		MyDate myDate = new MyDate(context);
		myDate.year = year;
		return myDate;
	}
	
	
	public static MyDate getYMInstance(Context context,String year,String month){
		MyDate myDate = MyDate.getYInstance(context, year);
		myDate.month = month;
		return myDate;
	}
	
	public static MyDate getYMInstance(Context context,String year,String month, boolean showYear){
		MyDate myDate = MyDate.getYMInstance(context, year, month);
		myDate.showYear = showYear;
		
		return myDate;
	}

	/**
	 * Only the year-month-day factories set monthAndDay; for month "3" and day "15" it becomes
	 * "3/15", and the other factories leave it null.
	 */
	public static MyDate getYMDInstance(Context context,String year,String month,String day){
		MyDate myDate = MyDate.getYMInstance(context, year, month);
		myDate.day = day;
		
		myDate.initMonthAndDay();
		
		
		return myDate;
	}
	
	public static MyDate getYMDInstance(Context context,String year,String month,String day, boolean showYear){
		MyDate myDate = MyDate.getYMDInstance(context, year, month, day);
		myDate.showYear = showYear;
		
		return myDate;
	}
	
	private void initMonthAndDay(){
		monthAndDay = month+"/"+day;
	}
	
	
	@Override
	public boolean equals(Object o) {
		
		if(o instanceof MyDate){
			MyDate date = (MyDate) o;
			// TextUtils.equals treats two nulls as equal, so two year-only dates with the same
			// year compare equal.
			if(TextUtils.equals(date.year, year)&&TextUtils.equals(date.month, month)&&TextUtils.equals(date.day, day)){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, so equal dates get equal hash codes.
		return Arrays.hashCode(new Object[]{year, month, day});
	}

	@Override
	public String toString() {
		String result = year+"-"+month;
		
		// A null or empty day is dropped, giving just year-month.
		if(!TextUtils.isEmpty(day))
			result+="-"+day;
		
		
		return result;
	}

	
	@Override
	public int compareTo(MyDate another) {
		// Comparison is numeric, so month "10" sorts after "9". A null or non-numeric field counts
		// as -1 and sorts before any real value; for example, a year-only date comes before a
		// year-month date of the same year.
		if(getIntValue(year)>getIntValue(another.year)){
			return 1;
		}else if(getIntValue(year)<getIntValue(another.year)){
			return -1;
		}else{
			if(getIntValue(month)>getIntValue(another.month)){
				return 1;
			}else if(getIntValue(month)<getIntValue(another.month)){
				return -1;
			}else{
				
				if(getIntValue(day)>getIntValue(another.day)){
					return 1;
				}else if(getIntValue(day)<getIntValue(another.day)){
					return -1;
				}else{
					return 0;
				}
			}
		}
		
	}
	
	/** Parses the value, or -1 if it is not a number. */
	private int getIntValue(String value){
		int result = -1;
		
		try {
			// Integer.valueOf throws on null as well as on bad text, so both land in the catch and
			// leave -1.
			result = Integer.valueOf(value);
		} catch (Exception e) {
			;
		}
		
		return result;
	} 

}
