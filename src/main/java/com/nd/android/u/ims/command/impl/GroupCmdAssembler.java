/*
 * Builds binary request packets for group commands by encoding a key string, appending fixed-width
 * fields and optional encoded strings, and returning the resulting byte array. Every builder
 * follows the same order: it computes the body length, writes the header with a command number and
 * that length, writes the body fields, then calls toByteArray. The body length is the encoded key
 * plus 2 bytes per short, 8 per long and 1 per byte, plus any trailing encoded string. The
 * packetBuilder and seqNum come from the superclass and are shared by all builders on an instance,
 * so most builders first advance seqNum and then stamp it into the header.
 */
package com.nd.android.u.ims.command.impl;

import com.nd.android.u.ims.codec.ByteUtil;
import com.nd.android.u.ims.command.ImsRequestBuilder;

public class GroupCmdAssembler extends AssemblyImsCmdImpl implements ImsRequestBuilder {

    private final String tag = "AssemblyIMSGroupCmdImpl";

    private static GroupCmdAssembler instance2 = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GroupCmdAssembler getInstance2() {
        if (instance2 == null) {
            instance2 = new GroupCmdAssembler();
        }
        return instance2;
    }

    /**
     * Layout shared by the commands that carry only flags: a header with cmd and the next seqNum,
     * then the encoded key and flags as a short. For a key encoding to 10 bytes, the declared body
     * length is 12.
     */
    public byte[] buildSimpleCmd(int cmd, String groupKey, int flags) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(groupKey);
        int addByte = init.length + 2;//有一个short的长度
        packetBuilder.writeHeader(cmd, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        return packetBuilder.toByteArray();
    }

    /**
     * Same body as buildSimpleCmd, but it uses the four-argument writeHeader, which also carries
     * the caller's version; buildStatusRequest passes 200 there.
     */
    public byte[] buildCmd(int commandId, int version, String key, int flags) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(key);
        int addByte = init.length + 2;//有一个short的长度
        packetBuilder.writeHeader(commandId, version, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildStatusRequest(String groupKey, int flags) {
        return buildCmd(65281, 200, groupKey, flags);
    }

    @Override
    public byte[] buildSubRequest(String key, int flags, int memberState) {
        // -1 means there is no member state, and the packet is then identical to buildSimpleCmd
        // with command 65027. Any other value appends a second short, so a 10-byte key gives a
        // body length of 14 instead of 12.
        if (memberState == -1) {
            return buildSimpleCmd(65027, key, flags);
        } else {
            seqNum++;
            byte[] init = ByteUtil.encodeString(key);
            int addByte = init.length + 4;//2个short的长度
            packetBuilder.writeHeader(65027, seqNum, addByte);
            packetBuilder.writeBytes(init);
            packetBuilder.writeShort(flags);
            packetBuilder.writeShort(memberState);
            return packetBuilder.toByteArray();
        }
    }

    @Override
    public byte[] buildTimedRequest(String groupKey, int flags, int mark_version, int mark_frd_version, int op_status,
                                    long time) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(groupKey);
        // 16 bytes = four shorts (flags, mark_version, mark_frd_version, op_status) at 2 bytes
        // each, plus the 8-byte time.
        int addByte = init.length + 16;
        packetBuilder.writeHeader(65064, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        packetBuilder.writeShort(mark_version);
        packetBuilder.writeShort(mark_frd_version);
        packetBuilder.writeShort(op_status);
        packetBuilder.writeLong(time);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildNamedRequest(String groupKey, int flags, int num, int cmd, String json) {
        byte[] init = ByteUtil.encodeString(groupKey);
        int addByte = init.length + 4;
        byte[] json_init = ByteUtil.encodeString(json);
        addByte += json_init.length;

        // Unlike most builders, this one does not advance seqNum: the caller's cmd is written in
        // the header position the others use for seqNum. The body length is the key plus 4 plus
        // the encoded json.
        packetBuilder.writeHeader(65088, cmd, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        packetBuilder.writeShort(num);
        packetBuilder.writeBytes(json_init);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildLongRequest(String key, int flags, int memberState, long uid, int cmd) {
        byte[] init = ByteUtil.encodeString(key);
        // 12 = two shorts plus one long; as in buildNamedRequest, cmd goes where seqNum normally
        // goes and seqNum is left unchanged.
        int addByte = init.length + 12;
        packetBuilder.writeHeader(65063, cmd, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        packetBuilder.writeShort(memberState);
        packetBuilder.writeLong(uid);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildTextRequest(String key, int flags, int cmd, String group_desc) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(key);
        // 4 covers flags and cmd as shorts; here cmd is a body field, while the header command is
        // fixed at 65088.
        int addByte = init.length + 4;
        byte[] init2 = ByteUtil.encodeString(group_desc);
        addByte += init2.length;//表示group_desc的实际字节数
        packetBuilder.writeHeader(65088, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        packetBuilder.writeShort(cmd);
        packetBuilder.writeBytes(init2);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildListRequest(String groupKey, int flags, int count, long[] list, String process) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(groupKey);
        // count, not list.length, drives both the length and the loop, so list must hold at least
        // count entries or the loop throws ArrayIndexOutOfBoundsException. Example: a 6-byte key,
        // count 3 and a 5-byte process string give 6 + 4 + 24 + 5 = 39.
        int addByte = init.length + 4 + count * 8;
        byte[] process_init = ByteUtil.encodeString(process);
        addByte += process_init.length;
        packetBuilder.writeHeader(65061, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        packetBuilder.writeShort(count);
        for (int i = 0; i < count; i++) {
            packetBuilder.writeLong(list[i]);
        }
        packetBuilder.writeBytes(process_init);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildIdRequest(String key, int flags, long group_id) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(key);
        // 10 = flags as a 2-byte short plus the 8-byte group_id; buildQueryIdRequest and
        // buildPingIdRequest use the same layout under other command numbers.
        int addByte = init.length + 10;
        packetBuilder.writeHeader(65089, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        packetBuilder.writeLong(group_id);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildFullRequest(String key, int cmd, long uid, int type, int flags, String json) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(key);
        // 13 = short cmd + long uid + short type + one byte for flags, which writeByte writes as a
        // single byte rather than a short.
        int addByte = init.length + 13;
        byte[] process_init = ByteUtil.encodeString(json);
        addByte += process_init.length;
        packetBuilder.writeHeader(65062, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(cmd);
        packetBuilder.writeLong(uid);
        packetBuilder.writeShort(type);
        packetBuilder.writeByte(flags);
        packetBuilder.writeBytes(process_init);
        return packetBuilder.toByteArray();
    }

    /**
     * Writes the key, a short and three long values.
     */
    @Override
    public byte[] buildTripleRequest(String key, int cmd, long uid, long triples_first, long triples_second) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(key);
        // 26 = one 2-byte short plus three 8-byte longs.
        int addByte = init.length + 26;
        packetBuilder.writeHeader(65105, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(cmd);
        packetBuilder.writeLong(uid);
        packetBuilder.writeLong(triples_first);
        packetBuilder.writeLong(triples_second);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildNameRequest(String groupKey, int flags, String remark) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(groupKey);
        // Only flags is fixed-width (2 bytes); the encoded remark is appended after it, and its
        // byte count is added to the total.
        int addByte = init.length + 2;
        byte[] process_init = ByteUtil.encodeString(remark);
        addByte += process_init.length;
        packetBuilder.writeHeader(65056, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        packetBuilder.writeBytes(process_init);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildQueryRequest(String groupKey, int flags) {
        // Query, ping and close requests differ only in the command number passed to
        // buildSimpleCmd.
        return buildSimpleCmd(65025, groupKey, flags);
    }

    @Override
    public byte[] buildQueryIdRequest(String groupKey, int flags, long groupid) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(groupKey);
        int addByte = init.length + 10;
        packetBuilder.writeHeader(65091, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        packetBuilder.writeLong(groupid);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildQueryNameRequest(String groupKey, int flags, String groupName) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(groupKey);
        int addByte = init.length + 2;
        byte[] process_init = ByteUtil.encodeString(groupName);
        addByte += process_init.length;
        packetBuilder.writeHeader(65060, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        packetBuilder.writeBytes(process_init);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildPingRequest(String groupKey, int flags) {
        return buildSimpleCmd(65057, groupKey, flags);
    }

    @Override
    public byte[] buildPingIdRequest(String groupKey, int flags, long val) {
        seqNum++;
        byte[] init = ByteUtil.encodeString(groupKey);
        int addByte = init.length + 10;
        packetBuilder.writeHeader(65095, seqNum, addByte);
        packetBuilder.writeBytes(init);
        packetBuilder.writeShort(flags);
        packetBuilder.writeLong(val);
        return packetBuilder.toByteArray();
    }

    @Override
    public byte[] buildCloseRequest(String groupKey, int flags) {
        return buildSimpleCmd(65058, groupKey, flags);
    }
}
