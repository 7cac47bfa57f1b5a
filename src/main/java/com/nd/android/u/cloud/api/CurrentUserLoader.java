/*
 * Reads the current user from the passport endpoint and copies its "isadmin" value onto an
 * existing UserProfile.
 */
package com.nd.android.u.cloud.api;

import com.nd.android.http.HttpException;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.api.endpoint.PassportApi;
import com.nd.android.u.json.JsonUtils;

import org.json.JSONObject;

public class CurrentUserLoader extends PassportApi
{
    public UserProfile fillAdminFlag(UserProfile base) throws HttpException
    {
        // A null profile returns null before any request is sent.
        if( base == null )
            return null;

        JSONObject json = getCurrentUser();
        // When the response is null, the profile is returned with its admin flag unchanged.
        if( json != null )
        {
            base.setIsAdmin(JsonUtils.getInt(json, "isadmin"));
        }

        return base;
    }
}
