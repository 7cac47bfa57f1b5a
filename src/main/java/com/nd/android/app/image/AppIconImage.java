/*
 * Value object identifying one app icon by uid, appId, url and code. It serves as the key for
 * pending callbacks and travels between threads inside a message Bundle, so it supports both
 * Parcelable and Serializable.
 */
package com.nd.android.app.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.android.u.chat.image.ImageManager;

import java.io.Serializable;

/**
 * 应用图标信息
 *
 */
public class AppIconImage implements Parcelable, Serializable{
	long uid;
	int appId;
	String url;
	String code;
	
	public static final Parcelable.Creator  CREATOR= new AppIconImageCreator();;
	
	public AppIconImage(){
		super();
	}
	
	public AppIconImage(long uid,int appId,String url,String code){
		super();
		this.uid = uid;
		this.url = url;
		this.appId=appId;
		this.code=code;
	}
	
	public long getUid() {
		return uid;
	}

	public int getAppId() {
		return appId;
	}
 
	public String getUrl() {
		return url;
	}
	
	public String getCode()
	{
		return code;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * 获取文件名(唯一）
	 */
	public String getLocalFileName()
	{
		// Without a non-empty url the name is built from uid and appId; with one, it is
		// ImageManager.md5 of the url, so equal urls share a file name.
		String fileName = uid+appId+".png";

		if(url!=null&&!"".equals(url))
			fileName = ImageManager.md5(url);

		return fileName;
	}
	
	@Override
	public boolean equals(Object object)
	{
		if(object instanceof AppIconImage)
		{
			AppIconImage image = (AppIconImage)object;
			// Equality needs non-null code and url on this side, so an instance with either one
			// null never equals anything, not even itself, and cannot be found again as a map key.
			if(uid==image.uid&&code!=null&&code.equals(image.getCode())&&appId==image.appId&&url!=null&&url.equals(image.getUrl()))
				return true;
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Only uid is hashed, which stays consistent with equals because equal instances share a
		// uid.
		return (int)uid;
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("uid="+uid);
		buffer.append(",appid="+appId);
		buffer.append(",url="+url);
		buffer.append(",code="+code);
		return buffer.toString();
	}


	/*
	 * 自定义序列化数据结构
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in AppIconImageCreator.createFromParcel.
		dest.writeLong(uid);
		dest.writeInt(appId);
		dest.writeString(url);
		dest.writeString(code);
	}
}
