package com.telnovan.diebetes;

import com.telnovan.log.LogBuffer;

/** A listener that records each change of stage in the session log. */
public class ExampleListener implements Listener {
    @Override
    public void onProgress(Status previous, Status current) {
        LogBuffer.append("progress: " + previous + " -> " + current);
    }
}
