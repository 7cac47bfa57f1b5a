/*
 * Null-tolerant readers over org.json objects and arrays. Each one looks up a key or an index.
 * Instead of throwing, it returns a fallback (empty string, 0 or null) when the container is null,
 * the key is absent or the library rejects the value, and it prints the stack trace of any
 * JSONException. The int and long readers first fetch the value as text and check it with
 * NumberUtils.isNumeric before converting it.
 */
package com.nd.android.u.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static String getString( JSONObject object, String name ) {
		String value = "";
		
		if( object == null ) return value;
		
		if( object.has(name) ) {
			try {
				value = object.getString( name );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	} 
	
	public static JSONObject getJSONObjectAt( JSONArray jsonArray, int index ) {
		JSONObject jsonObject = null;
		
		// An index outside the array, or an element that is not an object, makes getJSONObject
		// throw; the catch turns that into a null result.
		if( jsonArray != null && jsonArray.length() >= index ) {
			try {
				jsonObject = jsonArray.getJSONObject(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return jsonObject;
	} 
	
	public static int getInt( JSONObject object, String name ) {
		int value = 0;
		String sValue = "";
		
		if( object == null ) return value;
		
		if( object.has(name) ) {
			try {
				// Reading the value as text accepts both 12 and "12". "1.5" fails the digit check
				// and gives 0, while a lone "-" passes the check, then getInt throws, the
				// exception is caught and 0 is returned.
				sValue = object.getString( name );
				if( sValue == null || "".equals(sValue) )
					return 0;
				
				if( NumberUtils.isNumeric(sValue) ) {
					value = object.getInt( name );
				}else {
					return 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	} 
	
	public static long getLong( JSONObject object, String name ) {
		long value = 0;
		String sValue = "";
		
		if( object == null ) return value;
		
		if( object.has(name) ) {
			try {
				sValue = object.getString( name );
				if( sValue == null || "".equals(sValue) )
					return 0;
				
				if( NumberUtils.isNumeric(sValue) ) {
					value = object.getLong( name );
				}else{
					return 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	} 
	
	public static JSONArray getJSONArray( JSONObject object, String name ) {
		JSONArray value = null;
		
		if( object == null ) return value;
		
		if( object.has(name) ) {
			try {
				value = object.getJSONArray( name );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public static JSONObject getJSONObject( JSONObject object, String name ) {
		JSONObject value = null;
		
		if( object == null ) return value;
		
		if( object.has(name) ) {
			try {
				value = object.getJSONObject( name );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
}
