/*
 * Holds one chat message on top of the record fields it inherits, and derives lazily cached values
 * from them. The delivery and ack indexes start at -1, meaning not yet parsed, and are read out of
 * the inherited fileName text on first request using the three parse*Code patterns. Each pattern
 * match also resets the other indexes, so the order of getter calls can fix values early. Display
 * text, formatted text, date and voice path are likewise computed once and kept. Voice duration is
 * measured by opening the local file with MediaPlayer.
 */
package com.nd.android.u.chat.message;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.util.FileNameUtil;
import com.nd.android.u.chat.util.StorageUtil;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.chat.exception.ChatException;
import com.nd.android.u.chat.model.ConversationKey;
import com.nd.android.u.chat.model.MessageTarget;
import com.nd.android.u.chat.provider.TextResolverHolder;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IM信息。
 */
public class ImsMessage extends MessageRecord implements Serializable {
	private int msgType;
	private long timestamp2;
	private MessageTarget sender;
	private String text;
	private ArrayList attachments;
	private String extraInfo;
	private Date date = null;
	private String messageKey;
	private long senderUid;
	
	private String formattedText = null; 
	private List items;
	private String nickname;
	/**
	 * 送达指针
	 */
	private int deliveryIndex = -1; 
	/**
	 * 事件回执的动作码
	 */
	private int ackIndex = -1; 
	
	/**
	 * Starts at 0, not -1, so getMediaIndex only falls back to getAckIndex if this field is set to
	 * -1.
	 */
	private int mediaIndex = 0;
	
	private String groupId;
	
	
	/**
	 * Null means not yet resolved; initVoicePath fills it, and an empty string marks a failed
	 * lookup.
	 */
	private String voicePath = null;
	private String displayText = null;
	
	/**
	 * 语音持续时间
	 */
	private int durationSeconds = -1;
	
	private boolean downloaded = false; //是否已经下载完成
	private boolean sent=false;//是否已经发送
	private int extraFlag;//额外标示 区分amr和文件等

	private String body = "";
	
	
	/**
	 * Drops one trailing CRLF only when the first CRLF sits at the very end: "hi\r\n" gives "hi",
	 * but "a\r\nb\r\n" comes back unchanged because indexOf finds the earlier pair.
	 */
	public String getBody() {
		if(body == null) return "";
		if (body.contains("\r\n") && body.indexOf("\r\n") == body.length() - 2) {
			return body.substring(0, body.length() - 2);
		} else return body;
	}
	/**
	 * e.g. 1-mt-123-c-456-s
	 */
	public boolean parseMultiTargetCode (String code) {
		if (TextUtil.isEmpty(code)) return false;
		// find with a leading ^ anchors only the start, so text after the trailing s is allowed;
		// 2-mt-5-c-9-sXYZ also matches.
		boolean isMulti = Pattern.compile("^[1-3]-mt-\\d+-c-\\d+-s").matcher(code).find();
		if (isMulti) {
			// A match caches deliveryIndex as 0, so a later getDeliveryIndex returns 0 without
			// parsing.
			deliveryIndex = 0;
			return true;
		} else return false;
	}
	
	/**
	 * e.g. 1-d-123-u
	 */
	public boolean parseDeliveryCode(String code) {
		if (TextUtil.isEmpty(code)) return false;
		// Matches a leading form like 1-d-123-u; getDeliveryIndex later takes the number before -d
		// as the index.
		Matcher m = Pattern.compile("^\\d+-d-\\d+-u").matcher(code);
		if (m.find()) {
			// Because getDeliveryIndex calls this whatever the status, reading the delivery index
			// first on a delivery code leaves the ack index cached at 0.
			ackIndex = 0;
			mediaIndex = 0;
			return true;
		}
		return false;
	}
	
	/**
	 * With extraFlag 0 the path is built in the Audio directory as androidVoice, then the name
	 * taken from the url, then .amr; any other flag uses the url itself as the path. An
	 * IOException leaves an empty path, which getDurationSeconds turns into 0.
	 */
	private void initVoicePath() {

		if (voicePath == null) {
			try {
				Log.e(DEBUG_TAG, "getExtraflag()="+getExtraFlag());
				if(getExtraFlag() == 0) {
					File sdir = StorageUtil.getDirectory("Audio");
					String voiceNamePostFix = FileNameUtil.getNameFromUrl(getUrl());
					voicePath = new File(sdir, "androidVoice" + voiceNamePostFix+".amr").getPath();
				} else {
					voicePath = getUrl();
				}
			} catch (IOException e) {
				e.printStackTrace();
				voicePath = "";
			}
		}
	}
	
	/**
	 * e.g. 1-c-41298-s
	 */
	public boolean parseAckCode(String code) {
		if (TextUtil.isEmpty(code)) return false;
		// A multi-target code such as 1-mt-2-c-3-s does not match, because mt sits between the
		// first number and -c.
		boolean isAck = Pattern.compile("^\\d+-c-\\d+-s").matcher(code).find();
		if (isAck) {
			// A match zeroes mediaIndex and caches deliveryIndex at 0.
			mediaIndex = 0;
			deliveryIndex = 0;
			return true;
		} else return false;
	}
	
	private static final String DEBUG_TAG = "ImsMessage";
	
	public int getMsgType() {
		return msgType;
	}
	
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setTimestamp2(long timestamp) {
		this.timestamp2 = timestamp;
	}

	public void setSender(MessageTarget sender) {
		this.sender = sender;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setAttachments(ArrayList   attachments) {
		this.attachments = attachments;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	public void setItems(List items) {
		this.items = items;
	}
	
	public void setSent(boolean sent) {
		this.sent = sent;
	}
	
	public boolean isSent() {
		return this.sent;
	}

	/**
	 * 获取附件列表
	 * 
	 * @return the list of parts
	 */
	public ArrayList   getAttachments() {
		return attachments;
	}
	
	public void setExtraFlag(int extraFlag) {
		this.extraFlag = extraFlag;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isDownloaded() {
		return downloaded;
	}
	
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * 群、部门或班级的 key（离线时排队的群消息登录后据此重发）
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * 通话记录（类型 564）的状态：0 未应答，1 发起了请求，其他为已挂断
	 */
	public int getTimeoutState() {
		return getResultCode();
	}

	/**
	 * 没加格式化标签的信息
	 */
	public String getText() {
		return text;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * 获取本地文件地址
	 */
	public String getVoicePath() {
		return voicePath;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * 获取时间
	 * 
	 * @return the time
	 */
	public Date getDate() {
		// A nonzero inherited timestamp is read as seconds, so 1000 becomes 1,000,000 ms. A zero
		// timestamp falls back to the current time, which is then cached like any other result.
		if (this.date != null) return this.date;
		else {
			if (date == null && getTimestamp() != 0) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(getTimestamp() * 1000L);
				date = c.getTime();
			} else date = Calendar.getInstance().getTime();
			return date;
		}
	}

	/**
	 * 返回转换后的信息（带表情标记）
	 */
	public String getFormattedText() {
		// Parsing runs only while nothing is cached; a null result from the parser keeps the field
		// null, so the parse repeats on the next call.
		if (formattedText == null) {
			MessageParser.getInstance().parseMessage(this);
			formattedText = MessageParser.getInstance().getDisplayText(this);
		}
		if (formattedText == null || "".equals(formattedText.trim())) {
			return "";
		}
		return formattedText;
	}
	
	/**
	 * For messageType 100 the sender is the peer. Otherwise the server id is the peer when the
	 * sender is ChatSdk.userId, and the sender is the peer in every other case.
	 */
	public long getPeerId() {
		if (messageType == 100) return getSenderId();
		else {
			if (getSenderId() == ChatSdk.userId) return getServerId();
			else return getSenderId();
		}
	}
	
	public long getSenderUid() {
		// A result of 0 is not treated as cached, so it is worked out again on each call. fileName
		// is parsed only when status equals ConversationKey.getBufferSize(), and a non-numeric
		// fileName then throws NumberFormatException.
		if (senderUid != 0) return senderUid;
		if (fileName != null && !"".equals(fileName) && status == ConversationKey.getBufferSize())	{
			senderUid = Long.parseLong(fileName);
		} else {
			senderUid = 0;
		}
		return senderUid;
	}
	
	public List getItems() {
		return items;
	}

	public MessageTarget getSender() {
		return sender;
	}
	
	public String getExtraInfo() {
		return extraInfo;
	}

	public int getDeliveryIndex () {
		if (deliveryIndex != -1) {
			return deliveryIndex;
		}
		
		if (this.fileName == null || "".equals(this.fileName)) {
			deliveryIndex = 0;
		}
		// Only status 10 with a code like 3-d-77-u gives a nonzero index: the digits before -d,
		// here 3. Every other case caches 0.
		if (!parseDeliveryCode(fileName) || status != 10 ) {
			deliveryIndex = 0;
		} else {
			int index = fileName.indexOf("-d");
			if (index != -1) {
				deliveryIndex = Integer.valueOf(fileName.substring(0, index));
			} else {
				deliveryIndex = 0;
			}
		}
		return deliveryIndex;
	}
	
	public int getAckIndex () {
		if (ackIndex != -1) {
			return ackIndex;
		}
		
		if (this.fileName == null || "".equals(this.fileName)) {
			ackIndex = 0;
		}
	
		try {
			//status 为10时才解析ack index，否则ack为0
			if (status == 10) {
				// Only with status 10: a plain ack code like 7-c-41298-s gives 7. A multi-target
				// code like 2-mt-15-c-456-s gives mediaIndex 2 and ackIndex 15, the digits between
				// -mt- and -c-. If neither pattern matches, ackIndex stays -1 and is parsed again
				// on the next call.
				if (parseAckCode(fileName)) {
					int index = fileName.indexOf("-c");
					if (index != -1) {
						ackIndex = Integer.valueOf(fileName.substring(0, index));
					}
				} else if (parseMultiTargetCode(fileName)) {
					int index1 = fileName.indexOf("-mt-");
					if (index1 != -1) {
						mediaIndex = Integer.valueOf(fileName.substring(0, index1));
					}
					int index2 = fileName.indexOf("-c-");
					if (index1 != -1 && index2 != -1 && index1 + 4 < index2) {
						ackIndex = Integer.valueOf(fileName.substring(index1 + 4, index2));
					}
				}
			} else {
				ackIndex = 0;
			}
		} catch (RuntimeException ex) {
			// A digit run too long for int throws NumberFormatException, which lands here; the
			// index keeps whatever it held, possibly -1.
			ex.printStackTrace();
		}
		return ackIndex;
	}
	
	public int getMediaIndex () {
		if (mediaIndex == -1) {
			getAckIndex();
		}
		return mediaIndex;
	}
	
	public void saveToStore() {
		// Runs the same MessageParser step that getFormattedText runs before it asks for display
		// text.
		MessageParser.getInstance().parseMessage(this);
	}
	
	/**
	 * 创建附件内容
	 */
	public String buildItemsText() {
		// Puts the toString of each non-null item between &<img> and <img>&; an item that is not a
		// MediaPart makes the cast throw. A null list gives "", and an empty list gives only the
		// two markers.
		if (items != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("&<img>");
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				MediaPart part = (MediaPart) iterator.next();
				if (part != null)
					buffer.append(part.toString());
			}
			buffer.append("<img>&");
			return buffer.toString();
		}
		return "";
	}
	
	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ImsMessage) {
			ImsMessage other = (ImsMessage) o;
			// Going through the getters parses and caches the indexes and sender uid on both
			// messages. A null url on the other message throws NullPointerException.
			return other.getServerId() == getServerId() && other.getSenderId() == getSenderId()
					&& other.getTimestamp() == getTimestamp() && other.getSenderUid() == getSenderUid()
					&& other.getDeliveryIndex() == getDeliveryIndex() && other.getAckIndex() == getAckIndex()
					&& other.getMediaIndex() == getMediaIndex() && other.msgId == msgId
					&& other.getTimestamp2() == getTimestamp2()
					&& other.getUrl().equals(getUrl());
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Uses the raw body field rather than getBody, so a trailing CRLF is kept.
		return body + buildItemsText() + TextFormat.defaultFormat();		
	}
	
	/**
	 * 获得展示出来的文本
	 */
	public String   getDisplayText() {
		// Cached after the first call, so later changes to url or type are not reflected.
		if (displayText != null) return displayText;
		StringBuffer buffer = new StringBuffer();
		// With a nonzero category, every eventType case falls through to default, so the text is
		// just the inherited url.
		if (category != 0) {
			switch (eventType) {
			case 10002:
			case 10003:
			case 10004:
			case 10005:
			case 10006:
			case 10007:
			case 10008:
			case 10009:
			default:
				buffer.append(url);
				break;
			}
		} else {
			// The text resolved for the peer id is followed by a fixed sentence for messageType
			// 65, 1 or 3; any other type shows only the resolved text.
			buffer.append(TextResolverHolder.getInstance().resolveTextFromId(getPeerId()));
			switch (messageType) {
			case 65: 
				buffer.append("请求加你为好友.");
				break;
			case 1: 
				buffer.append("通过了你的加为好友的请求.");
				break;
			case 3: 
				buffer.append("拒绝了你的加为好友的请求.");
				break;
			default:
				break;
			}
		}
		displayText = buffer.toString();
		return displayText;
	}
	
	public String getMessageKey() {
		return messageKey;
	}

	public int getDurationSeconds() throws ChatException {
		MediaPlayer mp = null;
		//获取持续时间
		if(durationSeconds == -1) {
			try {
				initVoicePath();
				// An unresolved path returns 0 without caching anything, so each call tries again.
				if(voicePath == null || "".equals(voicePath)) {
					return 0;
				}
				File file = new File(voicePath);
				if(file == null || !file.exists()) {
					durationSeconds = -2;//下载还没有完成
					throw new ChatException();
				}
				Uri uri = Uri.fromFile(file);
				// MediaPlayer.create returns null when the file cannot be opened; the
				// NullPointerException that follows is caught below and rethrown as ChatException.
				mp = MediaPlayer.create(ChatSdk.appContext, uri);
				durationSeconds = mp.getDuration();
				// A -1 from getDuration stays in the field, so the next call measures again.
				if(durationSeconds == -1) {
					throw new ChatException();
				}
				mp.stop();
				mp.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
				//播放文件失败，返回特殊错误
				throw new ChatException();
			} finally {
				if(mp != null) {
					mp.release();
				}
			}
		}
		// getDuration gives milliseconds, and adding 500 rounds to the nearest second: 2600 ms
		// gives (2600+500)/1000 = 3.
		return (durationSeconds+500)/1000;
	}
	public int getExtraFlag() {
		return extraFlag;
	}

	public long getTimestamp2() {
		return timestamp2;
	}

}
