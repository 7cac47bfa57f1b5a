/*
 * Periodic task that tracks lost connections for a NetWorkReconnectClient. Each run parks on the
 * client's loseLineTask monitor while sendReady is set or the callback reports a connection, and a
 * run woken from that wait does nothing more. A run that did not wait counts a miss in sendCount.
 * It then calls the callback's pause if the network is up, the callback is disconnected and
 * sendPending is set; otherwise it resets sendReady, sendPending and sendCount.
 */
package com.nd.android.ims.service;

import com.nd.android.u.json.net.NetworkUtils;
import com.nd.android.u.logging.Log2;
import java.util.TimerTask;

class LoseLineTimerTask extends TimerTask
{
    boolean woken=false;
    final NetWorkReconnectClient network;

    LoseLineTimerTask(NetWorkReconnectClient loseLine)
    {
        network = loseLine;
    }

    public void run()
    {
        try
        {
            // After more than 20 misses (the 21st run past the last reset, at 40-second intervals)
            // sendReady is forced on, so this run parks instead of counting further.
            if (network.sendCount>20) {
                network.sendReady=true;
            }
            // The check and the wait share the monitor that wakeLoseLineTimer locks, so its notify
            // and sendReady reset cannot fall between them.
            synchronized (network.loseLineTask)
            {
                if (network.sendReady||network.callback.isConnected())
                {
                    try
                    {
                        Log2.verbose("NetWorkBase","loseLineTimer status is WAITING");
                        network.loseLineTask.wait();
                        woken=true;
                        Log2.verbose("NetWorkBase","loseLineTimer status is Start");
                    }
                    catch (InterruptedException localInterruptedException)
                    {
                        Log2.verbose("NetWorkBase","heartTimer  WAITING exception");
                    }
                }
            }
            // woken is cleared for the next run; the run that was woken neither counts a miss nor
            // pauses.
            if (woken) {
                woken=false;
            }else
            {
                Log2.error("NetWorkBase","loseLineTimer.loseLinecount : " + network.sendCount);
                network.sendCount++;
                if (NetworkUtils.isNetworkAvailable() && !network.callback.isConnected() && network.sendPending)
                {
                    network.callback.pause();
                }else
                {
                    network.sendReady = true;
                    network.sendPending = false;
                    network.sendCount = 0;
                }
            }
        }
        catch (Exception localException)
        {
            Log2.error("NetWorkBase", "loseLineTimerTask is Exception");
            localException.printStackTrace();
        }
    }
}
