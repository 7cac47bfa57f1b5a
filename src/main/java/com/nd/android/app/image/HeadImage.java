/*
 * Identifies a user's head image by uid, url and gray flag. It is used as the key for pending
 * callbacks and the bitmap cache and is carried through message Bundles, so it supports both
 * Parcelable and Serializable.
 */
package com.nd.android.app.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.android.u.chat.image.ImageManager;

import java.io.Serializable;

/**
 * 头像信息
 */
public class HeadImage implements Parcelable, Serializable {
	long uid;
	String url;
	boolean gray;
	
	public static final Parcelable.Creator  CREATOR= new HeadImageCreator();;
	
	public HeadImage(){
		super();
	}
	
	public HeadImage(long uid, String url, boolean gray) {
		super();
		this.uid = uid;
		this.url = url;
		this.gray = gray;
	}

	public long getUid() {
		return uid;
	}

	public void setGray(boolean gray) {
		this.gray = gray;
	}

	public String getUrl() {
		return url;
	}
	
	public boolean isGray() {
		return gray;
	}

	public String getLocalFileName(){
		// The file name ignores gray, so gray and colour versions share one file. With a non-empty
		// url the name is ImageManager.md5 of the url; otherwise it is uid plus .png, for example
		// 42.png.
		String fileName = uid+".png";
		if(url!=null&&!"".equals(url))
			fileName = ImageManager.md5(url);
		return fileName;
	}

	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object object)
	{
		if(object instanceof HeadImage)
		{
			HeadImage image = (HeadImage)object;
			// A null url never matches, not even this same instance, so such keys cannot be looked
			// up again. Gray is part of identity, so gray and colour requests get separate cache
			// entries and callbacks.
			if(uid==image.uid&&gray ==image.gray&&url!=null&&url.equals(image.getUrl()))
				return true;
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		return (int)uid;
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("uid="+uid);
		buffer.append(",gray="+gray);
		buffer.append(",url="+url);
		return buffer.toString();
	}

	
	/*
	 * 自定义序列化数据结构
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(uid);
		dest.writeString(url);
		// Gray is written as the int 1 or 0 and is read back by HeadImageCreator.
		if(gray)
			dest.writeInt(1);
		else
			dest.writeInt(0);
	}
	
}
