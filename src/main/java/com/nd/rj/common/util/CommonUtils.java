/*
 * Static helpers for a persistent device id, MD5 hex digests and checking whether any network is
 * connected. getDeviceId2 stores its id in private shared preferences, so later calls reuse the
 * stored value. The network helpers read connectivity state fresh on each call.
 */
package com.nd.rj.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class CommonUtils {
    
    /**
     * Returns the stored id if one exists. Otherwise it tries the telephony device id, falls back
     * to a random UUID with its dashes removed (32 hex characters), and stores whichever was
     * chosen. Any exception from the telephony lookup, such as a missing permission, is swallowed,
     * so the fallback is used.
     */
    public static String getDeviceId2(Context context) {
        SharedPreferences prefDeviceId = context.getSharedPreferences("deviceId", Context.MODE_PRIVATE);
        String deviceId = prefDeviceId.getString("deviceId", null);
        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception ignore) {
            }
            
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            SharedPreferences.Editor edit = prefDeviceId.edit();
            edit.putString("deviceId", deviceId);
            edit.commit();
        }
        
        return deviceId;
    }
    
    /**
     * Uppercase hex MD5 of str.
     */
    public static String md5(String str){
        return md5(str, true);
    }
    
    public static String md5(String str, boolean toUpperCase){
        String strOut= "";
        MessageDigest md5;
        try{
            md5 = MessageDigest.getInstance("MD5");
            // Hashes the bytes of str in the platform default charset.
            md5.update(str.getBytes());
            byte[] digest = md5.digest();
            StringBuffer hexString = new StringBuffer("");
            for (int i=0; i<digest.length; i++) {
                int nTemp = digest[i];
                // Bytes are signed, so -1 becomes 255 here. Values under 16 get a leading zero, so
                // 10 gives 0a, which keeps the output at 32 hex digits.
                if( nTemp < 0 )
                    nTemp +=256;
                if( nTemp < 16 )
                    hexString.append("0");
                hexString.append(Integer.toHexString(nTemp));          
            }
            strOut = hexString.toString();
            if (toUpperCase) {
                strOut = strOut.toUpperCase();
            }
        }
        catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the empty string is returned.
            e.printStackTrace();
        }
        
        return strOut;
    }
    
    /**
     * True when at least one network reports CONNECTED.
     */
    public static boolean isNetworkAvailable(Context context) {
        String strNetwork = getActiveNetworkType(context);
        return strNetwork != null;
    }
    
    public static String getActiveNetworkType(Context context) {
        String strNetwork = null;
        ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connMgr) {
            strNetwork = null;
        } else {
            NetworkInfo[] aryNetwork = connMgr.getAllNetworkInfo();        
            if (aryNetwork != null) {
                for (int i=0; i<aryNetwork.length; i++) {
                    // There is no break, so when several networks are connected the type name of
                    // the last one in the array is returned. Null means none is connected or there
                    // is no connectivity service.
                    if (aryNetwork[i].getState() == NetworkInfo.State.CONNECTED) {
                        strNetwork = aryNetwork[i].getTypeName();
                    }
                }
            }
        }
        
        return strNetwork;
    }
}
