/*
 * Wraps the module's menu, favorite and clock endpoints so that each is one method returning an
 * RxJava Observable. A single MenuApi holds the Retrofit proxy for MenuService. Every public
 * method builds its parameters with a fresh HetParamsMerge chain and passes the UrlConfig path
 * both as the Retrofit path value and to setPath. It then composes the result with
 * RxSchedulers.io_main. Callers reach it only through getInstance, and reset drops the cached
 * instance so the next getInstance builds a new one.
 */
package com.calsalio.appliances.menu.api;

import com.calsalio.appliances.common.model.common.ClockBean;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.menu.constant.MenuKey;
import com.calsalio.appliances.menu.constant.UrlConfig;
import com.calsalio.appliances.menu.model.MenuTypeBean;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.util.ArrayList;

import rx.Observable;

public class MenuApi {
    /**
     * Marked volatile so that a thread seeing a non-null value in the unlocked check of
     * getInstance also sees a fully constructed object; without it, double-checked locking could
     * hand out a partly initialized MenuApi.
     */
    private static volatile MenuApi instance;
    /**
     * The Retrofit-generated implementation of MenuService, created once per MenuApi in the
     * constructor and shared by every request method.
     */
    private MenuService apiService;

    /**
     * Creates the singleton on first use with double-checked locking: the outer null check skips
     * the lock once an instance exists, and the inner one, inside the lock, stops two threads that
     * both saw null from each building a MenuApi.
     */
    public static MenuApi getInstance() {
        if (instance == null) {
            synchronized (MenuApi.class) {
                if (instance == null) {
                    instance = new MenuApi();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance; the OkHttpTag is given this class's fully
     * qualified name.
     */
    private MenuApi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(MenuService.class);
    }

    /**
     * 通过类型id查询菜谱信息
     * UrlConfig.GET_MENU_LIST_URL
     *
     * @param typeId
     * @param pageIndex 页码
     * @param pageRows  页面数据量
     * @return
     */
    public Observable<ApiResult<PagerListBean<MenuBean>>> getMenuList(int typeId, int pageIndex, int pageRows) {
        // Each int is turned into a string before it is added, e.g. typeId 12, pageIndex 1 and
        // pageRows 10 become "12", "1" and "10". The paging keys are literal strings rather than
        // MenuKey.ParamsKey constants, so renaming them means editing every paging method. Every
        // method uses the same isHttps(true), sign(false), accessToken(true), timeStamp(true)
        // chain, so a change to one flag must be repeated in each.
        return apiService.getMenuList(UrlConfig.GET_MENU_LIST_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.TYPE_ID, typeId + "")
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath(UrlConfig.GET_MENU_LIST_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<PagerListBean<MenuBean>>>io_main());
    }

    /**
     * 通过menuId查询菜单信息
     * UrlConfig.GET_MENU_BYID_URL
     *
     * @param menuId
     * @return
     */
    public Observable<String> getMenuByMenuId(int menuId) {
        // Typed as Observable<String> rather than an ApiResult, so subscribers receive the
        // response as text and do any parsing themselves.
        return apiService.getMenuByMenuId(UrlConfig.GET_MENU_BYID_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.MENU_ID, menuId + "")
                .setPath(UrlConfig.GET_MENU_BYID_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<String>io_main());
    }

    /**
     * 返回TopNum内 num个显示信息
     * UrlConfig.GET_TOP_MENU_BYRAND_URL
     *
     * @param num    调用个数
     * @param topNum
     * @return
     */
    public Observable<ApiResult<ArrayList<MenuBean>>> getTopMenuByRand(int num, int topNum) {
        // Per the Javadoc, num is how many items to return and topNum the range they come from;
        // both are sent as strings, e.g. 3 and 20 become "3" and "20".
        return apiService.getTopMenuByRand(UrlConfig.GET_TOP_MENU_BYRAND_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.NUM, num + "")
                .add(MenuKey.ParamsKey.TOP_NUM, topNum + "")
                .setPath(UrlConfig.GET_TOP_MENU_BYRAND_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<ArrayList<MenuBean>>>io_main());
    }


    /**
     * 模糊搜索菜单
     * UrlConfig.GET_MENU_SEARCH_URL
     *
     * @param searchDesc 搜索关键字词
     * @param pageIndex
     * @param pageRows
     * @return
     */
    public Observable<ApiResult<PagerListBean<MenuBean>>> getSearchList(String searchDesc, int pageIndex, int pageRows) {
        // Unlike the int parameters, searchDesc is handed to add unchanged, with no string
        // conversion.
        return apiService.getSearchList(UrlConfig.GET_MENU_SEARCH_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.SEARCH_DESC, searchDesc)
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath(UrlConfig.GET_MENU_SEARCH_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<PagerListBean<MenuBean>>>io_main());
    }


    /**
     * 通过 parentId 获取下一级菜单
     * UrlConfig.GET_MENU_TYPE_URL
     *
     * @param parentId
     * @return
     */
    public Observable<ApiResult<ArrayList<MenuTypeBean>>> getMenuType(int parentId) {
        // Returns MenuTypeBean items for the given parentId; it is the only method here yielding
        // that type.
        return apiService.getMenuType(UrlConfig.GET_MENU_TYPE_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.PARENT_ID, parentId + "")
                .setPath(UrlConfig.GET_MENU_TYPE_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<ArrayList<MenuTypeBean>>>io_main());
    }

    /**
     * 通过labelId 获取菜单
     * UrlConfig.GET_MENU_LABEL_URL
     *
     * @param labelId
     * @return
     */
    public Observable<ApiResult<ArrayList<MenuBean>>> getMenuLabel(int labelId) {
        return apiService.getMenuLabel(UrlConfig.GET_MENU_LABEL_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.LABEL_ID, labelId + "")
                .setPath(UrlConfig.GET_MENU_LABEL_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<ArrayList<MenuBean>>>io_main());
    }

    /**
     * 获取菜单操作次数
     * UrlConfig.GET_MENU_OPED_URL
     *
     * @param opeType  操作类型
     * @param menuId
     * @return
     */
    public Observable<ApiResult<Integer>> getMenuOped(int opeType, int menuId) {
        // Sends opeType and menuId and expects an Integer in the ApiResult. getMenuOpe sends the
        // same two keys but to GET_USER_OPE_URL, so the two similarly named methods must not be
        // swapped.
        return apiService.getMenuOped(UrlConfig.GET_MENU_OPED_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.OPE_TYPE, opeType + "")
                .add(MenuKey.ParamsKey.MENU_ID, menuId + "")
                .setPath(UrlConfig.GET_MENU_OPED_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<Integer>>io_main());
    }

    /**
     * 菜谱分享
     * UrlConfig.GET_MENU_SHARE_URL
     *
     * @param menuId
     * @return
     */
    public Observable<ApiResult<String>> menuShare( int menuId) {
        return apiService.menuShare(UrlConfig.GET_MENU_SHARE_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.MENU_ID, menuId + "")
                .setPath(UrlConfig.GET_MENU_SHARE_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 用户映射操作(点赞，收藏，用户点击菜谱)
     *  UrlConfig.GET_USER_OPE_URL
     *
     * @param opeType  操作类型
     * @param menuId
     * @return
     */
    public Observable<ApiResult<String>> getMenuOpe(int opeType, int menuId) {
        return apiService.getMenuOpe(UrlConfig.GET_USER_OPE_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.OPE_TYPE, opeType + "")
                .add(MenuKey.ParamsKey.MENU_ID, menuId + "")
                .setPath(UrlConfig.GET_USER_OPE_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 收藏列表
     *  UrlConfig.GET_USER_FAVORITE_LIST_URL
     *
     * @param pageIndex
     * @param pageRows
     * @return
     */
    public Observable<ApiResult<PagerListBean<MenuBean>>> getFavoriteList(int pageIndex, int pageRows) {
        // The only paging method with no filter key, just pageIndex and pageRows.
        return apiService.getFavoriteList(UrlConfig.GET_USER_FAVORITE_LIST_URL, new HetParamsMerge()
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "")
                .setPath(UrlConfig.GET_USER_FAVORITE_LIST_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<PagerListBean<MenuBean>>>io_main());
    }

    /**
     * 设置闹钟
     *  UrlConfig.SET_CLOCK_URL
     *
     * @param menuId
     * @param name
     * @param startTime
     * @param minutes
     * @param bell
     * @return
     */
    public Observable<ApiResult<String>> setClock(int menuId,String name, String startTime, int minutes, String bell){
        // The clock calls are declared as form-encoded POSTs in MenuService, so these parameters
        // go in the body rather than the query string. name, startTime and bell are added
        // unchanged; only menuId and minutes are converted, e.g. minutes 15 becomes "15".
        return apiService.setClock(UrlConfig.SET_CLOCK_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.MENU_ID, menuId + "")
                .add(MenuKey.ParamsKey.NAME, name)
                .add(MenuKey.ParamsKey.START_TIME, startTime)
                .add(MenuKey.ParamsKey.MINUTES, minutes + "")
                .add(MenuKey.ParamsKey.BELL, bell)
                .setPath(UrlConfig.SET_CLOCK_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 获取闹钟
     *  UrlConfig.GET_CLOCK_URL
     *
     * @param menuId
     * @return
     */
    public Observable<ApiResult<ClockBean>> getClock(int menuId){
        // Takes the same single menuId parameter as cancelClock and yields a ClockBean for that
        // menu.
        return apiService.getClock(UrlConfig.GET_CLOCK_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.MENU_ID, menuId + "")
                .setPath(UrlConfig.GET_CLOCK_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<ClockBean>>io_main());
    }

    /**
     * 取消闹钟
     *  UrlConfig.CANCEL_CLOCK_URL
     *
     * @param menuId
     * @return
     */
    public Observable<ApiResult<String>> cancelClock(int menuId){
        return apiService.cancelClock(UrlConfig.CANCEL_CLOCK_URL, new HetParamsMerge()
                .add(MenuKey.ParamsKey.MENU_ID, menuId + "")
                .setPath(UrlConfig.CANCEL_CLOCK_URL)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * Clears the cached singleton so the next getInstance call constructs a new MenuApi, which
     * asks RetrofitManager for a Retrofit again. Code that already holds the old instance keeps
     * using it, and since this is not synchronized, a concurrent getInstance may still return the
     * old one.
     */
    public static void reset() {
        instance = null;
    }
}
