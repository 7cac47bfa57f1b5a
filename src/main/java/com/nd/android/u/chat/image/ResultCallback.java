package com.nd.android.u.chat.image;

/**
 * 图片发送结果回调
 *
 */
public interface ResultCallback
{
    /**
     * 结果接口
     * 
     * @param status
     * @param firstUrl
     */
    public void onResult(int status, String firstUrl);
}
