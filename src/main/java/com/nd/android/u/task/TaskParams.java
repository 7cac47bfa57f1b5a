/*
 * String-keyed bag of task arguments; a missing key reads as null.
 */
package com.nd.android.u.task;

import java.util.HashMap;

public class TaskParams {
	private HashMap values = null;

	public TaskParams() {
		this.values = new HashMap();
	}

	public Object get(String paramString) {
		return this.values.get(paramString);
	}

	public void put(String key, int i) {
		values.put(key, i);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	/**
	 * Numbers are truncated (3.9 gives 3) and strings are parsed. A missing key, bad text or any
	 * other type all end in one Exception that names the key.
	 */
	public int getInt(String key) throws Exception {
		Object value = get(key);
		try {
			if (value instanceof Number)
				return ((Number) value).intValue();
			return Integer.parseInt((String) value);
		}
		catch (Exception e) {
			throw new Exception(key + " is not an int.");
		}
	}

	public String getString(String paramString) {
		Object localObject = get(paramString);

		if (localObject == null) {
			return null;
		}

		return localObject.toString();
	}
}
