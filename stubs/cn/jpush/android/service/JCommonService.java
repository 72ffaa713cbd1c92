// Stand-in for JPush's cn.jpush.android.service.JCommonService (the Android push client is not
// served by the registry): the push core's service, which the app declares as its own subclass.
// With no push connection it has nothing to bind.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
