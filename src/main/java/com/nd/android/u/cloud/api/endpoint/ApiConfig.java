/*
 * Supplies the root URL that every endpoint class prefixes to its paths.
 */
package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.config.AppConfig;

public class ApiConfig 
{
	public static String getBaseUrl()
	{
		// The static field is read on every call, so a changed value applies to later requests.
		return AppConfig.outOapServiceUrl;
	}
}
