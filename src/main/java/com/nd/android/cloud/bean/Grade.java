/*
 * Holds one grade record read from JSON by parseJson, plus a selected flag for selection state.
 */
package com.nd.android.cloud.bean;

import android.util.Log;

import java.io.Serializable;

import com.nd.android.u.json.JsonUtils;

import org.json.JSONObject;

public class Grade implements Serializable {
	
	private int gradeId;
	
	private String gradeName;

	private int term;

	private int beginYear;

	private int status;
	
	private boolean selected;

	public int getGradeId() {
		return gradeId;
	}

	/**
	 * Ignores null. Otherwise it logs the raw object at debug level under the OapGrade tag, then
	 * assigns the five fields directly without going through setters. The selected flag is left
	 * untouched.
	 */
	public void parseJson(JSONObject j) {
		if (j != null) {
			Log.d("OapGrade", String.format("[json]=%s", j));

			this.gradeId = JsonUtils.getInt(j, "gradeid");
			this.gradeName = JsonUtils.getString(j, "gradename");
			this.term = JsonUtils.getInt(j, "term");
			this.beginYear = JsonUtils.getInt(j, "begin_year");
			this.status = JsonUtils.getInt(j, "status");
		}
	}

	/**
	 * @param selected the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return the gradeName
	 */
	public String getGradeName() {
		return gradeName;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}
}
