/*
 * Describes one app entry filled by two separate parsers. fromJson fills the menu fields and pulls
 * packetName and productCode out of a nested config string; parseVersion fills the version fields
 * from another JSON object. Both read a "url" key: fromJson stores it as openUrl and parseVersion
 * stores it as downloadUrl. uid is not taken from the JSON but from the current conversation id.
 * parsed starts at 0 and fromJson sets it to 1 as its last step.
 */
package com.nd.android.cloud.bean;

import org.json.JSONException;
import org.json.JSONObject;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.json.JsonUtils;

public class OapApp {

	private long uid;

	public int badge = 0;

	public int appId;

	public String code;

	public String name;

	public String menuType;

	public String openUrl;

	public String bussUrl;

	public String packetName;

	public String productCode;

	private boolean enabled;

	public String target;
	
	public int display;

	public int parsed = 0;

	public int ver;

	public String verName;

	public String downloadUrl;

	public String md5;

	public String notes;

	private String cfg;

	/**
	 * Parsed form of cfg; it starts null and is only replaced when cfg holds usable text.
	 */
	private JSONObject cfgJson = null;
	
	public OapApp () {

	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public void setUid (long uid) {
		this.uid = uid;
	}

	public void setCode (String code) {
		this.code = code;
	}

	public void fromJson (JSONObject json) {
		uid = ChatSessionManager.getInstance().getConversationId();
		appId = JsonUtils.getInt(json, "appid");
		code = JsonUtils.getString(json, "code");
		name = JsonUtils.getString(json, "name");
		menuType = JsonUtils.getString(json, "menutype");
		openUrl = JsonUtils.getString(json, "url");
		bussUrl = JsonUtils.getString(json, "bussurl");
		cfg = JsonUtils.getString(json, "cfg");
		// cfg is skipped when it is null, empty or the literal text "null", so packetName and
		// productCode keep their earlier values in those cases.
		if (cfg != null && !"".equals(cfg) && !cfg.equals("null")) {
			try {
				// cfg is itself a JSON string; it is parsed and then narrowed to its "30" object,
				// so only keys inside that object are read below.
				cfgJson = new JSONObject(cfg);
				cfgJson = JsonUtils.getJSONObject(cfgJson, "30");
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			if (cfgJson != null) {
				packetName = JsonUtils.getString(cfgJson, "packet_name");
				productCode = JsonUtils.getString(cfgJson, "product_code");
			}
		}
		target = JsonUtils.getString(json, "target");
		display = JsonUtils.getInt(json, "display");

		// Set only after all other fields are read.
		parsed = 1;
	}

	public void setEnabled (boolean enabled) {
		this.enabled = enabled;
	}

	public long getUid () {
		return uid;
	}

	public void setAppId (int appId) {
		this.appId = appId;
	}

	public void setName (String name) {
		this.name = name;
	}

	/**
	 * Fills only the version fields and leaves name, code and openUrl alone, so it can be applied
	 * to an object that fromJson has already filled, in either order.
	 */
	public void parseVersion (JSONObject json) {
		ver = JsonUtils.getInt(json, "ver");
		verName = JsonUtils.getString(json, "vername");
		downloadUrl = JsonUtils.getString(json, "url");
		md5 = JsonUtils.getString(json, "md5");
		notes = JsonUtils.getString(json, "notes");
	}

	public int getAppId () {
		return appId;
	}

	public void setVer (int ver) {
		this.ver = ver;
	}

	public void setMenuType (String menuType) {
		this.menuType = menuType;
	}

	public int getBadge () {
		return badge;
	}

	public void setOpenUrl (String openUrl) {
		this.openUrl = openUrl;
	}

	public String getCode () {
		return code;
	}

	public void setBussUrl (String bussUrl) {
		this.bussUrl = bussUrl;
	}

	public String getName () {
		return name;
	}

	public void setPacketName (String packetName) {
		this.packetName = packetName;
	}

	public String getMenuType () {
		return menuType;
	}

	public void setProductCode (String productCode) {
		this.productCode = productCode;
	}

	public String getOpenUrl () {
		return openUrl;
	}

	public void setTarget (String target) {
		this.target = target;
	}

	public String getBussUrl () {
		return bussUrl;
	}

	public void setVerName (String verName) {
		this.verName = verName;
	}

	public String getPacketName () {
		return packetName;
	}

	public void setDownloadUrl (String down_url) {
		this.downloadUrl = down_url;
	}

	public String getProductCode () {
		return productCode;
	}

	public void setMd5 (String md5) {
		this.md5 = md5;
	}

	public String getTarget () {
		return target;
	}

	public void setNotes (String notes) {
		this.notes = notes;
	}

	public int getVer () {
		return ver;
	}

	public String getVerName () {
		return verName;
	}

	public String getDownloadUrl () {
		return downloadUrl;
	}

	public String getMd5 () {
		return md5;
	}

	public String getNotes () {
		return notes;
	}

	public boolean isEnabled () {
		return enabled;
	}

	@Override
	public String toString () {
		// Lists the menu and version fields, leaving out badge, enabled, display, parsed and cfg.
		return "OapApp [uid=" + uid + ", appid=" + appId + ", code=" + code + ", name=" + name + ", menutype=" + menuType + ", open_url=" + openUrl
				+ ", buss_url=" + bussUrl + ", packet_name=" + packetName + ", product_code=" + productCode + ", target=" + target + ", ver=" + ver
				+ ", vername=" + verName + ", down_url=" + downloadUrl + ", md5=" + md5 + ", notes=" + notes + "]";
	}
}
