/*
 * Drives a read of a glucose meter over a BluetoothGatt link. Under lock, readData reads the
 * serial-number characteristic and waits up to 5 seconds on readPropertyCondition. It then enables
 * notifications, writes the one-byte command 0x05, and waits up to MAX_WAIT_TIME seconds on
 * datasReady while data arrives through addData. Both conditions are public and are signalled from
 * outside readData, except that close signals datasReady and resets the read state. A read
 * succeeds only when no exceptionCode was recorded and preStatus has reached READING_FINISHED.
 */
package com.telnovan.diebetes;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.telnovan.log.LogBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DiebetesPlus {

	/** 主动操作读取sn. */
	public final static UUID DIEBETES_PLUS_SN_UUID = UUID.fromString("186bb418-5351-48b5-bf6d-2167639bc867");
	
	/**
	 * This is null after close. readData refuses to run without it, and setGatt closes any
	 * previous connection before replacing it.
	 */
	private BluetoothGatt gatt;
	
	private DiebetesPlusService service;
	
	
	
	public DiebetesPlus(BluetoothGatt gatt, DiebetesPlusService service) {
		super();
		this.gatt = gatt;
		this.service = service;
	}
	public DiebetesPlus(DiebetesPlusService service) {
		super();
		this.service = service;
	}

	private BluetoothGattCharacteristic writeCharacteristic;


	/** 血糖仪数据对象集合. */
	private List dataList = new ArrayList();
	
	private int count;

	/**
	 * 序列号SN.
	 */
	private String sn;


	/**
	 * This guards the body of readData. datasReady and scanReady belong to it, so anyone
	 * signalling them must hold this lock.
	 */
	public final Lock lock = new ReentrantLock();
	
	/**
	 * This lock is taken inside lock during the serial-number read, so code that holds both should
	 * take lock first.
	 */
	public final Lock readPropertyLock = new ReentrantLock();
	
	/* 等待sn读取结果的条件.  */
	public final Condition readPropertyCondition = readPropertyLock.newCondition();

	/* 读取是否已完成, 1为已完成.  */
	private volatile int readFinished = 0;

	/* 等待数据读取完成的条件.  */
	public final Condition datasReady = lock.newCondition();

	public final Condition scanReady = lock.newCondition();

	
	// 记录读取异常.  
	private DiebetesServiceExceptionCode exceptionCode = null;
	
	// 错误信息补充.  
	private String errorMessage = null;
	
	
	//status 状态阶段的 状态转换回调监听.  
	private  Listener listener;
	/**
	 * This is the last status passed to the listener. readData treats anything other than
	 * READING_FINISHED here as an interrupted read.
	 */
	private Status preStatus;
	
	
	
	
	
	/**
	 * 数据处理的辅助函数.  
	 */
	private static String toHexString(byte[] bytes) {
		// Each byte becomes two lowercase hex digits, negative bytes included, so {0x0A, (byte)
		// 0xFF} gives 0aff.
		if (bytes == null) {
			 return "-";
		}
	    StringBuilder sb = new StringBuilder();    
	    for(byte b : bytes)   
	        sb.append(String.format("%02x", b));    
	    return sb.toString(); 
	}
	

	
	public volatile boolean isConnected=false ;
	
	/**
	 * 是否正在读取.  
	 */
	private AtomicBoolean isReading=new AtomicBoolean(false);
	
	public AtomicInteger countNum=new AtomicInteger(0);
	
	
	
	/**
	 * 读取中, 设定最长等待时间.  
	 */
	private int MAX_WAIT_TIME = 120;
	public int getMAX_WAIT_TIME() {
		return MAX_WAIT_TIME;
	}
	/**
	 * The value is in seconds and is read when readData starts waiting. Zero or less makes that
	 * wait end at once and the read fail as too long.
	 */
	public void setMAX_WAIT_TIME(int mAX_WAIT_TIME) {
		MAX_WAIT_TIME = mAX_WAIT_TIME;
	}

// =======================start 数据流处理===========================
	
	public void addData(DiebetesPlusData  data){
		// Appends, without locking, to the list that readData returns. close swaps in a new list,
		// so a list already handed out is left as it is.
		dataList.add(data);
	}
	
// =======================end 数据流处理=============================	
	
	public AtomicBoolean isClosing=new AtomicBoolean(false);
	public void close(){
		// This runs before the re-entry guard, so even a call that finds a close already in
		// progress still triggers it.
		service.closeOldConnectedDevices();
		// getAndSet lets only the first of several overlapping calls proceed. The finally block
		// clears the flag so that later closes run again.
		if(isClosing.getAndSet(true)){
			Log.i("close", "is already closing!");
			return ;
		}
			
		try{
			if (gatt != null) {
				gatt.close();
			}
			service.getTryCloseBlueTooth().set(true);
			try {
				lock.lock();
				// Wakes a reader blocked on datasReady so that it stops waiting instead of running
				// on until MAX_WAIT_TIME.
				datasReady.signalAll();
			} finally {
				lock.unlock();
			}
			/**
			 * 记得define都清空. 
			 */
			sn = null;
			dataList=new ArrayList();
			errorMessage = null;
			exceptionCode = null;
			
			listener=null;
			preStatus=null;
			
			writeCharacteristic=null;
			
			// Clearing readFinished means a later readData on a new gatt repeats the full exchange
			// with the device.
			readFinished=0;
			isReading.set(false);
			gatt = null;
			countNum.set(0);
		} finally {
			isClosing.set(false);
		}
	}
	
	public void onProgress(final Listener listener) {
		this.listener=listener;
	}
	
    /**
     * Reports the previous and the new status, then records the new one as preStatus. With no
     * listener nothing is recorded, and an exception from the listener is logged and skips the
     * record step.
     */
    private static void notifyProgress(final DiebetesPlus diebetesPlus , final Status newStatus) {
    	try{
            if (diebetesPlus.getListener() != null) {
                diebetesPlus.getListener().onProgress(diebetesPlus.getPreStatus(), newStatus);
                diebetesPlus.setPreStatus(newStatus);
            }
    	}catch(Exception e){
    		Log.e("onProgress","糖+回调进度监控函数出现异常",e);
    	}
    }
	
	
	/**
	 * 读取血糖仪数据.
	 * 
	 * @return 血糖仪数据
	 * @throws DiebetesPlusException 读取异常
	 */
	public List readData() throws DiebetesPlusException {
		if(gatt == null)
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR,"读取异常,连接为空,重新scan获取DiebetesPlus实例");
		// Only one read may run at a time; the finally block clears the flag on every exit after
		// this point.
		if(isReading.getAndSet(true)){
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.IS_ALREADY_READING,"已经正在读取中,请close后重试");
		}
		lock.lock();
		try {
			// After one successful read this block is skipped, so later calls return the same list
			// and notify DONE again without talking to the device.
			if (readFinished == 0) {
				/*3.a读取sn */
				BluetoothGattService gattSN = gatt.getService(UUID.fromString("6ed025d2-622e-4b18-a14c-12999af2e0a0"));
				if(gattSN == null){
					throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR,"读取血糖仪过程中出现异常,血糖仪6ed025d2-622e-4b18-a14c-12999af2e0a0无法获取数据");
				}
				try{
					readPropertyLock.lock();	
					BluetoothGattCharacteristic readSn=gattSN.getCharacteristic(DIEBETES_PLUS_SN_UUID);
					gatt.readCharacteristic(readSn);
					// On timeout the serial number becomes "-", and a null characteristic value
					// also yields "-" through toHexString.
					if (readPropertyCondition.await(5, TimeUnit.SECONDS)) {
						setSn("" + toHexString(readSn.getValue()));
					}else{
						setSn("-");
					}
				}finally {
					readPropertyLock.unlock();
				}

				
				/*3.b 打开血糖仪数据通知. */
				BluetoothGattCharacteristic changeCharact = gattSN.getCharacteristic(UUID.fromString("82d669f4-3b55-4b00-9241-7cb2c33b13b6"));
				gatt.setCharacteristicNotification(changeCharact, true);
				changeCharact.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				
				/*3.c 写入指令0x05. */
				writeCharacteristic = gattSN.getCharacteristic(UUID.fromString("b22e4c83-3fe0-4ba4-be15-cafeb00fda79"));
				// Without this characteristic no command is written, and the wait below lasts
				// until a signal arrives or MAX_WAIT_TIME runs out.
				if (writeCharacteristic != null) {
					writeCharacteristic.setValue(new byte[]{0x05});
					gatt.writeCharacteristic(writeCharacteristic);
				}

				/*3.d 等待通知完成. */
				boolean reachedDeadline = !datasReady.await(MAX_WAIT_TIME, TimeUnit.SECONDS);
				
				// 读取过程中记录了异常.  
				if (exceptionCode != null) {
					// A recorded error outranks a timeout, so its code and message reach the
					// caller even if the wait expired.
					Log.e("readData()", "读取数据出现异常:" + exceptionCode.toString());
					throw new DiebetesPlusException(exceptionCode, errorMessage);
				}
				
				// 等待超时.  
				if (reachedDeadline) {
					throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_DATA_TOO_LONG,"读取时间过久,打断读取,重新尝试scan获取新的DiebetesPlus");
				} 
				
				// 再次检查异常.  
				if (exceptionCode != null) {
					throw new DiebetesPlusException(exceptionCode, errorMessage);
				}
				
				// 未到达READING_FINISHED状态, 视为读取被打断.  
				if (preStatus == null || preStatus.getDiebetesPlusStatus() != DiebetesPlusStatus.READING_FINISHED) {
					// Being woken is not enough: a signal that arrives before the final status is
					// reported still fails the read.
					throw new DiebetesPlusException(DiebetesServiceExceptionCode.READING_INTERUPTTED,"读取被打断");
				} else {
					readFinished = 1;
				}
			}
		} catch(InterruptedException e){
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.READ_ERROR,"读取时间过久,打断读取,重新尝试scan获取新的DiebetesPlus");
		} catch(DiebetesPlusException e){
			// Rethrown as it is, so that the catch-all below does not wrap it as
			// UNEXPECTED_EXCEPTION.
			throw e;
		} catch (Exception e) {
			throw new DiebetesPlusException(
					DiebetesServiceExceptionCode.UNEXPECTED_EXCEPTION, "未知系统异常", e);
		} finally {
			lock.unlock();
			isReading.set(false);
		}
		
		/* 读取成功, 通知DONE状态. */
		Status statusReadFinish=new Status(DiebetesPlusStatus.DONE);
		// The DONE status keeps the current and total counts of the last status when one exists.
		if(preStatus!=null){
			statusReadFinish.setCurrent(preStatus.getCurrent());
			statusReadFinish.setTotal(preStatus.getTotal());
		}
		notifyProgress(this, statusReadFinish);
		Log.w("log",""+LogBuffer.content);
		service.writeLog();
		// Returns the live list that addData fills, not a copy.
		return dataList;
	}

	public String getVersion() {
		return "1.3.2";
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	


	
	public String getMac() {
		return service.getMac();
	}

	
	public String getModel() {
		return service.getModel();
	}
	public synchronized void setGatt(BluetoothGatt gatt) {
		if(this.gatt != null){
			this.gatt.close();
		}
		this.gatt = gatt;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public DiebetesServiceExceptionCode getExceptionCode() {
		return exceptionCode;
	}

	public void setExceptionCode(DiebetesServiceExceptionCode exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public BluetoothGatt getGatt() {
		return gatt;
	}


	public AtomicBoolean getIsReading() {
		return isReading;
	}

	/**
	 * readData checks and clears whichever AtomicBoolean is stored here at that moment.
	 */
	public void setIsReading(AtomicBoolean isReading) {
		this.isReading = isReading;
	}

	public BluetoothGattCharacteristic getWriteCharacteristic() {
		return writeCharacteristic;
	}

	public void setWriteCharacteristic(BluetoothGattCharacteristic writeCharacteristic) {
		this.writeCharacteristic = writeCharacteristic;
	}

	public Listener getListener() {
		return listener;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public Status getPreStatus() {
		return preStatus;
	}

	public void setPreStatus(Status preStatus) {
		this.preStatus = preStatus;
	}
	
	
	
}
