/*
 * Adds network-drop recovery on top of ImsReloginClient. Construction schedules a
 * LoseLineTimerTask, first after 10 s and then every 40 s. reconnect and requestLbsAddress both
 * pass response 502 with an address and an index to the callback and check the result. If the
 * callback accepts them, they reconnect through reconnectSession(false), so a failure there
 * triggers neither retry nor rollback.
 */
package com.nd.android.ims.service;

import com.nd.android.u.logging.Log2;

public class NetWorkReconnectClient extends ImsReloginClient
{
    NetWorkReconnectClient()
    {
        loseLineTask = new LoseLineTimerTask(this);
        timer.schedule(loseLineTask, 10000L, 40000L);
    }

    protected boolean reconnect(String ip, String port, int _idx)
    {
        Log2.error("NetWorkBase","Drop line reconnetting ..");
        // On odd miss counts the index is replaced with 5: sendCount 3 uses 5, while sendCount 4
        // keeps _idx.
        if(sendCount%2==1)_idx=5;
        callback.disconnect();
        callback.clearSessions();
        callback.setSettingFlag(6, true);
        if(!callback.handleResponse(502,ip, port, _idx))return false;
        if(!callback.checkResult(_idx))return false;
        // If the callback already reports a connection, no new session is opened and false is
        // returned.
        if(callback.isConnected())return false;
        return reconnectSession(false);
    }

    protected  boolean requestLbsAddress()
    {
        Log2.error("NetWorkBase", "Networks available is connectting");
        resetState();
        int i = callback.getState();
        String ip = callback.getUserName();
        String port = callback.getToken();
        if(!callback.handleResponse(502,ip, port, i))return false;
        if(!callback.checkResult(i))return false;
        return reconnectSession(false);
    }
}
