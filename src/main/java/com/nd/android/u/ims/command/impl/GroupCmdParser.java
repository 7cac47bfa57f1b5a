/*
 * Decodes incoming group notification packets and hands the decoded values to a ServiceClient or
 * stores them in a Bundle. Each handler points the shared reader at the packet body and reads the
 * key string and a short type. List packets then loop over entries whose header gives a notify
 * type, a time and a data length. dispatchCommand's parse helpers read the entry data through the
 * AtCursor reads after resetCursor, and the handler then skips notifyDatalen bytes to reach the
 * next entry header. Every handler reuses the one reader field and replaces its buffer, so a
 * handler must finish its reads before another packet is set on it.
 */
package com.nd.android.u.ims.command.impl;

import android.os.Bundle;

import com.nd.android.u.ims.codec.PacketReader;
import com.nd.android.u.ims.command.ImsEventHandler;
import com.nd.android.u.ims.model.Packet;
import com.nd.android.u.logging.Log2;
import com.nd.android.config.service.ServiceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupCmdParser implements ImsEventHandler {

    private static final String tag = "ParseIMSGroupCmdImpl";

    private static GroupCmdParser instance = null;
    private PacketReader reader;

    /**
     * Takes its reader from PacketReader.getInstance(), so all handlers of this one parser
     * instance share it.
     */
    private GroupCmdParser() {
        reader = PacketReader.getInstance();
    }

    public static GroupCmdParser getInstance() {
        if (instance == null) {
            instance = new GroupCmdParser();
        }
        return instance;
    }

    @Override
    public void onNotifyOnline(Packet packet, Bundle extras) {
        onNotifyFriends(packet, extras);
    }

    @Override
    public void onNotifyMessage(Packet packet, Bundle data, ServiceClient client) {
        byte[] body = packet.getBody();
        reader.setBuffer(body);

        // The key and the following short are read and dropped only to move the reader to the
        // entry count.
        reader.readPrefixedString();

        reader.readShort();

        int count = reader.readShort();

        // With no entries, nothing is stored in data and client.sendBundle is not called.
        if (count > 0) {
            ArrayList<Map<String, Object>> ms = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < count; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                long frdid = reader.readLong();
                map.put("frd_id", frdid);
                Log2.verbose(tag, frdid + ", is frd_id");
                int frdStatus = reader.readShort();
                map.put("frd_status", frdStatus);
                Log2.verbose(tag, frdStatus + ", is frd_status");
                // Every field of an entry must be consumed in order, even those not put into map,
                // so that the next entry's frd_id starts at the right offset.
                String frdstatusdesc = reader.readPrefixedString();
                Log2.verbose(tag, frdstatusdesc + ", is frd_status_desc");

                String[][] urlarry;
                int pointscount = reader.readShort();
                Log2.verbose(tag, " points_count: " + pointscount);
                // Math.max stops a negative count from throwing NegativeArraySizeException; the
                // loop then runs zero times.
                urlarry = new String[Math.max(pointscount, 0)][2];
                for (int j = 0; j < pointscount; j++) {
                    long urlcode = reader.readLong();
                    urlarry[j][0] = urlcode + "";
                    String linkurl = reader.readPrefixedString();
                    urlarry[j][1] = linkurl;
                }
                ms.add(map);
            }
            data.putSerializable("list_65285", ms);
            client.sendBundle(data);
        }
    }

    @Override
    public void onNotifyAck(Packet packet, ServiceClient client) {
        int flag = packet.getFlags();
        // Version 200 marks success; the packet's flags value selects which code is enabled or
        // disabled on the client.
        if (packet.getVersion() == 200) {
            client.setCodeEnabled(flag, true);
        } else {
            client.setCodeEnabled(flag, false);
            Log2.error(tag, "群消息发送失败");
        }
    }

    @Override
    public void onNotifyFriends(Packet packet, Bundle extras) {
        byte[] body = packet.getBody();
        reader.setBuffer(body);

        String key = reader.readPrefixedString();
        int status = reader.readShort();

        // With null extras, the key and status are still read but nothing is stored.
        if (extras != null) {
            extras.putString("groupKey", key);
            extras.putInt("groupType", status);
        }
    }

    @Override
    public void onNotifyFriendStatus(Packet packet, Bundle extras, ServiceClient client) {
        byte[] body = packet.getBody();
        reader.setBuffer(body);

        String key = reader.readPrefixedString();
        int type = reader.readShort();

        int op_count = reader.readShort();
        // Holds the msgId of the last entry processed; it stays 0 when op_count is 0, and this
        // value is what is reported after the loop.
        long lastMsgId = 0;
        for (int i = 0; i < op_count; i++) {
            lastMsgId = reader.readLong();
            Log2.verbose(tag,"msgid:"+lastMsgId);
            int notify_type = reader.readShort();
            Log2.verbose(tag,"nofity_type:"+notify_type);
            int msg_time = reader.readInt();
            Log2.verbose(tag,"msg_time:"+msg_time);
            int notifyDatalen = reader.readShort();
            Log2.verbose(tag,"notify_datalen:"+notifyDatalen);

            // resetCursor before the dispatch keeps the helper's reads at this entry's data, and
            // skip afterwards brings the reader to the next entry header. Types that
            // dispatchCommand does not handle read nothing, and skip still moves past their data.
            reader.resetCursor();
            dispatchCommand(notify_type, client, key, 0L, notifyDatalen, type, lastMsgId, msg_time, false);
            reader.skip(notifyDatalen);
        }
        client.sendNamedCodeTimed(key, type, lastMsgId);
    }

    @Override
    public void onNotifyUid(Packet packet, ServiceClient client) {
        byte[] body = packet.getBody();
        reader.setBuffer(body);

        String key = reader.readPrefixedString();
        int type = reader.readShort();

        client.setNamedCode(key, type);
    }

    @Override
    public void onNotifySign(Packet packet, Bundle extras) {
        onNotifyFriends(packet, extras);
    }

    @Override
    public void onNotifySignText(Packet packet, Bundle data, ServiceClient client) {
        byte[] body = packet.getBody();
        reader.setBuffer(body);

        String key = reader.readPrefixedString();
        int type = reader.readShort();
        long uid_start = reader.readLong();
        long uid_end = reader.readLong();
        long msgId = reader.readLong();
        int notify_type = reader.readShort();
        int msg_time = reader.readInt();
        int notifyDatalen = reader.readShort();
        // This packet carries a single entry, so there is no skip after the dispatch; uid_start is
        // passed in as timeBegin.
        reader.resetCursor();

        dispatchCommand(notify_type, client, key, uid_start, notifyDatalen, type, msgId, msg_time, false);
        // Runs after the dispatch, so the range is saved only once the entry's data has been
        // handled.
        client.saveTimedRange(key, type, uid_start, uid_end, msgId);
    }

    @Override
    public void onNotifyPacket(Packet packet, ServiceClient client) {
        byte[] body = packet.getBody();
        reader.setBuffer(body);

        String key = reader.readPrefixedString();
        int type = reader.readShort();

        int count = reader.readShort();
        boolean isLast = false;
        for (int i = 0; i < count; i++) {
            long msgId = reader.readLong();
            int notify_type = reader.readShort();
            // the last entry of the batch is flagged for the receiver
            if (i == count - 1) {
                isLast = true;
            }
            int msg_time = reader.readInt();
            int notifyDatalen = reader.readShort();

            reader.resetCursor();
            dispatchCommand(notify_type, client, key, 0L, notifyDatalen, type, msgId, msg_time, isLast);
            reader.skip(notifyDatalen);
        }
    }

    @Override
    public void onNotifyOffline(Packet packet, Bundle extras) {
        byte[] body = packet.getBody();
        reader.setBuffer(body);

        reader.readPrefixedString();
        reader.readShort();

        int count = reader.readShort();
        ArrayList<String[]> notifyMsgList = new ArrayList<String[]>();
        for (int i = 0; i < count; i++) {
            // Entries here carry their data as a prefixed string rather than as a length plus a
            // dispatched body. Each entry becomes a four-element array holding msgid, type, time
            // and data, all as strings.
            String[] notifyMsg = new String[4];

            long msgid = reader.readLong();
            notifyMsg[0] = msgid + "";

            int notifyType = reader.readShort();
            notifyMsg[1] = notifyType + "";

            int notify_time = reader.readInt();
            notifyMsg[2] = notify_time + "";

            String dataStr = reader.readPrefixedString();
            Log2.verbose(tag, " msgid :" + msgid + " notify_type :" + notifyType + "  notify_time:" + notify_time
                    + " notify_data:" + dataStr);
            notifyMsg[3] = dataStr;
            notifyMsgList.add(notifyMsg);
        }
        // The whole list is stored under one key after the loop; a count of 0 stores an empty
        // list.
        extras.putSerializable("list_65348", notifyMsgList);
    }

    @Override
    public void onNotifySysAvatar(Packet packet, Bundle data, ServiceClient client) {
        byte[] body = packet.getBody();
        reader.setBuffer(body);

        String key = reader.readPrefixedString();
        int type = reader.readShort();

        int count = reader.readShort();
        for (int i = 0; i < count; i++) {
            long msgId = reader.readLong();
            int notify_type = reader.readShort();
            int msg_time = reader.readInt();
            int notifyDatalen = reader.readShort();

            reader.resetCursor();
            dispatchCommand(notify_type, client, key, 0L, notifyDatalen, type, msgId, msg_time, false);
            reader.skip(notifyDatalen);

            // An entry is recorded only when the key is non-empty and msgId is non-zero, and only
            // after its data has been dispatched.
            if (!"".equals(key) && msgId != 0) {
                client.setNamedCodeTimed(key, type, msgId);
            }
        }
    }

    @Override
    public void onNotifyOfflineMessage(Packet packet, Bundle data, ServiceClient client) {
        byte[] body = packet.getBody();
        reader.setBuffer(body);

        String key = reader.readPrefixedString();
        int type = reader.readShort();

        int count = reader.readShort();
        for (int i = 0; i < count; i++) {
            // Entries in this packet have no msgId field, so 0 is passed as the msgId.
            int notify_type = reader.readShort();
            int msg_time = reader.readInt();
            int notifyDatalen = reader.readShort();

            reader.resetCursor();
            dispatchCommand(notify_type, client, key, 0L, notifyDatalen, type, 0, msg_time, false);
            reader.skip(notifyDatalen);
        }
    }

    // Reads the notification body at the reader's cursor and forwards it by notify type.
    public void dispatchCommand(int cmd, ServiceClient client, String key, final long timeBegin, int readLen, int type,
            long msgId, int msgTime, boolean isLast) {
        // Types 0 and 100 read the same body shape but end in different client calls; 10005 and
        // 10006 share parseOpUids and differ only in the 0 or 1 passed on. 10001 reads nothing,
        // and 10003 reads exactly readLen bytes as a string. Unknown types are only logged, which
        // leaves their data for the caller's skip.
        switch (cmd) {
        case 0:
            parseGroupOperation(key, type, msgId, cmd, msgTime, client, isLast);
            break;
        case 100:
            parseCommonNotify(key, type, msgId, cmd, msgTime, client, isLast);
            break;
        case 10001:
            client.sendNamedCode(key, cmd);
            break;
        case 10003:
            client.setTextPair(key, reader.readStringAtCursor(readLen));
            break;
        case 10004:
            parseCountUids(key, client);
            break;
        case 10005:
            parseOpUids(key, 0, client);
            break;
        case 10006:
            parseOpUids(key, 1, client);
            break;
        case 10007:
            parseUidNotify(key, cmd, client);
            break;
        case 10008:
            parseApprovalNotify(client, key, cmd, timeBegin);
            break;
        case 10009:
            parseNestedUids(key, client);
            break;
        default:
            Log2.debug(tag, "未处理的消息" + cmd);
            break;
        }
    }

    private void parseGroupOperation(String key, int flags, long msgId, int cmd, int msgTime, ServiceClient client,
            boolean isLast) {
        // Reads are sequential, so order matters: two longs, a string that is read and dropped,
        // then the string passed to saveDetailedEntry.
        long at_frd_id = reader.readLongAtCursor();
        long uid = reader.readLongAtCursor();
        reader.readPrefixedStringAtCursor();
        client.saveDetailedEntry(key, flags, msgId, cmd, msgTime, at_frd_id, uid, reader.readPrefixedStringAtCursor(),
                isLast);
    }

    private void parseCommonNotify(String key, int flags, long msgId, int cmd, int msgTime, ServiceClient client,
            boolean isLast) {
        // Same layout as parseGroupOperation, but the two longs and the first string are dropped
        // and only the second string, the json, is saved.
        reader.readLongAtCursor();
        reader.readLongAtCursor();
        reader.readPrefixedStringAtCursor();
        String json = reader.readPrefixedStringAtCursor();
        Log2.verbose(tag, "json: " + json);
        client.saveNamedEntry(key, flags, msgId, cmd, msgTime, json, isLast);
    }

    private void parseUidNotify(String key, int cmd, ServiceClient client) {
        int type = reader.readShortAtCursor();
        String reason = reader.readPrefixedStringAtCursor();
        int count = reader.readShortAtCursor();
        Log2.verbose(tag, "uidCount:" + count);
        for (int i = 0; i < count; i++) {
            long uid_element = reader.readLongAtCursor();
            Log2.debug(tag, String.format("notify_type=%s,approval_type=%s,uid=%s", cmd, type, uid_element));
            // Passes a fixed 1 in the position where parseApprovalNotify passes the result byte it
            // reads, with the same type and reason for each uid.
            client.setNamedEntry(key, uid_element, type, 1, cmd, reason);
        }
    }

    private void parseCountUids(String key, ServiceClient client) {
        int count = reader.readShortAtCursor();
        Log2.verbose(tag, "count:" + count);
        for (int i = 0; i < count; i++) {
            // Makes one setNamedId call per uid, in packet order; a count of 0 makes none.
            client.setNamedId(key, reader.readLongAtCursor());
        }
    }

    private void parseOpUids(String key, int value, ServiceClient client) {
        long op_uid = reader.readLongAtCursor();
        int uidCount = reader.readShortAtCursor();
        // A zero count still makes one call, with 0L in place of a uid; otherwise there is one
        // call per uid with the same op_uid.
        if (uidCount == 0) {
            client.setNamedLongRange(key, op_uid, 0L, value);
        } else {
            for (int i = 0; i < uidCount; i++) {
                long uid = reader.readLongAtCursor();
                Log2.debug(tag, "op_uid" + op_uid + ",uidarry[" + i + "]" + uid);
                client.setNamedLongRange(key, op_uid, uid, value);
            }
        }
    }

    private void parseApprovalNotify(ServiceClient client, String key, int cmd, long timeBegin) {
        int type = reader.readShortAtCursor();
        Log2.debug(tag, "approval_type:" + type);
        // The result is a single byte, unlike the 2-byte shorts read around it.
        int result = reader.readByteAtCursor();
        Log2.debug(tag, "approval_result:" + result);
        String reason = reader.readPrefixedStringAtCursor();
        Log2.debug(tag, "approvalReason:" + reason);
        int count = reader.readShortAtCursor();
        Log2.debug(tag, "uidCount:" + count);
        for (int i = 0; i < count; i++) {
            long uid = reader.readLongAtCursor();
            client.setNamedEntry(key, uid, type, result, cmd, reason);
            Log2.debug(tag, "uid:" + uid);
        }
    }

    private void parseNestedUids(String key, ServiceClient client) {
        // The leading long is read only to reach the group count.
        reader.readLongAtCursor();
        int count = reader.readShortAtCursor();
        for (int i = 0; i < count; i++) {
            // Each group has its own place_type and user count, and every uid in a group is
            // reported with that group's place_type. For example, groups of (type 1, 2 uids) and
            // (type 3, 1 uid) give three setNamedIdCode calls.
            int place_type = reader.readShortAtCursor();
            int userCount = reader.readShortAtCursor();
            for (int j = 0; j < userCount; j++) {
                long uid = reader.readLongAtCursor();
                client.setNamedIdCode(key, uid, place_type);
            }
        }
    }
}
