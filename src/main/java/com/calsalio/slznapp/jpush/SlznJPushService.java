/*
 * Subclasses JCommonService without overriding anything, so all behaviour is inherited.
 */
package com.calsalio.slznapp.jpush;

import cn.jpush.android.service.JCommonService;

public class SlznJPushService extends JCommonService {
}
