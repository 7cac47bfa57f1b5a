/*
 * Maps numeric profile codes for unit type, role, gender and blood type to display labels, and
 * finds a label's position in a label array.
 */
package com.nd.android.u.cloud.update.text;

import java.util.HashMap;
import java.util.Map;

public class ProfileLabels {

	
	/**
	 * @param unitType 单位类型
	 */
	public static String getUnitTypeName(int unitType)
	{
		// Only 1 selects the first label; every other value gives the second.
		if(unitType == 1)
			return "学校";
		else
			return "普通单位";
	}
	
	public static String getRoleName(int role)
	{
		switch (role) {
		case 0:
		// Roles 0 and 1 share a label; labels carry leading spaces, and unknown roles give an
		// empty string.
		case 1:
			return "    职员";
		case 2:
			return "    学生";
		case 3:
			return "    家长";
		default:
			return "";
		}
	}
	public static Map genderMap = null;
	public static final String[] genderNames = new String[] {"保密", "男", "女"};


	public static String getGenderName( int gender )
	{
		// The map is built on the first call. Key 0 exists, but the gender > 0 test makes 0 return
		// an empty string like unknown codes, while 2 returns genderNames[2].
		if (genderMap == null)
		{
			genderMap = new HashMap();
			genderMap.put(0, genderNames[0]);
			genderMap.put(1, genderNames[1]);
			genderMap.put(2, genderNames[2]);
		}
		
		return (genderMap.containsKey(gender) && gender > 0) ? 
				(String)genderMap.get(gender) : "";
	}
	
		
	public static final String[] bloodTypeNames = new String[] {"保密", "A型", "B型", "AB型", "O型"};

	public static Map bloodTypeMap = null;
	
	public static String getBloodTypeName( int timetype )
	{

		if (bloodTypeMap == null)
		{
			bloodTypeMap = new HashMap();
			bloodTypeMap.put(0, bloodTypeNames[0]);
			bloodTypeMap.put(1, bloodTypeNames[1]);
			bloodTypeMap.put(2, bloodTypeNames[2]);
			bloodTypeMap.put(3, bloodTypeNames[3]);
			bloodTypeMap.put(4, bloodTypeNames[4]);
		}
		
		// Same rule as for gender: codes 1 to 4 return their label, and 0 or any other code
		// returns an empty string.
		return (bloodTypeMap.containsKey(timetype) && timetype > 0) ? 
				(String)bloodTypeMap.get(timetype) : "";
		
	}


	/**
	 * 获取数组在其中的索引
	 * @param comparedValue
	 * @param options
	 * @return
	 */
	public static int indexOfOption( String comparedValue, String[] options )
	{
		// Returns 0 for null input, for no match and for a match at index 0; only the compared
		// value is trimmed.
		if (comparedValue == null || options == null)
			return 0;
		
		for (int i = 0; i < options.length; i++)
		{
			if (comparedValue.trim().equals(options[i]))
				return i;			
		}

		return 0;
		
	}

}
