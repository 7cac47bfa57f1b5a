/*
 * Rebuilds an AppIconImage from a Parcel by reading uid, appId, url and code in exactly the order
 * writeToParcel wrote them, since a Parcel carries no field names.
 */
package com.nd.android.app.image;

import android.os.Parcel;
import android.os.Parcelable;

class AppIconImageCreator implements Parcelable.Creator {
	
	public AppIconImage createFromParcel(Parcel in)
	{
		AppIconImage image = new AppIconImage();
		// 读取顺序与writeToParcel一致
		image.uid = in.readLong();
		image.appId = in.readInt();
		image.url = in.readString();
		image.code = in.readString();
		return image;
	}

    public AppIconImage[] newArray(int size)
    {
        return new AppIconImage[size];
    }

  }
