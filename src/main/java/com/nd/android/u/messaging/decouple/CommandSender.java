/*
 * Turns typed arguments into protocol packets and places them on the shared SendMessagePool, so
 * callers issue commands without touching the packet builders. The bytes come from two builders
 * bound when the lazily created singleton is constructed: imsApi (an ImsPacketBuilder) and
 * imsSession (an ImsRequestBuilder), whose methods mostly take a leading service or data string.
 * Most methods build and enqueue in one call. sendIntegerAndRefresh also feeds the separate
 * OapSendMessagePool, and sendLoginText changes Session state before it enqueues.
 */
package com.nd.android.u.messaging.decouple;

import com.nd.android.ims.service.OapSendMessagePool;
import com.nd.android.ims.service.SendMessagePool;
import com.nd.android.u.ims.command.ImsPacketBuilder;
import com.nd.android.u.ims.command.ImsRequestBuilder;
import com.nd.android.u.ims.command.impl.AssemblyImsCmdImpl;
import com.nd.android.u.ims.command.impl.GroupCmdAssembler;
import com.nd.android.u.session.Session;

public class CommandSender {
	/**
	 * Filled on the first getInstance call, so the field initialisers below run once and the pool
	 * and both builders stay bound to that one object.
	 */
	private static CommandSender instance = null;
	private SendMessagePool messageService = SendMessagePool.getInstance();
	private ImsPacketBuilder imsApi = AssemblyImsCmdImpl.getInstance();
	private ImsRequestBuilder imsSession = GroupCmdAssembler.getInstance2();


	private CommandSender() {
		
	}

	/**
	 * The first call constructs the instance and later calls return the same object.
	 */
	public static CommandSender getInstance() {
		if (null == instance)
			instance = new CommandSender();
		return instance;

	}
	
	public void sendIntPair(int cmd,int value){
		messageService.addMessage(imsApi.buildQuery(cmd,value));
	}
	public void sendLongText(int cmd, long value,String text){
		messageService.addMessage(imsApi.buildSendText(cmd, value, text));
		
	}
	public void sendLongTextWithCode(int cmd, long value,String text,int code){
		messageService.addMessage(imsApi.buildSendMessage(cmd, value, code, text));
		
	}
	public void sendLongArray(int cmd, long[] value){
		messageService.addMessage(imsApi.buildUidList(cmd, value));
		
	}
	public void sendLong(long cmd){
		messageService.addMessage(imsApi.buildAck(cmd));
	}
	public void sendThreeLongs(long first,long second,long third ){
		messageService.addMessage(imsApi.buildSyncRequest(first,second,third));
	}
	
	public void sendMixedRecord(long id, String type, long key, String state, String serviceName){
		messageService.addMessage(imsApi.buildVoiceUpload(id, type, key, state, serviceName));
	}
	public void sendIntegerAndRefresh(Integer cmd){
		// The raw Integer goes to OapSendMessagePool without being built. sendStatusSync then
		// enqueues a buildGetSysAvatar packet on the main pool, so each pool gets one item, in
		// that order.
		OapSendMessagePool.getInstance().addMessage(cmd);
		sendStatusSync();
	}
	public void sendLoginText(String id){
		// Sets the foreground flag and stores id under cache key 0 before enqueuing.
		// DataDecoupImpl.isInitialized treats that key-0 entry, while foreground is still set, as
		// pending and sends reconnect and login requests once its prefix is older than 9.
		Session.getInstance().setForeground(true);
		Session.getInstance().getCache().put(0, id);
		// A second call replaces the earlier key-0 id, since the cache keeps one value per key.
		messageService.addMessage(imsApi.buildGetServerTime());
	}
	public void sendStringInt(String data, int flag){
		messageService.addMessage(imsSession.buildStatusRequest(data, flag));
	}
	public void sendStringIntInt(String data, int flag1,int flag2){
		messageService.addMessage(imsSession.buildSubRequest(data, flag1, flag2));
	}
	public void sendStringIntIntText(String data, int flag1,int flag2,int flag,String name){
		messageService.addMessage(imsSession.buildTextRequest(data, flag1, flag2, name));
	}
	public void sendStringIntIntTextCode(String data, int flag1,int flag2,int flag,String name,int code){
		messageService.addMessage(imsSession.buildNamedRequest(data, flag1, flag2, code, name));
	}
	public void sendStringIntIntLong(String data, int flag1,int flag2,long id){
		messageService.addMessage(imsSession.buildTimedRequest(data, flag1,1, flag2, 1, id));
	}
	public void sendStringIntLong(String data, int flag,long id){
		messageService.addMessage(imsSession.buildIdRequest(data, flag,id));
	}
	public void sendStringIntLongInt(String data, int flag1,long id,int flag2){
		messageService.addMessage(imsSession.buildLongRequest(data, flag1,1, id, flag2));
	}
	public void sendStringIntLongIntIntText(String data, int flag1,long id ,int flag2,int flag3,String name){
		messageService.addMessage(imsSession.buildFullRequest(data, flag1, id, flag2, flag3, name));
	}
	public void sendStringIntThreeLongs(String imsService, int cmd,long sessionId,long reverse,long learnflag){
		messageService.addMessage(imsSession.buildTripleRequest(imsService, cmd,  sessionId,  reverse,  learnflag));
	}
	
	public void sendStringIntText(String data, int flag,String name){
		messageService.addMessage(imsSession.buildQueryNameRequest(data, flag, name));
	}
	public void sendStringIntArray(String data, int flag,long[] array){
		// array must be non-null because its length is read here. The length is passed alongside
		// the array, followed by an empty string.
		messageService.addMessage(imsSession.buildListRequest(data, flag, array.length, array,""));
	}

	public void sendTwoStrings(String data, String cmd){
		// The int slot is fixed at 0 and cmd goes into the string slot.
		messageService.addMessage(imsSession.buildNameRequest(data,0 ,cmd));
	}
	public void sendStringsIntInt(String uid, String seq,int lzTunnel,int retCode){
		// Same builder as the three presence methods below, which fix uid and seq to empty strings
		// and lzTunnel to 1.
		messageService.addMessage(imsApi.buildRelay(uid, seq, lzTunnel, retCode));
	}
	public void sendLogout(){
		messageService.addMessage(imsApi.buildGetStatus());
	}
	public void sendTextRecord(String name){
		messageService.addMessage(imsApi.buildTextMessage( name));
	}
	public void sendStringIntFlag(String data, int flag){
		messageService.addMessage(imsSession.buildQueryRequest(data, flag));
	}
	public void sendStringIntFlagLong(String imsService, int cmd,long id){
		messageService.addMessage(imsSession.buildQueryIdRequest(imsService, cmd, id));
	}
	public void sendHeartbeatAck(){
		messageService.addMessage(imsApi.buildGetFriends());
	}
	public void sendStringIntAck(String imsService, int cmd){
		messageService.addMessage(imsSession.buildQueryRequest(imsService, cmd));
	}
	public void sendStringIntAckLong(String imsService, int cmd,long id){
		messageService.addMessage(imsSession.buildPingIdRequest(imsService, cmd, id));
	}
	public void sendSyncRequest(){
		messageService.addMessage(imsApi.buildRequestOnline());
		
	}
	public void sendStringIntDelete(String imsService, int cmd){
		messageService.addMessage(imsSession.buildPingRequest(imsService, cmd));
	}
	public void sendStatusQuery(){
		messageService.addMessage(imsApi.buildGetSign());
		
	}
	public void sendStringIntEdit(String imsService, int cmd){
		messageService.addMessage(imsSession.buildCloseRequest(imsService, cmd));
	}
	public void sendReconnectRequest(){
		// DataDecoupImpl pairs this with sendLoginRequest in isInitialized and confirm, calling
		// this one first.
		messageService.addMessage(imsApi.buildGetGroups());
		
	}
	public void sendPing(){
		messageService.addMessage(imsApi.buildGetMembers());
	}
	public void sendConfigRequest(){
		messageService.addMessage(imsApi.buildGetGroupInfo());
	}
	public void sendGroupSync(){
		messageService.addMessage(imsApi.buildGetAvatar());
	}
	public void sendLoginRequest(){
		messageService.addMessage(imsApi.buildGetFriendRequests());
	}
	public void sendLogoutRequest(){
		messageService.addMessage(imsApi.buildGetProfile());
		
	}
	public void sendPresenceSubscribe(){
		// The three presence methods differ only in the last argument passed to buildRelay: 4, 5
		// or 7.
		messageService.addMessage(imsApi.buildRelay("", "", 1, 4));
	}
	
	public void sendPresenceUpdate(){
		messageService.addMessage(imsApi.buildRelay("", "", 1, 5));
	}
	public void sendPresenceProbe(){
		// Called by DataDecoupImpl.getSettingValue when Session reports neither connected nor
		// running.
		messageService.addMessage(imsApi.buildRelay("", "", 1, 7));
	}
	public void sendStatusSync(){
		// Also the second step of sendIntegerAndRefresh.
		messageService.addMessage(imsApi.buildGetSysAvatar());
	}
}
