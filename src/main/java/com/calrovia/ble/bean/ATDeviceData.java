/*
 * Base for packets decoded from raw bytes: the constructor stores the bytes and calls the
 * subclass's decode, and helpers widen signed bytes and shorts to unsigned ints.
 */
package com.calrovia.ble.bean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ATDeviceData implements IPacketDecoder  {
	
	protected  byte[] srcData;
    protected int cmd;
    public ATDeviceData(byte[] bs) {
          // srcData must be assigned before decode because the subclass decoders read this field,
          // not their argument.
          srcData = bs;
          // decode runs before subclass field initializers, so a subclass field given an
          // initializer would replace the decoded value.
          decode(bs);
    }

    public int getCmd() {
          return cmd;
    }
    
    protected int unsignedByte(byte b)
  	{
  		return b&0x000000FF;
  	}
  	
  	protected int unsignedShort(short s)
  	{
  		return s&0x0000FFFF;
  	}
    protected int readInt(byte[] data,ByteOrder order){
    	try{
    		return ByteBuffer.wrap(data).order(order).getInt();
    	}catch(Exception e){
    		e.printStackTrace();
    		return 0;
    	}
    }
  
    public void setCmd(int cmd) {
          this.cmd = cmd;
    }
    
    public void setSrcData(byte[] srcData) {
          this.srcData = srcData;
    }
    
    public byte[] getSrcData() {
          return srcData;
    }

}
