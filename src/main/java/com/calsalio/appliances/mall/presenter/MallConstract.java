/*
 * Pairs a mall view with its presenter: the presenter's methods start requests, and each reply
 * comes back to the view through success or Failed tagged with a request code from Constant.
 */
package com.calsalio.appliances.mall.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;

public interface MallConstract {

    interface View extends BaseTortaNexView{

        /**
         * obj is the reply data, live or cached; total is 0 except for the type label list, where
         * it carries the category id.
         */
        void success(int code, Object obj, int total);

        void Failed(int code, String erroCode);

    }
    abstract class Presenter extends BaseTortaNexPresenter<View> {

        public abstract void getTypeList(BaseTortaNexActivity activity,int pageIndex, int pageRows);

        public abstract void getMallList(BaseTortaNexActivity activity,int pageIndex, int pageRows);

        public abstract void getMallListBySceneId(BaseTortaNexActivity activity,int sceneId);

        public abstract void getSearchList(BaseTortaNexActivity activity,String keyword,int pageIndex, int pageRows);

        public abstract void getTypeLabelList(BaseTortaNexActivity activity,int categoryId,int pageIndex, int pageRows);

        public abstract void getRecommendList(BaseTortaNexActivity activity, int pageIndex,int pageRows);

        public abstract void addViewCount(BaseTortaNexActivity activity,int shopId);
    }
}
