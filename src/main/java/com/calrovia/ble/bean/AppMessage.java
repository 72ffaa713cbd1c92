/*
 * Carries a per-app notification setting and encodes it as an outgoing packet. The packet holds
 * the PUSH_APPID_MESSAGE command, an enable byte, a message-type byte mapped by
 * PacketEncoder.convertMessageType, a length byte and the null-terminated package name. Only these
 * values reach the wire; appId, title, content and responseStatus are held for the getters and the
 * text forms.
 */
package com.calrovia.ble.bean;

import android.text.TextUtils;

import com.calrovia.ble.protocol.PacketEncoder;
import com.calrovia.ble.bean.constant.MessageType;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.util.ByteUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * APP显示信息
 */
public class AppMessage extends DeviceMessage{

	private int appId;
	private String packageName;
	private String title;
	private String content;
	private boolean enable;
	private boolean responseStatus;
	private MessageType type;
	
	public AppMessage(){
		
	}
	
	public AppMessage(MessageType type){
		this.type = type;
	}
	
	@Override
	public int getCmd() {
		return PacketProfile.PUSH_APPID_MESSAGE.getCommndValue();
	}
	
	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setResponseStatus(boolean responseStatus) {
		this.responseStatus = responseStatus;
	}
	/**
	 * 推送开关
	 * @return enable
	 */
	public boolean isEnable(){
		return this.enable;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public byte[] toBytes() {
		// A null or empty packageName yields null instead of a packet, so callers must check the
		// result before sending.
		if(TextUtils.isEmpty(packageName)){
			return null;
		}

		// The appended \0 makes the terminator part of the encoded name and of the length byte
		// written below.
		byte[] byteArr = ByteUtil.stringToBytes(packageName+"\0");
		// Capacity is four one-byte fields plus the name bytes, so the buffer fills exactly; for
		// example, a name that encodes to 12 bytes gives a 16-byte packet.
		ByteBuffer buffer = ByteBuffer.allocate(1+1+1+1+byteArr.length).order(ByteOrder.BIG_ENDIAN);
		buffer.put((byte)getCmd());
		// MessageType.ALL sends 0xFF in this byte whatever enable holds; any other type sends 1
		// for enabled or 0 for disabled.
		buffer.put(MessageType.ALL==type?(byte)0xFF:(byte) (enable?1:0));
		buffer.put((byte)PacketEncoder.convertMessageType(type).getValue());
		// The length counts the name bytes including the terminator; the cast keeps only its low
		// eight bits.
		buffer.put((byte)byteArr.length);
		buffer.put(byteArr);
		return Arrays.copyOf(buffer.array(), buffer.position());
	}
	
	public int getAppId() {
		return appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public MessageType getType() {
		return type;
	}
	
	public boolean isResponseStatus() {
		return responseStatus;
	}

	public String describe(){
		return new StringBuilder("AppMessage [packageName=")
		.append(packageName)
		.append(", title=")
		.append(title)
		.append(", type=")
		.append(type)
		.append("]")
		.toString();
	}

	/**
	 * Compact form for logs; it labels packageName as "packet" and writes the enable flag as the
	 * word enable or disable.
	 */
	public String toDetailString(){
		String enableStr = enable?"enable":"disable";
		return new StringBuffer().append("{")
				.append("id="+appId)
				.append(", packet="+packageName)
				.append(", type="+type)
				.append(", status="+enableStr)
				.append("}")
				.toString();
	}

	@Override
	public String toString() {
		return "AppMessage [appId=" + appId + ", packageName=" + packageName + ", title=" + title + ", content=" + content + ", type=" + type + ", enable=" + enable + ", responseStatus=" + responseStatus + "]";
	}

}
