/*
 * Keeps a process-wide tally of HTTP traffic by network type. Request and response sizes from the
 * HttpListener hooks are measured and added to wifi or mobile counters. The counters are written
 * to the device SequenceDao once more than 1024 bytes are pending and a current conversation
 * exists. loadTrafficStats fills the history fields from stored rows, and every save writes up and
 * down totals as this run's flow plus that history. flushTrafficStats also folds the time since
 * ChatSessionManager's last update into the online total, then clears that timestamp.
 */
package com.nd.android.u.datadecoup;

import android.content.Context;
import android.net.ConnectivityManager;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.cloud.bean.SyncStatus;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.dao.SequenceDao;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.HttpResultParser;
import com.nd.android.u.cloud.update.HttpSizeCalculator;
import com.nd.android.u.listener.HttpListener;
import com.nd.android.u.traffic.TrafficRecord;

import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class TrafficStats implements TrafficRecord, HttpListener {
    
    /**
     * Counts bytes recorded since the last save; it is compared with 1024 to trigger
     * saveTrafficStats and zeroed by each save or flush.
     */
    private int pendingBytes;
    
    private SequenceDao statsDao = CloudServiceLocator.getInstance().getDeviceService();
    
    /**
     * A single record is reused for every insert, so its offset, error code, retry count and
     * priority are set again before each write.
     */
    private SyncStatus statsRecord = new SyncStatus();
    
    private static TrafficStats instance = null;
    
    private HttpResultParser httpHelper = new HttpSizeCalculator();
    
    /**
     * Holds the lower-case name of the active network, detected lazily. Null means not yet known,
     * and byte counts are dropped while it stays null.
     */
    public String networkType = null;
    // 网络类型编码：wifi 1，mobile 0
    public int networkTypeCode;
    
    public String lastCheckTime;
    
    /**
     * Stored online durations per network; loadTrafficStats sums them into totalBytes.
     */
    public long mobileTotalTime;
    
    public long wifiTotalTime;
    
    /**
     * Holds the value returned by getOnlineTime: the two stored durations plus any elapsed time
     * added on flush.
     */
    public long totalBytes;
    
    /**
     * The *Bytes fields hold totals loaded from storage, and the *Flow fields hold traffic counted
     * since the last reset.
     */
    public int mobileUpBytes = 0;
    
    public int mobileDownBytes = 0;
    
    public int wifiUpBytes = 0;
    
    public int wifiDownBytes = 0;
    
    public int mobileUpFlow = 0;
    
    public int mobileDownFlow = 0;
    
    public int wifiUpFlow = 0;
    
    public int wifiDownFlow = 0;
    
    private TrafficStats() {
    
    }
    
    /**
     * @return 获取该类的instance
     */
    public static TrafficStats getInstance() {
    
        // Created lazily on the first call and shared afterwards.
        if (instance == null) {
            instance = new TrafficStats();
        }
        
        return instance;
    }
    
    /**
     * Any exception, including having no active network, yields null. networkTypeCode becomes 1
     * for wifi and 0 for mobile, and keeps its previous value for any other type, which the add
     * methods still count as mobile.
     */
    private String getNetworkTypeName(Context context) {
    
        //wifi 1
        //mobile 0
        String type = null;
        
        try {
            
            ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            type = connectMgr.getActiveNetworkInfo().getTypeName().toLowerCase(Locale.ENGLISH);
            if (type.equals("wifi")) {
                networkTypeCode = 1;
            } else if (type.equals("mobile")) {
                networkTypeCode = 0;
            }
            
        } catch (Exception e) {
            return null;
        }
        
        return type;
        
    }
    
    private void ensureNetworkType() {
    
        if (networkType == null) {
            networkType = getNetworkTypeName(OapApplication.getAppContext());
        }
    }
    
    /**
     * Adds bytes to the wifi counter or, for any other detected type, the mobile counter. For
     * example, 600 then 500 bytes makes pendingBytes 1100, which exceeds 1024 and triggers a save
     * if a current conversation is set. Without a conversation the count keeps growing until a
     * later call can save.
     */
    public synchronized void addUploadBytes(int bytes) {
    
        ensureNetworkType();
        
        if (networkType == null)
            return;
        
        if (networkType.equals("wifi")) {
            this.wifiUpFlow += bytes;
        } else {
            this.mobileUpFlow += bytes;
        }
        
        pendingBytes += bytes;
        
        if (pendingBytes > 1024 && ChatSessionManager.getInstance().getCurrentConversation() != null) {
            saveTrafficStats();
        }
        
    }
    
    /**
     * Zeroes both stored durations and takes its argument as the online total.
     */
    @Override
    public void setOnlineDuration(long totalBytes) {
    
        mobileTotalTime = 0;
        wifiTotalTime = 0;
        this.totalBytes = totalBytes;
        
    }
    
    @Override
    public void setBeginTime(String checkTime) {
    
        this.lastCheckTime = checkTime;
    }
    
    @Override
    public void onResponse(HttpResponse response) {
    
        int bytes = httpHelper.parseResponse(response);
        
        addDownloadBytes(bytes);
    }
    
    @Override
    public void onRequest(HttpUriRequest request) {
    
        int bytes = httpHelper.parseRequest(request);
        
        addUploadBytes(bytes);
    }
    
    /**
     * Clears the per-network counters and forces the network type to be detected again.
     * pendingBytes, the durations and the online total are left unchanged.
     */
    @Override
    public void reset() {
    
        this.mobileUpFlow = 0;
        this.mobileDownFlow = 0;
        this.wifiUpFlow = 0;
        this.wifiDownFlow = 0;
        
        this.mobileUpBytes = 0;
        this.mobileDownBytes = 0;
        this.wifiUpBytes = 0;
        this.wifiDownBytes = 0;
        
        networkType = null;
    }
    
    /**
     * Works like addUploadBytes for downloaded bytes and shares its pendingBytes threshold.
     */
    public synchronized void addDownloadBytes(int bytes) {
    
        ensureNetworkType();
        
        if (networkType == null)
            return;
        
        if (networkType.equals("wifi")) {
            this.wifiDownFlow += bytes;
        } else {
            this.mobileDownFlow += bytes;
        }
        
        pendingBytes += bytes;
        
        if (pendingBytes > 1024
                && ChatSessionManager.getInstance().getCurrentConversation() != null) {
            saveTrafficStats();
        }
    }
    
    public void setNetworkType(String type) {
    
        this.networkType = type;
    }
    
    public void loadTrafficStats() {
    
        // The last-update time is cleared before loading. The first compare argument matches the
        // network code written on save (0 mobile, 1 wifi), and the second matches the priority (0
        // up, 1 down).
        ChatSessionManager.getInstance().setLastUpdate((Date) null);

        mobileUpBytes = statsDao.compare(0, 0);
        mobileDownBytes = statsDao.compare(0, 1);
        wifiUpBytes = statsDao.compare(1, 0);
        wifiDownBytes = statsDao.compare(1, 1);
        
        lastCheckTime = statsDao.getKey();
        
        mobileTotalTime = statsDao.getValue(0);
        wifiTotalTime = statsDao.getValue(1);
        
        totalBytes = mobileTotalTime + wifiTotalTime;
    }
    
    /**
     * Writes two rows for the current network: priority 0 with the up total and priority 1 with
     * the down total, each being flow plus loaded history. The offset is the network's stored time
     * plus the time since the last update, with a minimum of 60000 ms; for example, 0 stored and
     * 20 s elapsed gives 20000, raised to 60000. With no last update the offset stays 0.
     * networkType must already be set, which the add methods ensure.
     */
    public synchronized void saveTrafficStats() {
        
        long logtime = 0;
        statsRecord.setOffset(logtime);
        
        statsRecord.setErrorCode(this.networkTypeCode);
        
        if (networkType.equals("wifi")) {
            
            if (ChatSessionManager.getInstance().getLastUpdate() != null) {
                logtime = (this.wifiTotalTime + System.currentTimeMillis() - ChatSessionManager.getInstance().getLastUpdate().getTime());
                
                if (logtime < 60000L) {
                    logtime = 60000L;
                }
                statsRecord.setOffset(logtime);
            }
            
            statsRecord.setRetryCount(this.wifiUpFlow + this.wifiUpBytes);
            
            statsRecord.setPriority(0);
            
            statsDao.insert(statsRecord);
            
            statsRecord.setRetryCount(this.wifiDownFlow + this.wifiDownBytes);
            
            statsRecord.setPriority(1);
            
            statsDao.insert(statsRecord);
            
        } else {
            
            if (ChatSessionManager.getInstance().getLastUpdate() != null) {
                logtime = (this.mobileTotalTime+ System.currentTimeMillis() - ChatSessionManager.getInstance().getLastUpdate().getTime());
                
                if (logtime < 60000L) {
                    logtime = 60000L;
                }
                statsRecord.setOffset(logtime);
            }
            statsRecord.setRetryCount(this.mobileUpFlow + this.mobileUpBytes);
            
            statsRecord.setPriority(0);
            
            statsDao.insert(statsRecord);
            
            statsRecord.setRetryCount(this.mobileDownFlow + this.mobileDownBytes);
            
            statsRecord.setPriority(1);
            
            statsDao.insert(statsRecord);
            
        }
        
        pendingBytes = 0;
    }
    
    /**
     * Does nothing without a last-update time. Otherwise, when the network type is known, it
     * writes the same rows as saveTrafficStats. It then adds the elapsed time to the online total
     * and clears the last-update time, so that time is not counted twice.
     */
    public void flushTrafficStats() {
    
        if (ChatSessionManager.getInstance().getLastUpdate() == null) {
            return;
        }
        
        long logtime = 0;
        statsRecord.setOffset(logtime);
        
        statsRecord.setErrorCode(this.networkTypeCode);
        if (networkType != null && networkType.equals("wifi")) {
            if (ChatSessionManager.getInstance().getLastUpdate() != null) {
                logtime = (this.wifiTotalTime + System.currentTimeMillis() - ChatSessionManager
                        .getInstance().getLastUpdate().getTime());
                
                if (logtime < 60000L) {
                    logtime = 60000L;
                }
                statsRecord.setOffset(logtime);
            }
            
            statsRecord.setRetryCount(this.wifiUpFlow + this.wifiUpBytes);
            
            statsRecord.setPriority(0);
            
            statsDao.insert(statsRecord);
            
            statsRecord.setRetryCount(this.wifiDownFlow + this.wifiDownBytes);
            
            statsRecord.setPriority(1);
            
            statsDao.insert(statsRecord);
            
        } else if (networkType != null) {
            
            if (ChatSessionManager.getInstance().getLastUpdate() != null) {
                logtime = (this.mobileTotalTime + System.currentTimeMillis() - ChatSessionManager.getInstance().getLastUpdate().getTime());
                
                if (logtime < 60000L) {
                    logtime = 60000L;
                }
                statsRecord.setOffset(logtime);
            }
            
            statsRecord.setRetryCount(this.mobileUpFlow + this.mobileUpBytes);
            
            statsRecord.setPriority(0);
            
            statsDao.insert(statsRecord);
            
            statsRecord.setRetryCount(this.mobileDownFlow + this.mobileDownBytes);
            
            statsRecord.setPriority(1);
            
            statsDao.insert(statsRecord);
            
        }
        pendingBytes = 0;
        
        if (ChatSessionManager.getInstance().getLastUpdate() != null) {
            this.totalBytes = this.mobileTotalTime + this.wifiTotalTime
                    + System.currentTimeMillis()
                    - ChatSessionManager.getInstance().getLastUpdate().getTime();
        }
        
        ChatSessionManager.getInstance().setLastUpdate((Date) null);
    }
    
    /**
     * The history getters return the stored mobile and wifi totals, and the remaining getters
     * return the current flow counters.
     */
    @Override
    public int getHistoryChatUp() {
    
        return mobileUpBytes;
    }

    @Override
    public int getHistoryChatDown() {
    
        return mobileDownBytes;
    }

    @Override
    public int getHistoryPicUp() {
    
        return wifiUpBytes;
    }
    
    @Override
    public int getHistoryPicDown() {
    
        return wifiDownBytes;
    }
    
    @Override
    public int getChatUp() {
    
        return mobileUpFlow;
    }
    
    @Override
    public int getChatDown() {
    
        return mobileDownFlow;
    }
    
    @Override
    public int getPicDown() {
    
        return wifiDownFlow;
    }
    
    @Override
    public long getOnlineTime() {
    
        return totalBytes;
    }
    
    @Override
    public int getPicUp() {
    
        return wifiUpFlow;
    }
    
    /**
     * The start of the stored statistics period.
     */
    @Override
    public String getBeginDate() {
    
        return lastCheckTime;
    }
    
}
