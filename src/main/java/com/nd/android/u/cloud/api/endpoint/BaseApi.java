/*
 * Base for the endpoint classes, giving each instance its own request helper.
 */
package com.nd.android.u.cloud.api.endpoint;

import com.nd.android.u.cloud.api.CloudRequest;

public class BaseApi 
{
	protected CloudRequest helper;

	public BaseApi() {
		helper = new CloudRequest();
	}
}
