/*
 * Declares an empty view and presenter pair for the recommended-scene screen, with no methods on
 * either side.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;

public interface RecommendScreenConstract {
    interface View extends BaseTortaNexView{

    }
    abstract class Present extends BaseTortaNexPresenter<View> {

    }
}
