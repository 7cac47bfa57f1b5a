/*
 * Decodes server replies into Bundles and ServiceClient callbacks. Every public parser first
 * points the shared PacketReader at the packet body with setBuffer and then reads fields strictly
 * in wire order, so a maintainer must keep that sequence intact when changing a read. parseBatch
 * walks a body holding several records: for each record command it recognises, it resets the
 * reader's cursor and hands off to a private parser that reads through the cursor-based methods.
 * Each record is then skipped by its declared length.
 */
package com.nd.android.u.ims.command.impl;

import android.os.Bundle;

import com.nd.android.config.service.ServiceClient;
import com.nd.android.u.ims.codec.PacketReader;
import com.nd.android.u.ims.command.ImsResultHandler;
import com.nd.android.u.ims.model.Packet;
import com.nd.android.u.logging.Log2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseImsCmdImpl implements ImsResultHandler {

	private static ParseImsCmdImpl instance = null;
	private PacketReader reader = PacketReader.getInstance();

	private ParseImsCmdImpl() {
	}

	public static ParseImsCmdImpl getInstance() {
		if (ParseImsCmdImpl.instance == null) {
			instance = new ParseImsCmdImpl();
		}

		return ParseImsCmdImpl.instance;
	}

	/**
	 * flag is the batch packet's version and is passed through to the callbacks. Commands other
	 * than 0x1f and 0x5001 are ignored here.
	 */
	private void dispatchMsg(long msgId, int flag, ServiceClient callbackObj,
			int command) {

		switch (command) {
		case 0x1f: {
			parseMessageRecord(command, msgId, flag, callbackObj);
			break;
		}
		case 0x5001: {
			parseFileTransfer(command, msgId, flag, callbackObj);
			break;
		}
		}
	}

	/**
	 * The second long is read only to move past it. After GroupCmdParser has the fields, the
	 * batch's msgId is passed to setUserId.
	 */
	private void parseServerNotice(long msgId, ServiceClient callbackObj) {
		String MsgContent = reader.readPrefixedStringAtCursor();
		int MsgType = reader.readShortAtCursor();
		long senderUid = reader.readLongAtCursor();
		reader.readLongAtCursor();
		long receiverUid = reader.readLongAtCursor();
		int command = reader.readShortAtCursor();
		int send_time = reader.readIntAtCursor();
		int MsgLen = reader.readShortAtCursor();
		GroupCmdParser.getInstance().dispatchCommand(command, callbackObj,
				MsgContent, senderUid, MsgLen, MsgType, receiverUid, send_time,
				false);
		callbackObj.setUserId(msgId);
	}

	/**
	 * Reads the type byte, sender uid, sender multptid, send time, ack id and a short length, then
	 * text of that length. A length above 10000 is logged and thrown; parseBatch catches it, which
	 * drops this record and every record after it.
	 */
	private void parseMessageRecord(int command, long msgId, int flag,
			ServiceClient callbackObj) {

		Bundle content = new Bundle();
		content.putInt("msg_type", reader.readByteAtCursor());
		long sender_uid = reader.readLongAtCursor();
		content.putLong("sender_uid", sender_uid);
		content.putLong("sender_multptid", reader.readLongAtCursor());
		content.putInt("send_time", reader.readIntAtCursor());
		content.putLong("ackid", reader.readLongAtCursor());
		int MsgLen = reader.readShortAtCursor();
		if(MsgLen <= 10000){
			String msgString = reader.readStringAtCursor(MsgLen);
			content.putString("msg_content", msgString);
			content.putLong("msg_id", msgId);
			content.putInt("msg_cmd", command);
			callbackObj.notifyMessage(content, flag, msgString, msgId, sender_uid);
		}
		else{
			Log2.error("ParseIMSCmdImpl", "119命令解析出错");
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	/**
	 * Most fields are read only to advance the cursor. Only msg_type 1007 with attach_count 3
	 * reaches notifyMessageDetail, which gets the file owner and key; any other layout is read
	 * partway and dropped without notice.
	 */
	public void parseFileTransfer(int command, long msgId, int flag,
			ServiceClient callbackObj) {

		@SuppressWarnings("unused")
		long ackid = reader.readLongAtCursor();
		int Sendtime = reader.readIntAtCursor();
		long fromUid = reader.readLongAtCursor();
		@SuppressWarnings("unused")
		long senderMulptid = reader.readLongAtCursor();
		@SuppressWarnings("unused")
		String bcid = reader.readPrefixedStringAtCursor();
		int msg_type = reader.readShortAtCursor();
		if (msg_type == 1007) {
			@SuppressWarnings("unused")
			int puttype_version = reader.readByteAtCursor();
			@SuppressWarnings("unused")
			String flag1 = reader.readPrefixedStringAtCursor();
			int attach_count = reader.readByteAtCursor();
			if (attach_count == 3) {
				@SuppressWarnings("unused")
				int msg_type_file = reader.readByteAtCursor();
				@SuppressWarnings("unused")
				String namedId = reader.readPrefixedStringAtCursor();
				@SuppressWarnings("unused")
				long RecverUid = reader.readLongAtCursor();
				@SuppressWarnings("unused")
				String guid = reader.readPrefixedStringAtCursor();
				String fileowner = reader.readPrefixedStringAtCursor();
				String fkey = reader.readPrefixedStringAtCursor();

				Bundle content = new Bundle();
				content.putLong("sender_uid", fromUid);
				content.putLong("msg_id", msgId);
				content.putInt("send_time", Sendtime);
				content.putInt("msg_type", msg_type);
				content.putInt("msg_cmd", command);
				content.putString("fileowner", fileowner);
				content.putString("fkey", fkey);
				callbackObj.notifyMessageDetail(content, flag, fileowner, fkey, msgId,
						fromUid);
			}
		}
	}

	/**
	 * The body is a short count followed by entries of a uid long, a status short and a prefixed
	 * string, each stored as a String[3]. cmd 0x27 is 39, which matches the list_39 key.
	 */
	@Override
	public void parseOnlineList(Packet packet, Bundle callbackBundle) {
		List<String[]> contentList = new ArrayList<String[]>();
		byte[] packetBody = packet.getBody();
		reader.setBuffer(packetBody);
		int numValue = reader.readShort();
		callbackBundle.putInt("online_count", numValue);
		callbackBundle.putInt("cmd", 0x27);
		for (int i = 0; i < numValue; i++) {
			String[] content = new String[3];

			content[0] = String.valueOf(reader.readLong());
			content[1] = String.valueOf(reader.readShort());
			content[2] = reader.readPrefixedString();

			contentList.add(content);
		}
		callbackBundle.putSerializable("list_39", (Serializable) contentList);
	}

	/**
	 * Reads the type byte, sender multptid, receiver uid, send time, a short length and text of
	 * that length, then passes the text, receiver, time and type to setNamedIdFlags.
	 */
	@Override
	public void parseMessageReceive(Packet packet, Bundle callbackBundle, ServiceClient callbackObj) {
		byte[] packetBody = packet.getBody();
		reader.setBuffer(packetBody);
		int msg_type = reader.readByte();
		callbackBundle.putInt("msg_type", msg_type);
		callbackBundle.putLong("sender_multptid", reader.readLong());// sender_multptid
		long receiverUid = reader.readLong();
		callbackBundle.putLong("receiver_uid", receiverUid);
		int sendTime = reader.readInt();
		callbackBundle.putInt("send_time", sendTime);
		int MsgLen = reader.readShort();
		String notifyString = reader.readString(MsgLen);
		callbackBundle.putString("msg_content", notifyString);
		callbackObj.setNamedIdFlags(notifyString, receiverUid, sendTime, msg_type);
	}

	@Override
	public void parseSendResult(Packet packet, ServiceClient callbackObj) {
		if (packet.getVersion() == 200) {
			callbackObj.setEnabled(true);
			return;
		} else {
			callbackObj.setEnabled(false);
		}
	}

	/**
	 * Each friend is a uid long, a status short, a prefixed description and a short count of
	 * multpt pairs, each pair being a long and a prefixed string. cmd 0x35 is 53, which matches
	 * list_53. Any failure is printed and swallowed, so the Bundle keeps whatever was put before
	 * it but gets no list.
	 */
	@Override
	public void parseFriendList(Packet packet, Bundle callbackBundle) {
		try {
			callbackBundle.putInt("cmd", 0x35);
			byte[] packetBody = packet.getBody();
			reader.setBuffer(packetBody);
			int m_count = reader.readShort();
			callbackBundle.putInt("count", m_count);
			List<Object> list_35 = new ArrayList<Object>();
			for (int i = 0; i < m_count; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				long frd_uid = reader.readLong();
				map.put("frd_uid", frd_uid);
				int frd_status = reader.readShort();
				map.put("frd_status", frd_status);
				String frd_status_desc = reader.readPrefixedString();
				map.put("frd_status_desc", frd_status_desc);

				int frd_multpt_count = reader.readShort();
				map.put("frd_multpt_count", frd_multpt_count);

				String multiinfo[][] = new String[frd_multpt_count][2];
				for (int k = 0; k < frd_multpt_count; k++) {
					long multptUid = reader.readLong();
					multiinfo[k][0] = String.valueOf(multptUid);
					String multptMultId = reader.readPrefixedString();
					multiinfo[k][1] = multptMultId;
				}
				map.put("multiinfo", multiinfo);

				list_35.add(map);
			}
			callbackBundle.putSerializable("list_53", (Serializable) list_35);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void parseFriendStatus(Packet packet, Bundle callbackBundle, ServiceClient callbackObj) {
		byte[] packetBody = packet.getBody();

		reader.setBuffer(packetBody);
		// 51 is 0x33; this reply carries a single friend's uid, status and description.
		callbackBundle.putInt("cmd", 51);
		callbackBundle.putLong("frd_uid", reader.readLong());

		callbackBundle.putInt("frd_status", reader.readShort());

		callbackBundle.putString("frd_status_desc", reader.readPrefixedString());
	}

	@Override
	public void parseUidReply(Packet packet, ServiceClient callbackObj) {
		byte[] packetBody = packet.getBody();
		// Replies whose version is not 200 are ignored. Each entry is skipped as 8 bytes, a short
		// length and that many bytes; for example, length 12 means skip 8, read the length, skip
		// 12. The long after the last entry goes to setServerAddress as a decimal string.
		if (packet.getVersion() == 200) {
			reader.setBuffer(packetBody);
			int uidCount = reader.readShort();

			for (int i = 0; i < uidCount; i++) {
				reader.skip(8);
				int addrLen = reader.readShort();
				reader.skip(addrLen);
			}
			long temp = reader.readLong();
			callbackObj.setServerAddress(String.valueOf(temp));
			return;
		} else {
			return;
		}
	}

	@Override
	public void parseSignText(Packet packet, Bundle callbackBundle, ServiceClient callbackObj) {
		byte[] packetBody = packet.getBody();
		reader.setBuffer(packetBody);

		long signUid = reader.readLong();
		callbackBundle.putLong("uid", signUid);
		String signTxt = reader.readPrefixedString();
		callbackBundle.putString("signtxt", signTxt);
		callbackObj.setUserName(signUid, signTxt);
	}

	@Override
	public void parseBatch(Packet packet, ServiceClient callbackObj) {
		try {
			byte[] packetBody = packet.getBody();
			reader.setBuffer(packetBody);
			// Each record starts with a msgId long, a command short and a length short.
			int numValue = reader.readShort();
			int version = packet.getVersion();
			if (numValue > 0) {
				for (int i = 0; i < numValue; i++) {
					long msgId = reader.readLong();
					int received_cmd_val = reader.readShort();
					int receivedMsgLen = reader.readShort();
					Log2.verbose("ParseIMSCmdImpl", "msg_cmd: "	+ received_cmd_val);
					switch (received_cmd_val) {
					case 0x1f: {
						// The sub-parsers read only through the cursor-based methods, so the
						// cursor is reset before each hand-off.
						reader.resetCursor();
						dispatchMsg(msgId, version, callbackObj,
								received_cmd_val);
						break;
					}
					case 0x5001: {
						reader.resetCursor();
						dispatchMsg(msgId, version, callbackObj,
								received_cmd_val);
						break;
					}
					case 0xff50: {
						reader.resetCursor();
						parseServerNotice(msgId, callbackObj);
						break;
					}
					}
					// This runs for every record, recognised or not, so unknown commands are
					// stepped over by their declared length.
					reader.skip(receivedMsgLen);
				}
			} else {
				// A count of zero or less is reported as one notifyMessage call with null content
				// and -1 ids.
				callbackObj.notifyMessage(null, version, null, -1L, -1L);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void parseSysAvatar(Packet packet, Bundle callbackBundle, ServiceClient callbackObj) {
		byte[] packetBody = packet.getBody();
		reader.setBuffer(packetBody);

		long sysavaUid = reader.readLong();
		callbackBundle.putLong("uid", sysavaUid);
		// Four bytes between the uid and the avatar id are skipped, and the int id is stored as a
		// long under sysavatar.
		reader.skip(4);
		int SysAvatarId = reader.readInt();
		callbackBundle.putLong("sysavatar", SysAvatarId);
		callbackObj.setUserState(sysavaUid, SysAvatarId);
	}

	@Override
	public boolean checkSendOk(Packet packet, ServiceClient callbackObj) {
		boolean result = false;
		// Only version 200 returns true, after calling setSettingFlag(-1, false); any other
		// version is logged and returns false.
		if (packet.getVersion() == 200) {
			result = true;
			callbackObj.setSettingFlag(-1, false);
		} else {
			Log2.verbose("ParseIMSCmdImpl", "16 返回不成功");
		}
		return result;
	}

	@Override
	public void parseOfflineMessage(Packet packet, Bundle callbackBundle, ServiceClient callbackObj) {
		byte[] packetBody = packet.getBody();
		reader.setBuffer(packetBody);
		
		long offlineMsgId = reader.readLong();
		int sendTime = reader.readInt();
		long datailUid = reader.readLong();
		long receiverUid = reader.readLong();
		String msg_content = reader.readPrefixedString();
		int msg_type = reader.readShort();
		// For type 1007, the first prefixed string is replaced by the one read here. saveRecord
		// runs only when attach_count is 3, and it uses the outer receiverUid rather than the one
		// read inside the attachment.
		if(1007 == msg_type){
			int puttype_version = reader.readByte();
			msg_content = reader.readPrefixedString();
			int attach_count = reader.readByte();
			if(3 == attach_count){
				int msg_type_file = reader.readByte();
				String namedId = reader.readPrefixedString();
				long RecverUid = reader.readLong();
				String guid = reader.readPrefixedString();
				String fileowner = reader.readPrefixedString();
				String fkey = reader.readPrefixedString();
				callbackObj.saveRecord(datailUid, receiverUid, offlineMsgId, fileowner, fkey, sendTime);
			}
		}
	}

	@Override
	public void onMessageSent(Packet packet, ServiceClient callbackObj) {
		// setCodeState gets the packet's flags together with whether the version was 200.
		if (packet.getVersion() == 200) {
			callbackObj.setCodeState(packet.getFlags(), true);
		} else {
			callbackObj.setCodeState(packet.getFlags(), false);
			Log2.error("ParseIMSCmdImpl", "消息发送失败");
		}
	}

	@Override
	public void parseRecvMessage(Packet packet, ServiceClient callbackObj) {
		byte[] packetBody = packet.getBody();
		reader.setBuffer(packetBody);
		int messageType = reader.readByte();
		long senderUid = reader.readLong();
		long receiver_Uid = reader.readLong();
		int send_time = reader.readInt();
		long OfflineAckid = reader.readLong();
		int MsgLen = reader.readShort();
		
		// A length above 10000 is logged and thrown, and nothing here catches it. Otherwise the
		// text and header fields go to setNamedRange.
		if(MsgLen <= 10000){
			String MsgString_Rec = reader.readString(MsgLen);
			callbackObj.setNamedRange(MsgString_Rec, senderUid, send_time,
					messageType, OfflineAckid, receiver_Uid);
		}else{
			Log2.error("ParseIMSCmdImpl", "ArrayIndexOutOfBoundsException");
			throw new ArrayIndexOutOfBoundsException();
		}
	}

}
