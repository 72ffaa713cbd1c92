/*
 * Home-screen and family-member request wrapper: each method fixes an endpoint path, feeds that
 * same path and its own fields to a fresh HetParamsMerge builder, and passes the resulting
 * parameter map to the matching MyHomeApiService call. The methods share only the service proxy
 * created in the constructor and hold no other state, so they can be called in any order. Every
 * returned Observable is composed with the shared io_main transformer.
 */
package com.calsalio.slznapp.api;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.model.FindNewsBean;
import com.calsalio.slznapp.model.member.FamilyMemberFlagBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.myhome.FamilyMemberBean;
import com.calsalio.slznapp.model.myhome.HomePageBean;
import com.calsalio.slznapp.model.myhome.RecentRecommendMenuBean;
import com.calsalio.slznapp.model.myhome.RecommendToolsBean;
import com.calsalio.slznapp.model.myhome.SelectMemberBean;

import java.util.List;

import rx.Observable;

public class MyHomeApi {
    /**
     * Volatile so the unsynchronized null check in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile MyHomeApi instance;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check inside stops two threads that both passed the first from each creating one.
     */
    public static MyHomeApi getInstance() {
        if (instance == null) {
            synchronized (MyHomeApi.class) {
                if (instance == null) {
                    instance = new MyHomeApi();
                }
            }
        }
        return instance;
    }

    private MyHomeApiService myHomeApiService;

    /**
     * The constructor is public, so code can also create separate instances; each one builds its
     * own service proxy from a Retrofit tagged with this class name.
     */
    public MyHomeApi() {
        myHomeApiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(MyHomeApiService.class);
    }

    /**
     * 主页面获取
     */
    public Observable<ApiResult<HomePageBean>> getHomePage() {
        String path = "/v1/app/chome/label/manage/getHomePage";
        // Besides the sign, token and timestamp flags, the home page request carries fixed appType
        // and version fields.
        return myHomeApiService.postHomePage(path, new HetParamsMerge()
                .add("appType", "1")
                .add("version", "v1.1")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<HomePageBean>>io_main());
    }

    /**
     * 推荐阅读
     */
    public Observable<ApiResult<PagerListBean<FindNewsBean>>> getRecommendReadList(int pageIndex, int pageRows) {
        String path = "/v1/app/chome/label/manage/recommendRead";
        // Paging is left to the caller: for example pageIndex 1 and pageRows 10 are sent as the
        // strings "1" and "10", together with paged=true.
        return myHomeApiService.postRecommendRead(path, new HetParamsMerge()
                .add("pageIndex", String.valueOf(pageIndex))
                .add("pageRows", String.valueOf(pageRows))
                .add("paged", "true")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<PagerListBean<FindNewsBean>>>io_main());
    }


    /**
     * 关闭情景
     */
    public Observable<ApiResult<String>> closeScene() {
        // Sends only the fields the builder produces from the path and flags; the call carries no
        // caller data and the payload is a plain string.
        String path = "/v1/app/chome/label/manage/colseScene";
        return myHomeApiService.postCloseScene(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * 智能推荐
     */
    public Observable<ApiResult<RecommendToolsBean>> getRecommendHome(String deviceIds) {
        String path = "/v1/app/chome/home/recommendHome";
        // deviceIds is passed through as one string field without any splitting or checking here.
        return myHomeApiService.postRecommendHome(path, new HetParamsMerge()
                .add("deviceIds", deviceIds)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<RecommendToolsBean>>io_main());
    }

    /**
     * 更多推荐
     */
    public Observable<ApiResult<PagerListBean<FindNewsBean>>> getRecommendNewsList(String deviceIds) {
        String path = "/v1/app/chome/home/recommendNewsList";
        // Posts the same deviceIds field as getRecommendHome but to the news-list endpoint, and
        // the result is parsed as a paged list.
        return myHomeApiService.postRecommendNews(path, new HetParamsMerge()
                .add("deviceIds", deviceIds)
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<PagerListBean<FindNewsBean>>>io_main());
    }


    /**
     * 家庭成员列表
     */
    public Observable<ApiResult<List<FamilyMemberBean>>> getFamilyMemberList() {
        String path = "/v1/web/smarthome/kitchen/FamilyMemberController/quyFamilyMemberList";
        // Unlike the POST calls above, this request goes out as a GET with the parameters on the
        // query string, and no sign flag is set on the builder.
        return myHomeApiService.getFamilyMembers(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<FamilyMemberBean>>>io_main());
    }


    /**
     * 近期推荐
     */
    public Observable<ApiResult<RecentRecommendMenuBean>> getRecentRecommendMenu() {
        String path = "/v1/web/smarthome/kitchen/menuInfoController/quyRecentMenuDetailsList";
        // Built the same way as the family-member list request: query-string GET, access token and
        // timestamp flags, and no sign flag.
        return myHomeApiService.getRecentMenus(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<RecentRecommendMenuBean>>io_main());
    }


    ///////////////////////-------------------------------------------------------------///////////////////////
    ///////////////////////-----------------------家庭成员管理-----------------------///////////////////////
    ///////////////////////-------------------------------------------------------------///////////////////////


    /**
     * 家庭成员列表
     */
    public Observable<ApiResult<List<FamilyMemberNewBean>>> getFamilyMemberNewList() {
        String path = "/v4/app/whouse/family/member/list";
        // Calls the same service method as getRoomFamilyMembers; only the path and the roomId
        // field differ, and both parse into a list of FamilyMemberNewBean.
        return myHomeApiService.getFamilyMemberNew(path, new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<FamilyMemberNewBean>>>io_main());
    }

    /**
     * 获取某个房间的家庭成员
     */
    public Observable<ApiResult<List<FamilyMemberNewBean>>> getRoomFamilyMembers(int roomId) {
        String path = "/v4/app/whouse/family/member/room";
        // roomId is an int converted to a string, so room 12 is sent as roomId=12 on the query
        // string.
        return myHomeApiService.getFamilyMemberNew(path, new HetParamsMerge()
                .setPath(path)
                .add("roomId", String.valueOf(roomId))
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<FamilyMemberNewBean>>>io_main());
    }

    /**
     * 获取某个房间的家庭成员选中状态
     */
    public Observable<ApiResult<List<SelectMemberBean>>> getRoomSelectMembers(int roomId) {
        String path = "/v4/app/whouse/family/member/roomSelect";
        // Same roomId parameter as the room-member call, but the response is parsed as
        // SelectMemberBean entries.
        return myHomeApiService.getRoomSelect(path, new HetParamsMerge()
                .setPath(path)
                .add("roomId", String.valueOf(roomId))
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<List<SelectMemberBean>>>io_main());
    }


    /**
     * 将某个家庭成员关联到该房间
     */
    public Observable<ApiResult<String>> relateMemberToRoom(String familyMemberIds,
                                                            int roomId) {
        String path = "/v4/app/whouse/family/member/relationRoom";
        // A form-encoded POST: familyMemberIds goes as a single string field, so any joining of
        // several ids has to be done by the caller.
        return myHomeApiService.postRelationRoom(path, new HetParamsMerge()
                .setPath(path)
                .add("familyMemberIds", familyMemberIds)
                .add("roomId", String.valueOf(roomId))
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }


    /**
     * 获取用户标签
     */
    public Observable<ApiResult<FamilyMemberFlagBean>> getUserLabel(int roomType,
                                                                    String memberId) {
        String path = "/v1/app/smarthome/whouse/user/getUserLable";
        // The only method here that explicitly passes false to sign; roomType is sent as its
        // decimal string and memberId as given.
        return myHomeApiService.getUserLabel(path, new HetParamsMerge()
                .add("roomType", String.valueOf(roomType))
                .add("memberId", memberId)
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .timeStamp(true)
                .sign(false)
                .getParams())
                .compose(RxSchedulers.<ApiResult<FamilyMemberFlagBean>>io_main());
    }
}
