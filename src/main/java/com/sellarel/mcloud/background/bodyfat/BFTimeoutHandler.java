package com.sellarel.mcloud.background.bodyfat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sellarel.mcloud.background.abHelper.Reply;

/**
 * Ends a weighing that gives no weights: BFWorker arms it (9 s) when the scale says someone
 * stepped on, and disarms it when the weights come. When it fires the client gets reply 3
 * "err time out".
 */
public class BFTimeoutHandler extends Handler {
    private final BFWorker worker;

    public BFTimeoutHandler(BFWorker worker) {
        super(Looper.getMainLooper());
        this.worker = worker;
    }

    @Override
    public void handleMessage(Message msg) {
        worker.handleReply(new Reply(3, 1, "err time out".getBytes()));
    }
}
