package com.telnovan.diebetes;

/** Told each change of stage; previous is null for the first one. */
public interface Listener {
    void onProgress(Status previous, Status current);
}
