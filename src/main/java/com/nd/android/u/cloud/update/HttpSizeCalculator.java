/*
 * Estimates the bytes an HTTP request or response uses: the body length plus two bytes per
 * character of every header name and value.
 */
package com.nd.android.u.cloud.update;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpSizeCalculator implements HttpResultParser
{
	@Override
	public int parseResponse(HttpResponse response)
	{
		int ret = 0;
		Header[] heads = response.getAllHeaders();
		HttpEntity tempEntity = response.getEntity();
		
		if (tempEntity != null)
		{
			// 长度未知时按4000估算
			if (tempEntity.getContentLength() == -1)
			{
				// An entity of unknown length (-1) counts as 4000 bytes.
				ret = ret + 4000;
			} else
			{
				ret = ret + (int) tempEntity.getContentLength();
			}
		}

		for (Header head : heads)
		{
			String name = head.getName();
			String value = head.getValue();
			if (name != null)
			{
				// Example: the header Content-Type: text/html adds 12*2 + 9*2 = 42.
				ret = ret + name.length() * 2;
			}
			if (value != null)
			{
				ret = ret + value.length() * 2;
			}
		}
		return ret;
	}

	@Override
	public int parseRequest(HttpUriRequest request)
	{
		int ret = 0;
		// Only PUT and POST bodies are counted; other requests contribute their headers alone.
		if (request instanceof HttpPut)
		{
			HttpPut put = (HttpPut) request;
			if (put.getEntity() != null)
				ret = ret + (int) put.getEntity().getContentLength();
		} else if (request instanceof HttpPost)
		{
			HttpPost post = (HttpPost) request;
			if (post.getEntity() != null)
				ret = ret + (int) post.getEntity().getContentLength();
		}
		Header[] heads = request.getAllHeaders();
		for (Header head : heads)
		{
			String name = head.getName();
			String value = head.getValue();
			if (name != null)
			{
				ret = ret + name.length() * 2;
			}
			if (value != null)
			{
				ret = ret + value.length() * 2;
			}
		}
		return ret;
	}
}
