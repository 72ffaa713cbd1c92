/*
 * ARouter provider contract letting callers refresh a given Fragment with a URL, or call resetApi.
 */
package com.calsalio.appliances.common.router;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMenuModuleService extends IProvider {
    void refresh(Fragment fragment, String url);

    void resetApi();
}
