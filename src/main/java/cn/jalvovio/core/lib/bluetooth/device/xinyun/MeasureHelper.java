/*
 * Singleton that bridges app code and the bound MMeasureService through Android Messengers. init
 * stores the application context and binds; once connected, the service Messenger is kept and an
 * address message is sent at once. Every outgoing command carries the current measureType in arg1
 * and the handler as replyTo. The handler turns service replies into MSG_RESULT_RECEIVED,
 * MSG_DEVICE_NAME or MSG_CALLBACK_DONE messages for the registered callbacks. Until the connection
 * arrives, and again after release, all send methods return without sending anything, so init must
 * come first.
 */
package cn.jalvovio.core.lib.bluetooth.device.xinyun;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeasureHelper {
	
	private static String TAG = "MeasureHelper";
    /**
     * Set only by init and used by bind and unbind2; the application context is stored so the
     * long-lived singleton does not hold on to an Activity.
     */
    private static Context appContext;
    private static MeasureHelper instance;

    public static final int MSG_SET_ADDRESS = 1;
    public static final int MSG_START_SCAN = 2;
    public static final int MSG_CONNECT = 21;
    public static final int MSG_STOP_SCAN = 22;
    public static final int MSG_DISCONNECT = 3;
    public static final int MSG_START_MEASURE = 4;
    public static final int MSG_STOP_MEASURE = 5;
    public static final int MSG_READ_DATA = 6;
    public static final int MSG_SET_CONFIG = 7;
    public static final int MSG_QUERY_STATE = 8;
    public static final int MSG_RESET = 9;
    public static final int MSG_REPORT_ERROR = 12;
    public static final int MSG_REPORT_STATUS = 13;
    public static final int MSG_DEVICE_RECEIVED = 100;
    public static final int MSG_DEVICE_FOUND = 200;
    public static final int MSG_RESULT_RECEIVED = 514;
    public static final int MSG_DEVICE_NAME = 513;
    
    public static final int MSG_DEVICE_LIST = 101;
    public static final int MSG_RESULT_REQUEST = 206;
    public static final int MSG_RESULT_CODE = 104;
    
    public static final int MSG_RESULT_EXTRA = 201;
    
    public static final int MSG_ACK_OK = 256;
    public static final int MSG_ACK_FAIL = 257;
    public static final int MSG_ACK_TIMEOUT = 258;
    public static final int MSG_CALLBACK_DONE = 512;
    
    public interface ICommandCallback{
    	public void onMessage(Message message);
    }
    
    /**
     * deviceNames and rssiList are parallel: both get an entry together, only for a name not yet
     * seen, so index i of one matches index i of the other.
     */
    private String currentDevice;
    private ArrayList<String> deviceNames = new ArrayList<String>();
    private ArrayList<Integer> rssiList = new ArrayList<Integer>();
    private Integer rssi;

    private ServiceConnection serviceConnection;
    /**
     * The result of bindService; unbind2 acts only while it is true.
     */
    private boolean bound;
    /**
     * Null until onServiceConnected; every send method checks it and drops the message while it is
     * null.
     */
    private Messenger serviceMessenger;
    /**
     * Wraps handler; set as replyTo on each outgoing message so the service's answers arrive in
     * handleMessage.
     */
    private Messenger replyMessenger;
    
    /**
     * Set by startMeasure; packed into arg1 of outgoing messages and compared against the type of
     * incoming replies.
     */
    private int measureType;
    
    private List<ICommandCallback> callbacks = new ArrayList<MeasureHelper.ICommandCallback>();
   
    /**
     * Guards every read and write of callbacks.
     */
    public static final Object LOCK = new Object();
    
    private MeasureHelper() {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                serviceMessenger = new Messenger(binder);
                // Sends the address right after the Messenger exists; replyMessenger was already
                // created in bind, so this message carries a valid replyTo.
                setDevice(":");
                Log.i(TAG, "+onServiceConnected()");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "+onServiceDisconnected()");
            }
        };
    }

    protected static final String LOG_TAG = "MeausreHelper";
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MeasureHelper getInstance() {
        if (instance == null) {
            instance = new MeasureHelper();
        }

        return instance;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // bind returns at once if a service Messenger already exists.
        MeasureHelper.getInstance().bind();
    }

    /**
     * unbind2 clears the bound flag, so a second release does nothing.
     */
    public static void release() {
        getInstance().unbind2();
    }

    /**
     * Created by the no-argument Handler constructor during the first getInstance call, so
     * messages are handled on that thread's Looper.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler(){
       public void handleMessage(Message msg) {
    	   Log.v(LOG_TAG, "msg ="+msg.what+", arg1"+msg.arg1);
    	   switch(msg.what){
    	   case MSG_DEVICE_FOUND:
    		  int type = msg.arg1; 
    		  HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
    		  
    		  // Only replies whose arg1 equals measureType are forwarded. For example, with
    		  // measureType 4, a reply with arg1 4, arg2 7 and a map {status 0, detail X} reaches
    		  // callbacks as MSG_RESULT_RECEIVED with arg1 7, arg2 0 and obj X. The map must hold
    		  // an Integer under status, or unboxing throws.
    		  if(measureType == type){
    			  // Taken from the handler's pool but never sent; each callback is called
    			  // directly, on this thread, with the same instance.
    			  Message message = handler.obtainMessage(MSG_RESULT_RECEIVED);
    			  message.arg1 = msg.arg2;
    			  message.arg2 = (Integer) hashMap.get("status");
    			  message.obj = hashMap.get("detail");
    			  // Iterates over a copy, so a callback may add or remove callbacks during
    			  // dispatch and LOCK is not held while calling out.
    			  for(ICommandCallback callback:callbackSnapshot()){
    				  callback.onMessage(message);
    			  }
    		  }
    		  break;
    	   case MSG_DEVICE_RECEIVED:
    		   // check for 1003
        	   if(msg.arg2 == 1003){
        		   HashMap<String, Object> model = (HashMap<String, Object>) msg.obj;
        		   currentDevice = (String) model.get("detail");
        		   rssi = (Integer) model.get("rssi");
        		   Log.v(LOG_TAG, "device received "+currentDevice);
        		   // A repeated name keeps its first rssi, but MSG_DEVICE_NAME below is still sent
        		   // for it.
        		   if(!deviceNames.contains(currentDevice)){
        			   deviceNames.add(currentDevice);
        			   rssiList.add(rssi);
        		   }
            	   Message message = handler.obtainMessage(MSG_DEVICE_NAME);
            	   message.obj = currentDevice;
        	   	   for(ICommandCallback callback:callbackSnapshot()){
    	   	   		callback.onMessage(message);  
        	   	   }
        	   }
        	   
        	   // check for msgType
        	   if(BFactory.containsId(measureType, msg.arg1) || BFactory.containsId(msg.arg1, measureType)){
            	   Message message = handler.obtainMessage(MSG_CALLBACK_DONE);
            	   message.arg1 = msg.arg2; 
            	   // Only for arg2 1012 with measureType 105, 3 or 4 are status and detail
            	   // unpacked. Otherwise arg2 stays 0 and obj stays null.
            	   if(msg.arg2 == 1012){
            		   if(measureType == 105
            				   || measureType == 3
            				   || measureType == 4
            				   ){
            			   HashMap<String, Object> model = (HashMap<String, Object>) msg.obj;
            			   message.arg2 = (Integer) model.get("status");
            			   message.obj = model.get("detail");
            		   }
            	   }
               	   for(ICommandCallback callback:callbackSnapshot()){
           	   		callback.onMessage(message);
               	   }
        	   }
    		   break;
    	   }
    	   super.handleMessage(msg);
       };
    };
    
	
	public void addCallback(ICommandCallback callback){
		synchronized (LOCK) {
			// Duplicates, judged by equals, are ignored, so a callback is called at most once per
			// message.
			if(!callbacks.contains(callback)){
		    	Log.i(TAG, "+addListener():" + callback.hashCode());
				callbacks.add(callback);
			}
		}
	}
	
	public void removeCallback(ICommandCallback callback){
		synchronized (LOCK) {
			if(callbacks.contains(callback)){
				callbacks.remove(callback);
		    	Log.i(TAG, "+removeListener():" + callback.hashCode());
			}
		}
	}

	private List<ICommandCallback> callbackSnapshot(){
		synchronized (LOCK) {
			return new ArrayList<ICommandCallback>(callbacks);
		}
	}

    private void bind() {
        if (serviceMessenger != null) {
            return;
        }

        Log.i(TAG, "+bind()");
        // Created before bindService so it is ready when onServiceConnected sends the first
        // message.
        replyMessenger = new Messenger(handler);
    	// bind measure service
    	Intent intent = new Intent(appContext, MMeasureService.class);
        // BIND_AUTO_CREATE starts the service if it is not running.
        bound = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears the messenger and the bound flag so that repeat calls are no-ops.
     */
    private void unbind2() {
        if (bound) {
            Log.i(TAG, "+unbind()");
            appContext.unbindService(serviceConnection);
            // From here on, sends are dropped until init binds again; the callbacks stay
            // registered.
            serviceMessenger = null;
            bound = false;
        }
    }
    
    public void startMeasure(int type){
    	// Set before setDevice so the address message carries the new type; the lists are cleared
    	// so a new measurement starts with no devices.
    	measureType = type;
    	deviceNames.clear();
    	rssiList.clear();
    	String macAdress = ":";
		if (macAdress != "" && macAdress != ":") {
			deviceNames.add(macAdress);
		}
		setDevice(macAdress);
    }
    
    /**
     * Returns a new array, aligned by index with getRssiList.
     */
    public String[] getDeviceNames(){
    	return deviceNames.toArray(new String[deviceNames.size()]);
    }
    
    public Integer[] getRssiList(){
    	return rssiList.toArray(new Integer[rssiList.size()]);
    }

    public void setDevice(String device) {
        // Recorded even when the service is not connected and the message is dropped.
        currentDevice = device;
        sendMessageWithText(MSG_SET_ADDRESS,  0, currentDevice);
    }
    
    /**
     * This group of methods differs only in the arg2 value sent with MSG_START_SCAN; some send
     * identical messages, for example the three that send 6.
     */
    public void sendCommandOne(){
    	sendMessage(MSG_START_SCAN, 1);
    }
    public void sendCommandTwo(){
    	sendMessage(MSG_START_SCAN, 2);
    }
    
    public void sendCommandSix(){
    	sendMessage(MSG_START_SCAN, 6);
    }
    
    public void sendCommandFour(){
    	sendMessage(MSG_START_SCAN, 4);
    }
    
    public void sendCommandThree(){
    	sendMessage(MSG_START_SCAN, 3);
    }
    
    public void sendCommandEight(){
    	sendMessage(MSG_START_SCAN, 8);
    }
    
    public void sendCommandSixAlt(){
    	sendMessage(MSG_START_SCAN, 6);
    }
    
    public void sendCommandFive(){
    	sendMessage(MSG_START_SCAN, 5);
    }
    
    public void sendCommandEleven(){
    	sendMessage(MSG_START_SCAN, 11);
    }
    
    public void sendCommandSeven(){
    	sendMessage(MSG_START_SCAN, 7);
    }
    
    public void sendStartCode(){
    	sendMessage(MSG_DISCONNECT, 0);
    }
    
    public void sendStopCode(){
    	sendMessage(MSG_START_MEASURE, 0);
    }
    
    public void sendCommandTwoAlt(){
    	sendMessage(MSG_START_SCAN, 2);
    }
    
    public void sendCommandThreeAlt(){
    	sendMessage(MSG_START_SCAN, 3);
    }
    
    public void sendCommandTen(){
    	sendMessage(MSG_START_SCAN, 10);
    }

    public void sendCommandFourAlt() {
    	sendMessage(MSG_START_SCAN, 4);
	}

	public void sendCommandSixAlt2() {
    	sendMessage(MSG_START_SCAN, 6);
	}

	public void sendCommandFourAlt2() {
    	sendMessage(MSG_START_SCAN, 4);
	}

	public void sendCommandSevenAlt() {
    	sendMessage(MSG_START_SCAN, 7);
	}

	public void sendCommandFiveAlt() {
    	sendMessage(MSG_START_SCAN, 5);
	}

	public void sendCommandTwoAlt2() {
    	sendMessage(MSG_START_SCAN, 2);
	}

	public void sendCommandThreeAlt2() {
    	sendMessage(MSG_START_SCAN,3);
	}

	public void sendCommandFourAlt3() {
    	sendMessage(MSG_START_SCAN, 4);
	}
 
	public void sendCommandEightAlt(){
    	sendMessage(MSG_START_SCAN, 8);
	}
	
	public void sendCommandWithArg(int arg){
		sendMessage(MSG_START_SCAN, arg);
	}
	
	/**
	 * The bytes go in a HashMap under the key data, with arg1 holding only measureType.
	 */
	public void sendData(int arg, byte[] data){
		sendMessageWithData(MSG_START_SCAN, arg, data);
	}

    private void sendMessageWithText(int command, int what, String text){
        if (serviceMessenger == null) {
            return;
        }
		Message message = Message.obtain(null, 0);
        message.what = command;
        // Shift binds tighter than OR, so what fills the upper 16 bits and measureType the lower.
        // With what 2 and measureType 4, arg1 is 0x20004 (131076). This holds only while
        // measureType is non-negative and below 65536.
        message.arg1 =  what<<16 |measureType;
        message.arg2 = what;
        message.obj = text;
        message.replyTo = replyMessenger;

        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public void sendMessageWithData(int command, int what, byte[] data) {
        if (serviceMessenger == null) {
            return;
        }

        HashMap<String, Object> model = new HashMap<String, Object>();
        model.put("data", data);
        
		Message message = Message.obtain(null, 0);
        message.what = command;
        message.arg1 = measureType;
        message.arg2 = what;
        message.obj = model;
        message.replyTo = replyMessenger;

        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * arg1 is measureType alone and obj is null; this is the path used by every sendCommand
     * method.
     */
    public void sendMessage(int command,  int what) {
        if (serviceMessenger == null) {
            return;
        }
		Message message = Message.obtain(null, 0);
        message.what = command;
        message.arg1 = measureType ;
        message.arg2 = what;
        message.obj = null;
        message.replyTo = replyMessenger;

        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
