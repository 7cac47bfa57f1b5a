/*
 * Holds the fields of one chat message: ids, type, category and event codes, a seconds-sized int
 * timestamp, status values, url and file name, and the extras read from JSON. Some fields are
 * public and can be read or written directly, while others are private and reached only through
 * the accessors here. No accessor checks or converts its value, except that isVisible derives its
 * result from the type and getPermCode replaces null.
 */
package com.nd.android.u.chat.message;

public class MessageRecord
{
	
	  public int messageType;
	  public long msgId;
	  public long senderId;
	  public String url;
	  private int sourceType;
	  /**
	   * Starts at 0, and no setter for it appears here.
	   */
	  public int priority = 0;
	  private String permCode;
	  private int appId;
	  private int bussId;
	  public long receiverId;
	  public long serverId;
	  /**
	   * Starts false and can be changed only through direct field access.
	   */
	  public boolean needsSync = false;
	  public int status;
	  public int category;
	  public int eventType;
	  public int timestamp;
	  private int requestType;
	  private int resultCode;
	  private String localUrl;
	  public int subStatus;
	  public String fileName;
	
	  public int getPriority()
	  {
	    return this.priority;
	  }
	
	  public String getUrl()
	  {
	    return this.url;
	  }
	
	  public int getMessageType()
	  {
	    return this.messageType;
	  }
	
	  /**
	   * Only type 100 gives false. For example, with type 100 every clause is false. With any
	   * other type, such as 5, the first clause is already true, so the later comparisons never
	   * change the result.
	   */
	  public boolean isVisible()
	  {
	    return (this.messageType != 100) || 
	      (this.messageType == 0) ||
	      (this.messageType == 200) ||
	      (this.messageType == 20480) ||
	      (this.messageType == 564);
	  }
	
	  public long getSenderId()
	  {
	    return this.senderId;
	  }
	
	  public String getLocalUrl()
	  {
	    return this.localUrl;
	  }
	
	  public int getCategory()
	  {
	    return this.category;
	  }
	
	  public int getEventType()
	  {
	    return this.eventType;
	  }
	
	  public long getServerId()
	  {
	    return this.serverId;
	  }
	
	  public int getSubStatus() {
	    return this.subStatus;
	  }
	
	  public int getTimestamp()
	  {
	    return this.timestamp;
	  }
	
	  public String getFileName()
	  {
	    return this.fileName;
	  }
	
	  public int getStatus()
	  {
	    return this.status;
	  }
	
	  public int getRequestType()
	  {
	    return this.requestType;
	  }
	
	  public int getResultCode()
	  {
	    return this.resultCode;
	  }
	
	  public int getAppId()
	  {
	    return this.appId;
	  }
	
	  public String getPermCode()
	  {
	    // Stores "" in place of null on first read, so later calls also return "" until
	    // setPermCode sets another value.
	    if (this.permCode == null) {
	      this.permCode = "";
	    }
	    return this.permCode;
	  }
	
	  public int getBussId()
	  {
	    return this.bussId;
	  }
	
	  public void setServerId(long serverId)
	  {
	    this.serverId = serverId;
	  }
	
	  public void setSourceType(int sourceType)
	  {
	    this.sourceType = sourceType;
	  }
	
	  public void setSenderId(long senderId)
	  {
	    this.senderId = senderId;
	  }
	
	  public void setMessageType(int messageType)
	  {
	    this.messageType = messageType;
	  }
	
	  public void setMsgId(long msgId)
	  {
	    this.msgId = msgId;
	  }
	
	  public void setCategory(int category)
	  {
	    this.category = category;
	  }
	
	  public void setReceiverId(long receiverId)
	  {
	    this.receiverId = receiverId;
	  }
	
	  public void setEventType(int eventType)
	  {
	    this.eventType = eventType;
	  }
	
	  public void setTimestamp(int timestamp)
	  {
	    this.timestamp = timestamp;
	  }
	
	  public void setStatus(int status)
	  {
	    this.status = status;
	  }
	
	  public void setRequestType(int requestType)
	  {
	    this.requestType = requestType;
	  }
	
	  public void setResultCode(int resultCode)
	  {
	    this.resultCode = resultCode;
	  }
	
	  public void setAppId(int appId)
	  {
	    this.appId = appId;
	  }
	
	  public void setUrl(String url)
	  {
	    this.url = url;
	  }
	
	  public void setBussId(int bussId)
	  {
	    this.bussId = bussId;
	  }
	
	  public void setLocalUrl(String localUrl)
	  {
	    this.localUrl = localUrl;
	  }
	
	  public void setFileName(String fileName)
	  {
	    this.fileName = fileName;
	  }
	
	  public void setPermCode(String permCode)
	  {
	    this.permCode = permCode;
	  }
	  
	  public int getSourceType() {
	    return this.sourceType;
	  }
}
