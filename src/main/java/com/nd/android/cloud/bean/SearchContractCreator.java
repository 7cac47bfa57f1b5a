/*
 * Parcelable creator that rebuilds a SearchContract through its Parcel constructor and allocates
 * SearchContract arrays of the requested size.
 */
package com.nd.android.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

class SearchContractCreator implements Parcelable.Creator
{
    @Override
    public SearchContract createFromParcel( Parcel in){
    	return new SearchContract(in);
    }
    @Override
    public SearchContract[] newArray( int size ){
    	return new SearchContract[ size ];
    }
}
