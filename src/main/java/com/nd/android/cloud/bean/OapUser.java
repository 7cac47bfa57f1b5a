/*
 * Holds one contact's profile as a serializable bean and fills it from server JSON in several
 * partial passes. Most string fields start as "" and resetFields puts 22 of them back to "", while
 * numeric fields, guardians and the two spell fields keep their values. Each parse method reads
 * its own set of keys (basic, work, note or extra), so a full profile is built by calling several
 * of them on the same object; keys a method doesn't read keep whatever was there. parseGuardians
 * builds nested OapUser objects through parseWorkInfo, and getDeptList turns the depts string into
 * one MemberInfo row per department.
 */
package com.nd.android.cloud.bean;

import com.nd.android.u.json.JsonUtils;
import com.nd.android.u.json.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OapUser implements Serializable
{
    /**
     * Set only through setOapUid; none of the parse methods read it, so objects built from JSON
     * keep 0 here until a caller sets it.
     */
    private long oapUid;
    /**
     * Read from "uap_uid"; getUapStatus reduces it to 0 or 1.
     */
    private int uapUid;
    private long uid;
    private String username = "";
    private String nickname = "";
    private String signature = "";
    private String workId; //工号
    private String studentId; //学号
    private String joinDate = ""; //入会时间
    private int type; //分类
    private int gender;
    /**
     * Comma-separated tokens; getDeptList drops the first and last character of each before
     * reading a department id. Null or "" means no department.
     */
    private String depts="";
    private String duty;
    private int unitId;
    private String unitName = "";
    private int sysAvatar;
    private String updateTime = "";
    /**
     * Stays null until parseGuardians sees a "guardians" array, and then holds OapUser entries.
     */
    private List guardians;
    private int isActive;
    private int sourceFlag;
    private String spell1="";
    private String spell2="";
    
    //有备注时取备注，否则取用户名作为默认显示名
    public String getDisplayName(){
    	// The literal text "null" counts as no note, as do null and ""; e.g. note "null" with
    	// username "abc" gives "abc".
    	return  note != null && !note.equals("") && !note.equals("null")  ? note: username;
    }
    
    
    /**
     * Returns the stored list itself, or null if parseGuardians has never received a guardians
     * array.
     */
    public List getGuardians()
    {
        return guardians;
    }

    public long getOapUid()
    {
        return oapUid;
    }
    
    public void setUapUid(int uapUid)
    {
        this.uapUid = uapUid;
    }
    public void setGender(int gender)
    {
        this.gender = gender;
    }
    public int getUapUid()
    {
        return uapUid;
    }
    
    public void setUsername(String username)
    {
        this.username = username;
    }
    /**
     * Same value as getUsername; both read the one username field.
     */
    public String getUserName()
    {
        return username;
    }

    public String getUsername()
    {
        return username;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }
    public String getNickname()
    {
        return nickname;
    }
    
    public void setSignature(String signature)
    {
        this.signature = signature;
    }
    public String getSignature()
    {
        return signature;
    }
    
    public void setJoinDate(String joinDate)
    {
        this.joinDate = joinDate;
    }
    public String getJoinDate()
    {
        return joinDate;
    }
    public int getGender()
    {
        return gender;
    }
    
    public void setTelephone(String telephone)
    {
        this.telephone = telephone;
    }
    public String getTelephone()
    {
        return telephone;
    }
    
    public void setMobilephone(String mobilephone)
    {
        this.mobilephone = mobilephone;
    }
    public String getMobilephone()
    {
        return mobilephone;
    }
    
    public void setEmail(String email)
    {
        this.email = email;
    }
    public String getEmail()
    {
        return email;
    }
    
    public void setUid(long uid)
    {
        this.uid = uid;
    }
    public long getUid()
    {
        return uid;
    }
    
    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }
    public String getUpdateTime()
    {
        return updateTime;
    }
    
    public void setDepts(String depts)
    {
        this.depts = depts;
    }
    public String getDepts()
    {
        return depts;
    }
    
    public String getUnitName()
    {
        return unitName;
    }
    public void setUnitName(String unitName)
    {
    	this.unitName = unitName;
    }

    public void setNote(String note)
    {
        this.note = note;
    }
    public String getNote()
    {
        return note;
    }
    
    public void setAddr(String addr)
    {
        this.addr = addr;
    }
    public String getAddr()
    {
        return addr;
    }
    
    public void setFax(String fax)
    {
        this.fax = fax;
    }
    public String getFax()
    {
        return fax;
    }
    
    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }
    /**
     * Maps null to "" and the all-zero date "0000-00-00" to "-" so callers can show the result
     * directly; any other text, including "", is returned unchanged.
     */
    public String getBirthday()
    {
    	if(birthday == null)
    		return "";
    	else if (birthday.equals("0000-00-00"))
    		return "-";
        
    	return birthday;
    }
    
    public String getBlood()
    {
        return blood;
    }
    
    public String getSite()
    {
        return site;
    }
    public void setSite(String site)
    {
    	this.site = site;
    }
    
    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
    	this.description = description;
    }
    
    public String getPostcode()
    {
        return postcode;
    }
    public void setPostcode(String postcode)
    {
    	this.postcode = postcode;
    }
    public String getWorkId()
    {
        return workId;
    }
    public void setWorkId(String workId)
    {
        this.workId = workId;
    }
    
    public String getDuty()
    {
        return duty;
    }
    public void setDuty(String duty)
    {
    	this.duty = duty;
    }

    public int getType() {
        return type;
    }
    public void setType(int type)
    {
        this.type = type;
    }
    
    public int getUnitId()
    {
        return unitId;
    }
    public void setUnitId(int unitId)
    {
        this.unitId = unitId;
    }
    public int getSysAvatar()
    {
        return sysAvatar;
    }
    public void setSysAvatar(int sysAvatar)
    {
        this.sysAvatar = sysAvatar;
    }
    
    public void setOapUid(long oapUid)
    {
        this.oapUid = oapUid;
    }

    
    public String getStudentId()
    {
        return studentId;
    }
    public void setStudentId(String studentId)
    {
        this.studentId = studentId;
    }

    
    /**
     * Declared after the methods but still initialized before any constructor body runs; the
     * fields here without an initializer start as null until resetFields sets them to "".
     */
    private String telephone;
    private String mobilephone;
    private String email;
    private String note="";
    private String addr="";
    private String fax="";
    private String birthday="";
    private String blood="";
    private String site="";
    private String description="";
    private String postcode="";
    private String extraInfo;
    
    
    /**
     * Field initializers have already set most strings to ""; resetFields also turns workId,
     * studentId, duty, telephone, mobilephone, email and extraInfo from null into "".
     */
    public OapUser() {
        super();
        resetFields();
    }
    
    /**
     * Clears the string fields first, then reads only the basic-info keys; type, unitId, isActive,
     * duty and note keep their defaults (0 or "") until another parse method or setter fills them.
     */
    public OapUser(JSONObject obj){
        resetFields();
        parseBasicInfo(obj);
   }
    
    /**
     * 获取所有部门
     */
    public List getDeptList(){
        // Returns one MemberInfo (a uu_unitrelation row) per department. If no departments are set,
        // the list holds a single row with department id 0, so the list is never empty in that case.
        List result = new ArrayList();
        
        // Only null and "" come here. A value such as "," goes to the split path, which yields no
        // tokens, so the result is then an empty list.
        if (depts == null || "".equals(depts))
        {
            MemberInfo handler = new MemberInfo();
            handler.setOapUid(getOapUid());
            handler.setUid(uid);
            handler.setUnitId(unitId);
            handler.setDeptId(0);
            handler.setUpdateTime(this.getUpdateTime());
            result.add(handler);
            return result;
        }

        // String.split drops trailing empty strings, so "(1),(2)," still gives two tokens, while
        // the empty token in "(1),,(2)" makes substring throw and is skipped by the catch below.
        String []deptArray = depts.split(",");
        if(deptArray == null) return result;
       
        for(String dept:deptArray){
            MemberInfo handler = new MemberInfo();
            handler.setOapUid(this.getOapUid());
            handler.setUid(uid);
            handler.setUnitId(unitId);
            handler.setUpdateTime(this.getUpdateTime());
            try {
                // Drops the first and last character of the token; e.g. "(12)" yields "12". A
                // one-character token makes substring(1, 0) throw, so that department is left out.
                String deptSub = dept.substring(1, dept.length() - 1);
                if (NumberUtils.isNumeric(deptSub)) {
                    // If NumberUtils.isNumeric accepts text that Integer.valueOf cannot parse,
                    // such as a value beyond int range, the exception reaches the catch and that
                    // department is skipped.
                    handler.setDeptId(Integer.valueOf(deptSub));
                }
                else {
                    // Non-numeric inner text still produces a row, with department id 0.
                    handler.setDeptId(0);
                }
                result.add(handler);
            }
            catch (RuntimeException e) {
                // Only the failing token is lost; the loop goes on with the next one.
                e.printStackTrace();
            }
        }
        return result;
    }
    
    public int getUapStatus(){
    	// Any non-zero uapUid, e.g. 5 or -1, gives 1; only 0 gives 0.
    	return this.uapUid == 0 ? 0: 1;
    }
    public void setIsActive(int isActive){
    	this.isActive = isActive;
    }
    public int getIsActive(){
    	return this.isActive;
    }
    
    /**
     * Resets 22 string fields to "" but leaves numeric fields, guardians, spell1 and spell2 as
     * they are, so a reused object is not fully cleared.
     */
    public void resetFields() {
        username = "";
        nickname = "";
        signature = "";
        joinDate = "";
        telephone = "";
        mobilephone = "";
        email = "";
        updateTime = "";
        depts = "";
        unitName = "";
        note = "";
        addr = "";
        fax = "";
        birthday = "";
        blood = "";
        site = "";
        description = "";
        postcode = "";
        workId = "";
        duty = "";
        studentId="";
        extraInfo="";
    }
    
    public void parseGuardians(JSONObject userJson)
    {
    	// When JsonUtils returns null for this key, the guardians field is left as it was.
    	JSONArray guardiansArray = JsonUtils.getJSONArray(userJson, "guardians");
		if (guardiansArray != null)
		{
			// Guardians are appended, not replaced, so calling this twice with the same JSON lists
			// every guardian twice.
			if (this.guardians == null)
	        {
	            this.guardians = new ArrayList();
	        }
			
			for (int i = 0; i < guardiansArray.length(); i++)
			{
				// Entries for which JsonUtils yields no object are skipped.
				JSONObject obj = JsonUtils.getJSONObjectAt(guardiansArray, i);
				if (obj != null)
		        {    
					OapUser guardian = new OapUser();
					// Guardians are read with the work-info key set, so they carry duty, unitId
					// and isActive but not gender, depts or the spell fields.
					guardian.parseWorkInfo(obj);
					// Forces type 3 on every guardian, replacing the "type" value parseWorkInfo
					// just read.
					guardian.setType(3);
					if (guardians == null)
			        {
			            guardians = new ArrayList();
			        }
					guardians.add(guardian);
		        }
			}
		}
    }
    
    public String getExtraInfo(){
    	return this.extraInfo;
    }
    public void setExtraInfo(String str){
    	this.extraInfo = str;
    }
    
    public void setSourceFlagValue(int source){
    	this.sourceFlag = source;
    }
    public int getSourceFlag(){
    	return this.sourceFlag;
    }
    
    /**
     * Reads identity, contact and department keys. It does not touch type, duty, unitId, isActive
     * or note, so pair it with parseWorkInfo or parseNoteInfo when those are needed.
     */
    public void parseBasicInfo(JSONObject obj) {
        uid = JsonUtils.getLong(obj, "uid");
        uapUid = JsonUtils.getInt(obj, "uap_uid");
        username = JsonUtils.getString(obj, "username");
        nickname = JsonUtils.getString(obj, "nickname");
        signature = JsonUtils.getString(obj, "signature");
        joinDate = JsonUtils.getString(obj, "joindate");
        gender = JsonUtils.getInt(obj, "gender");
        telephone = JsonUtils.getString(obj, "telephone");
        mobilephone = JsonUtils.getString(obj, "mobilephone");
        email = JsonUtils.getString(obj, "email");
        updateTime = JsonUtils.getString(obj, "updatetime");
        workId = JsonUtils.getString(obj, "workid");
        depts = JsonUtils.getString(obj, "depts");
        unitName = JsonUtils.getString(obj, "unitname");
        sysAvatar = JsonUtils.getInt(obj,"sysavatar");
        studentId =  JsonUtils.getString(obj,"studentid");
        spell1 = JsonUtils.getString(obj, "spell1");
        spell2 = JsonUtils.getString(obj, "spell2");
    }
    
    /**
     * Shares the identity and contact keys with parseBasicInfo but also reads type, duty, isactive
     * and unitid, and skips gender, depts and the spell fields.
     */
    public void parseWorkInfo(JSONObject obj) {
        uid = JsonUtils.getLong(obj, "uid");
        uapUid = JsonUtils.getInt(obj, "uap_uid");
        username = JsonUtils.getString(obj, "username");
        nickname = JsonUtils.getString(obj, "nickname");
        workId = JsonUtils.getString(obj, "workid");
        type = JsonUtils.getInt(obj, "type");
        joinDate = JsonUtils.getString(obj, "joindate");
        duty = JsonUtils.getString(obj, "duty");
        telephone = JsonUtils.getString(obj, "telephone");
        mobilephone = JsonUtils.getString(obj, "mobilephone");
        email = JsonUtils.getString(obj, "email");
        signature = JsonUtils.getString(obj, "signature");
        updateTime = JsonUtils.getString(obj, "updatetime");
        isActive = JsonUtils.getInt(obj, "isactive");
        sysAvatar = JsonUtils.getInt(obj,"sysavatar");
        unitId = JsonUtils.getInt(obj,"unitid");
        unitName = JsonUtils.getString(obj,"unitname");
        studentId =  JsonUtils.getString(obj,"studentid");
    }
    
    /**
     * The only parse method that sets note, which getDisplayName prefers over username.
     */
    public void parseNoteInfo(JSONObject obj) {
        uid = JsonUtils.getLong(obj, "uid");
        uapUid = JsonUtils.getInt(obj, "uap_uid");
        username = JsonUtils.getString(obj, "username");
        nickname = JsonUtils.getString(obj, "nickname");
        signature = JsonUtils.getString(obj, "signature");
        note = JsonUtils.getString(obj, "note");        
        updateTime = JsonUtils.getString(obj, "updatetime");
        sysAvatar = JsonUtils.getInt(obj,"sysavatar");
        isActive = JsonUtils.getInt(obj, "isactive");
        spell1 = JsonUtils.getString(obj, "spell1");
        spell2 = JsonUtils.getString(obj, "spell2");
    }
    
    /**
     * Reads only extended profile keys. Gender is also set by parseBasicInfo, so whichever of the
     * two runs last decides it.
     */
    public void parseExtraInfo(JSONObject obj) {
        gender = JsonUtils.getInt(obj, "gender");
        fax = JsonUtils.getString(obj, "fax");
        birthday = JsonUtils.getString(obj, "birthday");
        blood = JsonUtils.getString(obj, "blood");
        site = JsonUtils.getString(obj, "site");
        description = JsonUtils.getString(obj, "description");
        postcode = JsonUtils.getString(obj, "postcode");
        addr = JsonUtils.getString(obj, "addr");
        
        JSONArray emailsJSON = JsonUtils.getJSONArray(obj, "emails");
        if(emailsJSON != null){
        	emailsJSON.length();
        }
        
    }
    public String getSpell1(){
    	return this.spell1;
    }
    public void setSpell1(String spell1){
    	this.spell1 = spell1;
    }
    public String getSpell2(){
    	return this.spell2;
    }
    public void setSpell2(String spell2){
    	this.spell2 = spell2;
    }

    /**
     * Codes 1 and 2 give the Chinese labels for male and female; 0 and every other value give the
     * label for undisclosed.
     */
    public String getGenderText(){
        switch (this.gender)
        {
        case 0:
            return "保密";
        case 1:
            return "男";
        case 2:
            return "女";
        default:
            return "保密";
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[oapuser]");
        // Prints oapUid under the label "uid", not the uid field, so objects filled only from JSON
        // show 0 here.
        buffer.append(",uid=" + oapUid);
        buffer.append(",username=" + username);
        
        return buffer.toString();
    }
}
