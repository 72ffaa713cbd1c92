/*
 * Writes a one-byte command to the connected device and treats any indication that follows as its
 * reply. doWork makes up to three tries. A failed write moves straight to the next try, while a
 * successful write waits up to TIMEOUT_MS for onIndicate to set responded before reporting
 * success. After three misses it reports failure.
 */
package com.calsalio.nordicupgrade.bletask;

import android.content.Context;

import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.log.Logc;
import com.calsalio.nordicupgrade.bean.BleMessage;
import com.calsalio.nordicupgrade.callback.IBleResponse;

public class SwitchToDfuTask extends BaseBleTask {
    private final int retryCount = 3;

    public SwitchToDfuTask(Context context, IBleResponse listener) {
        super(context, listener);
        command = new byte[]{0x01};
    }

    @Override
    public void doWork() {
        onStart(new BleMessage(this));
        for(int i = retryCount; i > 0;i--){
            if(!write(command)){
                continue;
            }
            // The return value of waitFor is not used; only responded decides whether this try
            // succeeded.
            waitFor(TIMEOUT_MS);
            if(responded){
                onSuccess(new BleMessage(this));
                return;
            }
        }
        onFailure(new BleMessage(this));
    }

    @Override
    protected void onIndicate(byte[] bytes) {
        Logc.log("indicate:" + HexUtil.toHexString(bytes));
        responded = true;
    }

    @Override
    public void onResponse(byte[] bytes) {

    }
}
