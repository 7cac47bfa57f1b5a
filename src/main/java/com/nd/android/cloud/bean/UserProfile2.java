/*
 * Holds a user's full profile, including unit details and flags for what to fetch, as a
 * serializable bean. The JSON constructor reads the core profile keys, and parseBasicInfo reads a
 * smaller set that adds unittype. Extended fields such as gender, birthday and address come only
 * from setters. getUnitId falls back to the logged-in user's unit when none is set and stores that
 * value, so a read can change the object. Fields are protected, so subclasses and classes in this
 * package can reach them directly and skip that fallback.
 */
package com.nd.android.cloud.bean;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.json.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserProfile2 implements Serializable
{
    protected long uid;
    protected int uapUid;
    protected String nickname;
    protected String joinDate; //入会时间
    protected String telephone;
    /**
     * A long, but the JSON constructor reads it with getInt, so from that path it only holds
     * values in int range.
     */
    protected long updateTime;
    protected String signature;
    protected int isActive;
    protected long friendUpdateTime;
    protected int sysAvatar;
    protected String username;
    protected String workId; //工号
    protected String studentId; //学号
    protected int type; //分类
    protected String duty;
    protected String mobilephone;
    protected String email;
    protected int unitId;
    protected String unitName;
    /**
     * Set from "unittype" only by parseBasicInfo, not by the JSON constructor.
     */
    protected int unitType;
    protected String unitTypeName;
    protected int unitLevel;
    /**
     * Read by the JSON constructor but not by parseBasicInfo.
     */
    protected String unitShortName;
    protected int isGetAll;
    protected int isGetExtInfo;
    /**
     * Starts at 1 while isGetAll and isGetExtInfo start at 0; neither the constructors nor
     * parseBasicInfo change any of the three.
     */
    protected int isGetFriend = 1;
    /**
     * A String here, unlike the int code in OapUser; setGender stores the given text as it is.
     */
    protected String gender;
    protected String birthday;
    protected String blood;
    protected String site;
    protected String description;
    protected String fax;
    protected String address;
    protected String postcode;
    
    
    public int getIsActive()
    {
        return isActive;
    }

    public int getSysAvatar()
    {
        return sysAvatar;
    }

    // 未设置单位时取登录信息中的单位
    public int getUnitId()
    {
        // When login info exists, its unit id is written into this.unitId, so later calls return
        // it without asking again, even if the login changes. If login info is null, or its unit
        // id is 0, the result is 0 and the lookup repeats on the next call.
        if (this.unitId == 0 && ChatSessionManager.getInstance().getLoginInfo() != null)
        {
            unitId = ChatSessionManager.getInstance().getLoginInfo().getUnitId();
        }
        return unitId;
    }

    public String getUnitName()
    {
        return unitName;
    }

    public long getUid()
    {
        return uid;
    }

    public long getFriendUpdateTime()
    {
        return friendUpdateTime;
    }

    public int getUnitLevel()
    {
        return unitLevel;
    }

    public int getIsGetExtInfo()
    {
        return isGetExtInfo;
    }

    public int getIsGetFriend()
    {
        return isGetFriend;
    }
    
    
    
    public void setType(int type)
    {
        this.type = type;
    }

    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }

    public void setUsername(String username2)
    {
        this.username = username2;
    }
    public String getUsername(){
    	return this.username;
    }

    public void setWorkId(String workId)
    {
        this.workId = workId;
    }

    public void setUapUid(int uapUserId)
    {
        this.uapUid = uapUserId;
    }

    public void setUid(long userId)
    {
        this.uid = userId;
    }

    public int getType()
    {
        return type;
    }

    public void setIsGetAll(int isGetAll)
    {
        this.isGetAll = isGetAll;
    }

    public void setFriendUpdateTime(long friendUpdateTime)
    {
        this.friendUpdateTime = friendUpdateTime;
    }

    public void setStudentId(String studentId)
    {
        this.studentId = studentId;
    }
    
    /**
     * Leaves every field at its Java default, except isGetFriend, which is 1.
     */
    public UserProfile2(){}
    
    /**
     * Reads the core profile keys only; gender, birthday, blood, site, description, fax, address,
     * postcode, unitType, unitTypeName, unitLevel and friendUpdateTime stay null or 0.
     */
    public UserProfile2(JSONObject json){
    	this.uid = JsonUtils.getLong(json, "uid");
        this.uapUid = JsonUtils.getInt(json, "uap_uid");
        this.nickname = JsonUtils.getString(json, "nickname");
        this.joinDate = JsonUtils.getString(json, "joindate");
        this.telephone = JsonUtils.getString(json, "telephone");
        this.signature = JsonUtils.getString(json, "signature");
        // The key "updatetime" goes through getInt and is widened to long.
        this.updateTime = JsonUtils.getInt(json, "updatetime");
        this.isActive = JsonUtils.getInt(json, "isactive");
        this.sysAvatar = JsonUtils.getInt(json, "sysavatar");
        this.username = JsonUtils.getString(json, "username");
        this.type = JsonUtils.getInt(json, "type");
        this.workId = JsonUtils.getString(json, "workid");
        this.duty = JsonUtils.getString(json, "duty");
        this.mobilephone = JsonUtils.getString(json, "mobilephone");
        this.email = JsonUtils.getString(json, "email");
        // A JSON unit id of 0 lets getUnitId substitute the login unit later.
        this.unitId = JsonUtils.getInt(json, "unitid");
        this.unitName = JsonUtils.getString(json, "unitname");
        this.unitShortName = JsonUtils.getString(json, "unitshortname");
        this.studentId = JsonUtils.getString(json, "studentid");
        
    }
    /**
     * Refreshes identity, role and unit keys on an existing object. It does not read uap_uid,
     * nickname, joindate, telephone, signature, updatetime, isactive or unitshortname, so those
     * keep their values.
     */
    public void parseBasicInfo(JSONObject json){
    	this.uid = JsonUtils.getLong(json, "uid");
        this.username = JsonUtils.getString(json, "username");
        this.type = JsonUtils.getInt(json, "type");
        this.workId = JsonUtils.getString(json, "workid");
        this.studentId = JsonUtils.getString(json, "studentid");
        this.duty = JsonUtils.getString(json, "duty");
        this.mobilephone = JsonUtils.getString(json, "mobilephone");
        this.email = JsonUtils.getString(json, "email");
        this.sysAvatar = JsonUtils.getInt(json, "sysavatar");
        this.unitId = JsonUtils.getInt(json, "unitid");
        this.unitName = JsonUtils.getString(json, "unitname");
        this.unitType = JsonUtils.getInt(json, "unittype");
        
    }
    
    
    public String getWorkId()
    {
        return workId;
    }

    public void setUnitType(int unitType)
    {
        this.unitType = unitType;
    }

    public void setDuty(String duty)
    {
        this.duty = duty;
    }

    public String getStudentId()
    {
        return studentId;
    }

    public void setSysAvatar(int avatarId)
    {
        this.sysAvatar = avatarId;
    }

    public void setUnitShortName(String unitShortName)
    {
        this.unitShortName = unitShortName;
    }

    public String getDuty()
    {
        return duty;
    }

    public void setUnitId(int unitId)
    {
        this.unitId = unitId;
    }

    public void setUnitTypeName(String unitTypeName)
    {
        this.unitTypeName = unitTypeName;
    }

    public String getMobilephone()
    {
        return mobilephone;
    }

    public void setUnitLevel(int unitLevel)
    {
        this.unitLevel = unitLevel;
    }

    public void setMobilephone(String mobilePhone2)
    {
        this.mobilephone = mobilePhone2;
    }

    public String getUnitShortName()
    {
        return unitShortName;
    }

    public void setIsGetExtInfo(int uapStatusId2)
    {
        this.isGetExtInfo = uapStatusId2;
    }

    public void setEmail(String email2)
    {
        this.email = email2;
    }

    public String getUnitTypeName()
    {
        return unitTypeName;
    }

    public void setIsGetFriend(int activeStatusId2)
    {
        this.isGetFriend = activeStatusId2;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getEmail()
    {
        return email;
    }

    public void setGender(String genderText)
    {
        this.gender = genderText;
    }

    public int getUapUid()
    {
        return uapUid;
    }

    public void setBirthday(String birthday2)
    {
        this.birthday = birthday2;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setBlood(String blood2)
    {
        this.blood = blood2;
    }

    public String getJoinDate()
    {
        return joinDate;
    }

    public void setSite(String site2)
    {
        this.site = site2;
    }

    /**
     * No code here sets this apart from setGender, so it is null until that is called.
     */
    public String getGender()
    {
        return gender;
    }

    public void setDescription(String description2)
    {
        this.description = description2;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public void setFax(String fax2)
    {
        this.fax = fax2;
    }

    public String getBlood()
    {
        return blood;
    }

    public void setAddress(String address2)
    {
        this.address = address2;
    }

    public String getSite()
    {
        return site;
    }

    public void setPostcode(String postcode2)
    {
        this.postcode = postcode2;
    }

    public int getIsGetAll()
    {
        return isGetAll;
    }

    public void setJoinDate(String joinDate2)
    {
        this.joinDate = joinDate2;
    }

    public int getUnitType()
    {
        return unitType;
    }

    public void setTelephone(String telePhone)
    {
        this.telephone = telePhone;
    }

    public String getDescription()
    {
        return description;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }

    public String getFax()
    {
        return fax;
    }

    public void setUnitName(String unitName)
    {
        this.unitName = unitName;
    }

    public String getAddress()
    {
        return address;
    }

    public String getPostcode()
    {
        return postcode;
    }

    public String getTelephone()
    {
        return telephone;
    }

    public String getSignature()
    {
        return signature;
    }

    public long getUpdateTime()
    {
        return updateTime;
    }

    @Override
    public String toString() {
        // Omits isGetFriend, unitTypeName, unitLevel and unitShortName.
        StringBuffer buffer = new StringBuffer();
        buffer.append(" uid=" + uid);
        buffer.append(" uap_uid=" + uapUid);
        buffer.append(" nickname=" + nickname);
        buffer.append(" joindate=" + joinDate);
        buffer.append(" telephone=" + telephone);
        buffer.append(" signature=" + signature);
        buffer.append(" updatetime=" + updateTime);
        buffer.append(" isactive=" + isActive);
        buffer.append(" sysavatar=" + sysAvatar);
        buffer.append(" username=" + username);
        buffer.append(" type=" + type);
        buffer.append(" workid=" + workId);
        buffer.append(" duty=" + duty);
        buffer.append(" mobilephone=" + mobilephone);
        buffer.append(" email=" + email);
        // Reads the unitId field directly, not getUnitId, so before the login fallback has run
        // this prints 0.
        buffer.append(" unitid=" + unitId);
        buffer.append(" unitname=" + unitName);
        buffer.append(" studentid=" + studentId);
        buffer.append(" gender=" + gender);
        buffer.append(" birthday=" + birthday);
        buffer.append(" blood=" + blood);
        buffer.append(" site=" + site);
        buffer.append(" description=" + description);
        buffer.append(" fax=" + fax);
        // The address field is printed under the label "addr".
        buffer.append(" addr=" + address);
        buffer.append(" postcode=" + postcode);
        buffer.append(" friend_updatetime=" + friendUpdateTime);
        buffer.append(" unittype=" + unitType);
        buffer.append(" isgetall=" + isGetAll);
        buffer.append(" isgetextinfo=" + isGetExtInfo);

        return buffer.toString();
    }
}
