/*
 * Rebuilds a HeadImage from a Parcel in the order uid, url, gray, matching writeToParcel; any gray
 * value other than 1 reads back as false.
 */
package com.nd.android.app.image;

import android.os.Parcel;
import android.os.Parcelable;

class HeadImageCreator implements Parcelable.Creator {
	
	public HeadImage createFromParcel(Parcel in)
	{
		HeadImage image = new HeadImage();
		// 读取顺序与writeToParcel一致
		image.uid = in.readLong();
		image.url = in.readString();
		int bGray = in.readInt();
		if(bGray==1){
			image.gray = true;
		}else{
			image.gray = false;
		}
		return image;
	}

    public HeadImage[] newArray(int size)
    {
        return new HeadImage[size];
    }

  }
