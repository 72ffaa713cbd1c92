/*
 * An Android bound service that collects data from one device at a time. Clients send it messages
 * through a Messenger that wraps a ServiceHandler, and replies go back through clientMessenger
 * whenever one is set. For the current device the service keeps one DeviceCommunicator and one
 * DeviceWorker, obtained from BFactory. It tracks sessions in stateMap, keyed by DeviceType.
 * onCreate must run first: it gives BFactory the service context and handler, then takes a partial
 * wake lock, which closeConnection and onDestroy release.
 */
package com.sellarel.mcloud.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.DeviceCommunicator;
import com.sellarel.mcloud.background.abHelper.DeviceWorker;

import java.util.HashMap;
import java.util.Map;

/**
 * 各种设备连接采集的服务，同时只支持一个设备被采集，比如同时只支持血压计或者血氧仪或者血糖仪 which call by Client
 * 
 *
 */
public class MMeasureService extends Service {
	
    /**
     * Rebuilt in both onBind and onRebind, always around the same handler, so every binding
     * delivers to one message queue.
     */
    private Messenger serviceMessenger = null;
    /**
     * Package-private. onUnbind sets it to null, and after that sendToClient drops every reply.
     */
    Messenger clientMessenger = null;

    public enum ConnectionState {
        DISCONNECTED, PROBING, SEARCHING, FOUND, RESEARCH, OPENING, OPENED
    }

    /**
     * A raw map from DeviceType to DeviceSession, as the casts in getState and closeDevice show. A
     * type with no entry reads as DISCONNECTED, and closeDevice removes entries.
     */
    Map stateMap = new HashMap();

    DeviceCommunicator currentCommunicator;
    DeviceWorker currentWorker;

    /**
     * This same handler goes to BFactory.init, so the communicators and workers it creates post to
     * the queue that receives client messages.
     */
    Handler handler = new ServiceHandler(this);

    /**
     * Created lazily in acquireWakeLock and set back to null once released, so the next acquire
     * builds a new lock.
     */
    private PowerManager.WakeLock wakeLock;
    
    //发送服务响应
    int sendToClient(int what, int arg1, int arg2, Object obj) {
    	Log.i("MClientService","replyTo +");

        // No client gives 0, the same value as a successful send. Only a RemoteException gives -1.
        if (clientMessenger == null) {
            return 0;
        }
        
        // Message.obtain takes an instance from the platform pool instead of allocating a new one
        // for each reply.
        Message m = Message.obtain();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        m.obj = obj;
        int result = 0;
        try {
			clientMessenger.send(m);
		} catch (RemoteException e) {
			result = -1;
			e.printStackTrace();
		}
        Log.i("MClientService","replyTo -");
        return result;
    }

    /**
     * 发送设备返回的错误信息，该错误信息只包含设备无法连接的一种情况。
     */
    private void sendErrorStatus(DeviceType device) {
        // Sends what=100 with the device's registered code in arg1 (0 for an unregistered type)
        // and 1008 in arg2. The session is then torn down through closeDevice.
        sendToClient(100,
        		BFactory.getDeviceCode(device),
                1008, null);
        //关闭设备
        closeDevice(device);
    }

    /**
     * 打开设备
     * 
     * @param dev 具体设备名，比如bt1/bt2/ble等
     */
    void openDevice(DeviceType deviceType, DeviceType dev, String modeCode, int addr) {
    	Log.i("MClientService","open +" + modeCode + ",child=" + dev);
    	
		// Stops any search the previous communicator has running before the field is overwritten.
		if (currentCommunicator != null) {
			currentCommunicator.stopSearch();
		}
		// BFactory caches one communicator per type, so reopening the same type gives back the
		// same instance until clearCommunicator is called.
		currentCommunicator = BFactory.getCommunicator(dev);
		if (currentCommunicator == null) {
			sendErrorStatus(dev);
			return;
		}
		currentCommunicator.register(this);
		
		currentWorker = BFactory.getWorker(dev);
		// If no worker can be built, the method returns with the communicator still registered and
		// without recording the mapping below.
		if(currentWorker == null){
			return;
		}
		    
		currentWorker.init(modeCode, addr);

		// Stores the child device's code under the parent type's code, so getMappedValue(parent
		// code) returns the child's code until closeConnection resets it to 0.
		BFactory.setMappedValue(BFactory.getDeviceCode(deviceType), BFactory.getDeviceCode(dev));
		
		Log.i("MClientService","open -");
	}

    /**
     * 搜索设备
     */
    final void startSearch(DeviceType device, String addr) {
    	Log.i("MClientService","search +");
		// Unlike openDevice, this does not stop the previous communicator's search first. For a
		// type already open, the cached communicator comes back.
		currentCommunicator = BFactory.getCommunicator(device);
		if (currentCommunicator == null) {
			sendErrorStatus(device);
			return;
		}
		
		currentCommunicator.register(this);
		currentCommunicator.search(device, addr);
		Log.i("MClientService","search -");
	}

    /**
     * 关闭连接
     */
    private void closeConnection(DeviceSession info) {
    	Log.i("MClientService","closeEx +");
        // The worker is uninitialised before it is dropped. clearWorker then removes BFactory's
        // cached instance for childType, so a later getWorker builds a fresh one through
        // reflection.
        if (currentWorker != null) {
        	currentWorker.uninit();
	        BFactory.clearWorker(info.childType);
            currentWorker = null;
        }

        if (info != null) {
            info.worker = null;
            info.state = ConnectionState.DISCONNECTED;
            // Resets the mapping to 0, the same value getMappedValue returns for a key that was
            // never set.
            BFactory.setMappedValue(BFactory.getDeviceCode(info.deviceType), 0);
        }

        // Releases the CPU lock taken in onCreate once the connection is closed; see
        // releaseWakeLock for the held check.
        releaseWakeLock();
    	Log.i("MClientService","closeEx -");

    }

    final void acquireWakeLock(){
    	Log.i("MClientService","acquireWakeLock +");
		// The lock is partial, so the CPU stays on while the screen may turn off. Its tag is the
		// service class's canonical name.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK,
					this.getClass().getCanonicalName());
		}
		// Acquired with no timeout, so it stays held until releaseWakeLock runs.
		wakeLock.acquire();
    	Log.i("MClientService","acquireWakeLock -");

	}
    
    //关闭设备
    void closeDevice(DeviceType device) {
    	Log.i("MClientService","close +");
        // The worker is shut down in closeConnection before cancelSearch stops and unregisters the
        // communicator, and only then is the session removed.
        DeviceSession info = (DeviceSession) stateMap.get(device);
        if (info != null) {
            closeConnection(info);
            //关闭搜索
            cancelSearch(info);
        	Log.i("MClientService","mStateMap.remove");
            // Removes the entry under the session's own deviceType rather than under the argument
            // used for the lookup.
            stateMap.remove(info.deviceType);
        }
    	Log.i("MClientService","close -");

    }

    /**
     * 重连设备
     */
    final void startResearch(DeviceType device,String addr) {
    	Log.i("MClientService","research +");
        // 重新搜索
		currentCommunicator = BFactory.getCommunicator(device);
		if (currentCommunicator == null) {
			sendErrorStatus(device);
			return;
		}
		currentCommunicator.register(this);
		currentCommunicator.research(device, addr);
		Log.i("MClientService","research -");
	}

    /**
     * 关闭设备扫描
     */
    private void cancelSearch(DeviceSession info) {
    	Log.i("MClientService","cancelSearch +");

        // Clears both this field and BFactory's cache for the type, so the next getCommunicator
        // creates a new communicator with the current handler.
        if (currentCommunicator != null) {
			currentCommunicator.stopSearch();
			currentCommunicator.unregister(this);
			currentCommunicator = null;
			BFactory.clearCommunicator(info.deviceType);
		}

        if (info != null) {
            info.communicator = null;
        }
    	Log.i("MClientService","cancelSearch -");
    }

    //获取指定设备的连接状态
    final ConnectionState getState(DeviceType device) {
    	Log.i("MClientService","getState +");

    	DeviceSession info = (DeviceSession) stateMap.get(device);
        // A type with no session reports DISCONNECTED without adding anything to the map.
        ConnectionState ret = info == null ? ConnectionState.DISCONNECTED : info.state;
    	Log.i("MClientService", "^_^ getState -, dev=" + device + ", info="
				+ info + ",remain size=" + stateMap.size() + "mStateMap="
				+ stateMap.hashCode());
        return ret;
    }

    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
    	Log.i("MClientService","releaseWakeLock +");
        if (wakeLock != null) {
            // The lock is released and dropped only while it is held. An unheld lock is kept and
            // used again by the next acquireWakeLock.
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    	Log.i("MClientService","releaseWakeLock -");
    }

    final int getStatusCode(DeviceType device) {
    	Log.i("MClientService","getStatus +");
        int ret;
        ConnectionState state = getState(device);
        // Maps states to status codes. PROBING, FOUND and RESEARCH have no case and fall to the
        // default, so they report 1001 just as DISCONNECTED does; for example, a session in FOUND
        // gives 1001.
        switch (state) {
            case SEARCHING:
                ret = 1002;
                break;
            case OPENING:
                ret = 1011;
                break;
            case OPENED:
                ret = 1012;
                break;
            case DISCONNECTED:
            default:
                ret = 1001;
        }
    	Log.i("MClientService","getStatus -");
        return ret;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("MClientService",  "MMeasureService onBind");
        // Each bind gets a new Messenger around the shared handler, and its binder is what the
        // client receives.
        serviceMessenger = new Messenger(handler);
        return serviceMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        Log.i("MClientService",  "MMeasureService Version V1.0.13@2017_03_21");
        // BFactory must hold the context and handler before any communicator or worker is created,
        // because createCommunicator and the worker constructors take them from its static fields.
        BFactory.init(this, handler);
        acquireWakeLock();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i("MClientService",  "MMeasureService destroy");
        // Tears down the worker and communicator the same way closeConnection and cancelSearch do,
        // but leaves stateMap and BFactory's cached instances as they are.
        if (currentWorker != null) {
            currentWorker.uninit();
            currentWorker = null;
        }
        if (currentCommunicator != null) {
            currentCommunicator.stopSearch();
            currentCommunicator.unregister(this);
            currentCommunicator = null;
        }
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i("MClientService",  "MMeasureService onRebind");
        serviceMessenger = new Messenger(handler);
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MClientService",  "MMeasureService onStartCommand");
        // Keeps the platform's default restart behaviour. No start intent is handled here.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("MClientService",  "MMeasureService onUnbind");
        // Returning true asks the system to call onRebind rather than onBind when a client binds
        // again.
        clientMessenger = null;
        return true;
    }

}
