/*
 * Holds one recommended software entry as received from the server and as stored in the
 * software_recommend table. parseFromJson fills every field from a JSON object whose keys are that
 * table's column names. The rest of the class is plain getters and setters. Serializable lets an
 * instance be passed whole through Java serialization.
 */
package com.nd.rj.common.recommend.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftInfo implements Serializable{


    private int softInfoVersion; // 同步软件的版本号
    private int softId;         //  同步的软件的id
    /**
     * Read from nAppVersoin, the same name as the software_recommend column.
     */
    private int appVersion;
    private int appId;
    private String appName;
    /**
     * Numeric version read from nSoftVersoin, separate from the text version softVersionName read
     * from sSoftversion.
     */
    private int softVersion ;

    /**
     * Read from sTypeName.
     */
    private String typeName;

    private int typeSort; // 排序
    private int softIdVersion; // 同步软件的最新版本
    private int softSort; // 软件在列表的排序

    /**
     * Read from nOptFlag, and the table defaults it to 0.
     */
    private int optFlag;
    private int previewPathFlag; // 预览图同步
    private int previewPathFlagTime; // 同步时间

    /**
     * Read from nIcoPathFlag, and icoPathFlagTime from nIcoPathFlagTime, in the same way as the
     * preview pair above.
     */
    private int icoPathFlag;
    private int icoPathFlagTime;

    /**
     * Read from sShelves, stored in a varchar(100) column.
     */
    private String shelves;
    private int softInfoId;
    private String softVersionName; // 软件版本名称
    private String softName;
    /**
     * Filled from the key sScompany, not from a key named company.
     */
    private String company;
    private String previewPath;
    private String packageName;
    private String icoPath;
    /**
     * Filled from the key sDsescribe, a column declared varchar(2000).
     */
    private String describe;
    private String license;
    private String softUrl;
    /**
     * Read with getDouble and narrowed to float, so 4.5 is kept exactly but digits beyond float
     * precision are lost. The column defaults to 0.000.
     */
    private float rating;

    /**
     * @return the softInfoVersion
     */
    public int getSoftInfoVersion() {
        // Comes from nSoftInfoversion, the last key parseFromJson reads, so it stays 0 unless
        // parsing fully succeeded or the setter was used.
        return softInfoVersion;
    }

    /**
     * @return the softId
     */
    public int getSoftId() {
        // Comes from nSoftId, the primary key of software_recommend.
        return softId;
    }

    /**
     * @param rating the rating to set
     */
    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * @param softId the softId to set
     */
    public void setSoftId(int softId) {
        this.softId = softId;
    }

    /**
     * @param appName the appName to set
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns true only when every key is present and convertible. getInt and getString throw
     * JSONException on a missing key, which is caught here, so the object keeps the fields read
     * before the failure and leaves the rest at their previous values.
     */
    public boolean parseFromJson(JSONObject jo) {
        boolean ret = false;

        try {
            // Keys are read in this order. If nAppVersoin were missing, softId would already be
            // set while every field after it stays unchanged.
            this.softId = jo.getInt("nSoftId");
            this.appVersion = jo.getInt("nAppVersoin");
            this.appId = jo.getInt("nAppId");
            this.appName = jo.getString("sAppName");
            this.softVersion = jo.getInt("nSoftVersoin");
            this.typeName = jo.getString("sTypeName");
            this.typeSort = jo.getInt("nTypeSort");
            this.softIdVersion = jo.getInt("nSoftIdVersion");
            this.softSort = jo.getInt("nSoftSort");
            this.optFlag = jo.getInt("nOptFlag");

            this.previewPathFlag = jo.getInt("nPreviewPathFlag");
            this.previewPathFlagTime = jo.getInt("nPreviewPathFlagTime");
            this.icoPathFlag = jo.getInt("nIcoPathFlag");
            this.icoPathFlagTime = jo.getInt("nIcoPathFlagTime");

            this.shelves = jo.getString("sShelves");
            this.softInfoId = jo.getInt("nSoftInfoId");
            this.softVersionName = jo.getString("sSoftversion");
            this.softName = jo.getString("sSoftName");
            this.company = jo.getString("sScompany");
            this.previewPath = jo.getString("sPreviewPath");
            this.packageName = jo.getString("sPackageName");
            this.icoPath = jo.getString("sIcoPath");
            this.describe = jo.getString("sDsescribe");
            this.license = jo.getString("sLicense");
            this.softUrl = jo.getString("sSoftUrl");
            this.rating = (float) jo.getDouble("fRating");
            // Read last, so it is assigned only when every earlier key parsed.
            this.softInfoVersion = jo.getInt("nSoftInfoversion");
            
            ret = true;
        } catch (JSONException e) {
            // The failure is only printed, and callers learn of it through the false return.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * @return the appVersion
     */
    public int getAppVersion() {
        return appVersion;
    }

    /**
     * @param appVersion the appVersion to set
     */
    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * @param typeName the typeName to set
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * @return the appId
     */
    public int getAppId() {
        return appId;
    }

    /**
     * @param shelves the shelves to set
     */
    public void setShelves(String shelves) {
        this.shelves = shelves;
    }

    /**
     * @param appId the appId to set
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * @return the appName
     */
    public String getAppName() {
        // Holds sAppName as parsed, or null if parsing stopped before that key and no setter was
        // called.
        return appName;
    }

    /**
     * @param softVersionName the softVersionName to set
     */
    public void setSoftVersionName(String softVersionName) {
        this.softVersionName = softVersionName;
    }

    /**
     * @param softVersion the softVersion to set
     */
    public void setSoftVersion(int softVersion) {
        this.softVersion = softVersion;
    }

    /**
     * @return the softVersion
     */
    public int getSoftVersion() {
        return softVersion;
    }

    /**
     * @param softName the softName to set
     */
    public void setSoftName(String softName) {
        this.softName = softName;
    }

    /**
     * @param typeSort the typeSort to set
     */
    public void setTypeSort(int typeSort) {
        this.typeSort = typeSort;
    }

    /**
     * @return the typeName
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @param company the company to set
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * @param softIdVersion the softIdVersion to set
     */
    public void setSoftIdVersion(int softIdVersion) {
        this.softIdVersion = softIdVersion;
    }

    /**
     * @return the typeSort
     */
    public int getTypeSort() {
        return typeSort;
    }

    /**
     * @param previewPath the previewPath to set
     */
    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    /**
     * @param softSort the softSort to set
     */
    public void setSoftSort(int softSort) {
        this.softSort = softSort;
    }

    /**
     * @return the softIdVersion
     */
    public int getSoftIdVersion() {
        return softIdVersion;
    }

    /**
     * @param packageName the packageName to set
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @param optFlag the optFlag to set
     */
    public void setOptFlag(int optFlag) {
        this.optFlag = optFlag;
    }

    /**
     * @return the softSort
     */
    public int getSoftSort() {
        return softSort;
    }

    /**
     * @param icoPath the icoPath to set
     */
    public void setIcoPath(String icoPath) {
        this.icoPath = icoPath;
    }

    /**
     * @param previewPathFlag the previewPathFlag to set
     */
    public void setPreviewPathFlag(int previewPathFlag) {
        this.previewPathFlag = previewPathFlag;
    }

    /**
     * @return the optFlag
     */
    public int getOptFlag() {
        return optFlag;
    }

    /**
     * @param describe the describe to set
     */
    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * @param previewPathFlagTime the previewPathFlagTime to set
     */
    public void setPreviewPathFlagTime(int previewPathFlagTime) {
        this.previewPathFlagTime = previewPathFlagTime;
    }

    /**
     * @return the previewPathFlag
     */
    public int getPreviewPathFlag() {
        return previewPathFlag;
    }

    /**
     * @param license the license to set
     */
    public void setLicense(String license) {
        this.license = license;
    }

    /**
     * @param icoPathFlag the icoPathFlag to set
     */
    public void setIcoPathFlag(int icoPathFlag) {
        this.icoPathFlag = icoPathFlag;
    }

    /**
     * @return the previewPathFlagTime
     */
    public int getPreviewPathFlagTime() {
        return previewPathFlagTime;
    }

    /**
     * @param softUrl the softUrl to set
     */
    public void setSoftUrl(String softUrl) {
        this.softUrl = softUrl;
    }

    /**
     * @param icoPathFlagTime the icoPathFlagTime to set
     */
    public void setIcoPathFlagTime(int icoPathFlagTime) {
        this.icoPathFlagTime = icoPathFlagTime;
    }

    /**
     * @return the icoPathFlag
     */
    public int getIcoPathFlag() {
        return icoPathFlag;
    }

    /**
     * @param softInfoId the softInfoId to set
     */
    public void setSoftInfoId(int softInfoId) {
        this.softInfoId = softInfoId;
    }

    /**
     * @return the icoPathFlagTime
     */
    public int getIcoPathFlagTime() {
        return icoPathFlagTime;
    }

    /**
     * @param softInfoVersion the softInfoVersion to set
     */
    public void setSoftInfoVersion(int softInfoVersion) {
        this.softInfoVersion = softInfoVersion;
    }

    /**
     * @return the shelves
     */
    public String getShelves() {
        return shelves;
    }

    /**
     * @return the softInfoId
     */
    public int getSoftInfoId() {
        // Comes from nSoftInfoId. The table defaults this column to 1, while an unparsed object
        // returns 0.
        return softInfoId;
    }

    /**
     * @return the softVersionName
     */
    public String getSoftVersionName() {
        return softVersionName;
    }

    /**
     * @return the softName
     */
    public String getSoftName() {
        return softName;
    }

    /**
     * @return the company
     */
    public String getCompany() {
        return company;
    }

    /**
     * @return the previewPath
     */
    public String getPreviewPath() {
        return previewPath;
    }

    /**
     * @return the packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @return the icoPath
     */
    public String getIcoPath() {
        return icoPath;
    }

    /**
     * @return the describe
     */
    public String getDescribe() {
        return describe;
    }

    /**
     * @return the license
     */
    public String getLicense() {
        return license;
    }

    /**
     * @return the softUrl
     */
    public String getSoftUrl() {
        return softUrl;
    }

    /**
     * @return the rating
     */
    public float getRating() {
        // Returns the float narrowed in parseFromJson, or 0.0 for an object never parsed or set.
        return rating;
    }

}
