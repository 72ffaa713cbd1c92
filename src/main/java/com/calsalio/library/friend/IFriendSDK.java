/*
 * Contract with one init call that takes an Android Context.
 */
package com.calsalio.library.friend;

import android.content.Context;


public interface IFriendSDK {


    void init(Context context);
}
