package com.calsalio.hetsettingsdk;

import android.app.Application;

import com.calsalio.library.setting.SettingInterface;
import com.calsalio.sdk.IHLifeCycle;
import com.calsalio.sdk.LibraryService;

/**
 * Registers the settings SDK (SettingSDK) as the app's SettingInterface when the application starts, and takes
 * it away when the application ends.
 */
public class SettingLifeCycle implements IHLifeCycle {

    @Override
    public void onCreate(Application application) {
        LibraryService.registerInstance(new SettingSDK());
    }

    @Override
    public void onTerminate() {
        LibraryService.unregister(SettingSDK.class);
    }
}
