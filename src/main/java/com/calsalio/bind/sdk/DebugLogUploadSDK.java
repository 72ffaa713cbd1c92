package com.calsalio.bind.sdk;

import android.content.Context;

import com.calsalio.bind.service.HeTLogIntentService;
import com.calsalio.library.log.inter.LogUploader;

/**
 * The bind SDK's log uploader (registered in LibraryService by the bind life cycle): hands the
 * kept bind logs to HeTLogIntentService, which uploads them.
 */
public class DebugLogUploadSDK implements LogUploader {

    @Override
    public void upload(Context context) {
        HeTLogIntentService.start(context);
    }
}
