/*
 * Reports whether the whole string is an optional minus sign followed by digits; null gives false.
 */
package com.nd.android.u.json;

import java.util.regex.Pattern;

public class NumberUtils {
    public static boolean isNumeric(String string) {
    	if( string == null ) return false;
    	Pattern pattern = Pattern.compile ( "-?[0-9]*" );
    	return pattern.matcher( string ).matches();
    }
}
