/*
 * Holds a string key and value; the boolean constructor stores "true" or "false".
 */
package com.lannevan.fakecallsms.data;

public class KeyValueStringObject {
	
	public String mKey;
	public String mValue;
	
	public KeyValueStringObject(String key, String value) {
		mKey = key;
		mValue = value;
	}
	
	public KeyValueStringObject(String key, boolean value) {
		mKey = key;
		mValue = Boolean.valueOf(value).toString();
	}
	
}
