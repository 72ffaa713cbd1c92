/*
 * Exposes the menu module to other modules under the ARouter path "/menu/service", letting them
 * reset MenuApi or pass a search keyword to a MenuSearchFragment.
 */
package com.calsalio.appliances.menu.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.appliances.common.router.IMenuModuleService;
import com.calsalio.appliances.menu.fragment.MenuSearchFragment;

@Route(path = "/menu/service")
public class MenuModuleService implements IMenuModuleService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void resetApi() {
        MenuApi.reset();
    }

    @Override
    public void refresh(Fragment fragment, String json) {
        // The cast throws ClassCastException unless the fragment is a MenuSearchFragment; the json
        // string is passed on unchanged as the keyword.
        MenuSearchFragment fm = (MenuSearchFragment) fragment;
        fm.setKeyword(json);
    }
}
