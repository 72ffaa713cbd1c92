/*
 * Offers a bindHttpApi hook whose body is empty, so the passed API is neither stored nor used.
 */
package com.calsalio.ikecin.bind;

import com.calsalio.module.api.callback.IHeTHttpApi;

public class IkecinRegisterApi {

    public void bindHttpApi(IHeTHttpApi httpApi) {
    }

}
