/*
 * Base class for one Bluetooth LE job that runs on an executor supplied by BleManager. startTask
 * clears done and submits the task. run then checks that the adapter is enabled and that
 * BleManager reports a connection, registers the task as an observer, and calls the subclass's
 * doWork; on that normal path it finishes by disconnecting and setting done. Characteristic
 * changes are passed on to onIndicate, and subclasses wait for a reply with waitFor, which polls
 * done and responded. Results reach the caller's IBleResponse through onStart, onSuccess,
 * onFailure and onCancel, and each of these does nothing when the listener is null.
 */
package com.calsalio.nordicupgrade.bletask;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.nordicupgrade.BleManager;
import com.calsalio.nordicupgrade.bean.BleMessage;
import com.calsalio.nordicupgrade.callback.DeviceReponseObserver;
import com.calsalio.nordicupgrade.callback.IBleResponse;

import java.util.concurrent.ExecutorService;

@TargetApi(18)
public abstract class BaseBleTask implements Runnable,DeviceReponseObserver,IBleResponse {

    public static final String TAG = "BleTask";

    public static final int TIMEOUT_MS = 3000;

    protected byte[] response;

    protected byte[] command;

    protected Context context;

    private ExecutorService executor;

    protected IBleResponse listener;

    private BaseBleTask self;

    /**
     * Shared by every task; only a constructor that finds it null fetches it from the system
     * BluetoothManager.
     */
    protected static BluetoothAdapter bluetoothAdapter;

    protected BleManager bleManager;

    protected boolean ready;

    /**
     * Cleared by startTask and set again by run, finish or a subclass; waitFor stops polling as
     * soon as it is true.
     */
    protected volatile boolean done;

    protected volatile boolean connected;

    protected volatile boolean responded;

    public BaseBleTask(Context context, IBleResponse listener) {
        this.context =context;
        self = this;
        this.listener = listener;
        // done starts true, so isRunning reports false until startTask clears it.
        done = true;
        ready = true;
        bleManager = BleManager.getInstance();
        if(bluetoothAdapter == null)
            bluetoothAdapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void register(){
        if(bleManager != null)
            bleManager.registerObserver(self);
    }


    @Override
    public void run() {
        ready = true;
        if(!bluetoothAdapter.isEnabled()){
            disconnect();
            onFailure(new BleMessage(this));
            connected  = false;
            return;
        }
        // With no BleManager, the instance is fetched again for a later run, but this run still
        // fails without reaching doWork.
        if(bleManager == null){
            this.bleManager = BleManager.getInstance();
            disconnect();
            onFailure(new BleMessage(this));
            return;
        }
        // Only when BleManager reports a connection does the task register as an observer and call
        // doWork.
        connected = bleManager.isConnected();
        if(!connected){
            onFailure(new BleMessage("ble not connected",this));
            disconnect();
            return;
        }
        register();
        doWork();
        disconnect();
        done = true;
    }


    public abstract void doWork();

    /**
     * 判断 i 是否等于 1 到 length-1 的累加和
     */
    public boolean verifyChecksum(int length, int i) {
        int sum = 0;
        // For length 4 the loop adds 1+2+3, so only i equal to 6 passes; a length of 1 or less
        // leaves sum at 0.
        for(int index = 1;index<length;index++){
            sum += index;
        }
        if(sum == i)
            return true;
        return false;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        onIndicate(characteristic.getValue());
    }

    protected abstract void onIndicate(byte[] value);

    /**
     * Returns BleManager's write result; when there is no BleManager, the failure is also reported
     * to the listener.
     */
    public boolean write(byte[] cmd){
        if(bleManager != null)
            return  bleManager.write(cmd);
        else {
            onFailure(new BleMessage(this));
            return false;
        }
    }

    public void finish(){

        // Setting done first lets a waitFor pending on the worker thread return before the
        // disconnect.
        done = true;
        disconnect();
    }

    public void disconnect(){
        if(bleManager != null)
            bleManager.disconnect();
    }

    /**
     * Polls every 10 ms for timeOut/10 rounds; for example, 3000 ms gives 300 rounds. It returns
     * true when done or responded ends the wait with rounds left, and false when the count runs
     * out or the thread is interrupted. A timeOut under 10 gives zero rounds, so it returns false
     * at once.
     */
    public boolean waitFor(int timeOut){
        int timeCount = timeOut / 10;
        while(!done && timeCount > 0 && !responded) {
            timeCount--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt keeps the thread's flag set and ends the wait as a failure.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return timeCount > 0 ? true:false;
    }

    public void startTask(){
        BleLog.log(" -----------in work here ---------------");
        // done is cleared before submitting, so isRunning is true at once; if BleManager has no
        // executor, the task never runs and done stays false.
        done = false;
        executor = bleManager.getExecutor();
        if(executor == null)
            return;
        executor.execute(this);
    }

    @Override
    public void onStart(BleMessage rsp) {
        if(listener != null)
            listener.onStart(rsp);
    }

    @Override
    public void onFailure(BleMessage id) {
        if(listener != null)
            listener.onFailure(id);
    }

    @Override
    public void onCancel(BleMessage id) {
        if(listener != null)
            listener.onCancel(id);
    }

    @Override
    public void onSuccess(BleMessage execTime) {
        if(listener != null)
            listener.onSuccess(execTime);
    }

    @Override
    public void onError(String error) {

    }

    public boolean isRunning(){
        return !done;
    }
}
