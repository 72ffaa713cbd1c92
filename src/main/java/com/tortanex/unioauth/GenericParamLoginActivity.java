package com.tortanex.unioauth;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;

/**
 * Abstract login screen that adds presenter and model type parameters to HetLoginActivity; the
 * class body uses neither parameter.
 */
public abstract class GenericParamLoginActivity <T extends BasePresenter, E extends BaseModel>
        extends HetLoginActivity {
}
