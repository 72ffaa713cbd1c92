/*
 * Declares the outdoor-environment screen's contract: a View that receives environment condition
 * data, one condition's detail, a city-code lookup result and a list of city-code file entries,
 * and an abstract Presenter bound to that View that issues the requests. In the presenter,
 * getUserConditionList feeds setEnvironmentData, environmentConditionDetails feeds
 * showEnviromentConditionDetails, getCityCodeFromLatLng feeds showCityCodeFromLatLng, and
 * getCityCodesJson feeds showCityCodesJson.
 */
package com.calsalio.appliances.scene.presenter;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.appliances.common.model.scene.ConditionDetailBean;
import com.calsalio.appliances.common.model.scene.UserConditionInstancesBean;
import com.calsalio.appliances.scene.model.CityCodeJsonFileBean;
import com.calsalio.appliances.scene.model.ConditionBean;
import com.calsalio.appliances.scene.model.LocationWithCityCodeBean;

import java.util.List;

public interface SceneOutdoorEnvironmentConstract {
    interface View extends BaseTortaNexView {
        /**
         * 设置环境数据
         */
        public void setEnvironmentData(ConditionBean conditionBean);


        /**
         * 展示环境条件detail
         */
        public void showEnviromentConditionDetails(String title, ConditionDetailBean conditionDetail, UserConditionInstancesBean instances);


        /**
         * Receives the single LocationWithCityCodeBean produced for the latLng string passed to
         * getCityCodeFromLatLng.
         */
        public void showCityCodeFromLatLng(LocationWithCityCodeBean cityCodeJsonFileBean);

        public void showCityCodesJson(List<CityCodeJsonFileBean> cityCodeJsonFileList);
    }

    abstract class Presenter extends BaseTortaNexPresenter<SceneOutdoorEnvironmentConstract.View> {

        /**
         * 获取用户场景条件列表
         *
         * @param conditionTypes 条件类型列表
         */
        public abstract void getUserConditionList(String conditionTypes);

        /**
         * 展示环境条件detail
         */
        public abstract void environmentConditionDetails(String title,int conditionID, UserConditionInstancesBean environmentConditionBean);


        /**
         * latLng is a single String, not a LatLng object, and is forwarded to SceneApi unchanged.
         */
        public abstract void getCityCodeFromLatLng(String latLng);

        public abstract void getCityCodesJson();

        public abstract void getCityCodesJsonFile(String cityCode);
    }
}
