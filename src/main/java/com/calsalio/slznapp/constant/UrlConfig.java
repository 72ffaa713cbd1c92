/*
 * Builds request paths and asset URLs as string constants. Scene pages load from packaged assets
 * with a hash route appended, and the room paths are fixed relative paths. The account and user
 * paths are assembled once, at class load, from values that AppNetDelegate returns.
 */
package com.calsalio.slznapp.constant;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;

public class UrlConfig {

    // scene
    public static final String sceneIndexUrl = "file:///android_asset/scene/index.html";
    /**
     * The part after "#" is a route inside the same page, so any text concatenated onto this
     * constant extends that route after the trailing slash.
     */
    public static final String addSceneUrl = "file:///android_asset/scene/index.html#/addScene/";
    public static final String sceneDetailUrl = "file:///android_asset/scene/index.html#/scene/detail/";

    public static final String roomDisplayTagsPath = "/v4/app/whouse/roomDisplay/tags";
    public static final String roomAddPath = "/v4/app/whouse/room/add";
    public static final String roomDeletePath = "/v4/app/whouse/room/delete";
    public static final String userAddressSavePath = "/v4/app/whouse/userAddress/save";
    public static final String userAddressGetPath = "/v4/app/whouse/userAddress/get";
    public static final String roomTypeNotUsedPath = "/v4/app/whouse/roomType/notUsed";
    public static final String roomDisplayOrderChangePath = "/v4/app/whouse/roomDisplay/order/change";
    public static final String roomAddBatchPath = "/v4/app/whouse/room/add/batch";
    public static final String roomRelationRoomTypePath = "/v4/app/whouse/room/relation/roomType";
    public static final String roomDisplayNotDisplayPath = "/v4/app/whouse/roomDisplay/notDisplay";

    /**
     * These fields call methods, so they are set in textual order at class initialization. The URL
     * fields below read the two bases and must stay after them; otherwise they would see null and
     * build text starting with "/null".
     */
    private static final String httpVersion = AppDelegate.getHttpVersion();
    private static final String userHttpBase = AppNetDelegate.getHttpVersion() + AppNetDelegate.getHttpPrefixUser();
    private static final String accountHttpBase = AppNetDelegate.getHttpVersion() + AppNetDelegate.getHttpPrefixAccount();


    /**
     * 扫码登录
     */
    public static final String scanLoginUrl = "/" + accountHttpBase + "/account/scanLogin/login";

    /**
     * 扫码登录
     */
    public static final String scanQrcodeUrl = "/" + accountHttpBase + "/account/scanLogin/scanQrcode";

    /**
     * 房间列表
     */
    public static final String roomListUrl = "/" + userHttpBase + "/user/room/list";

    /**
     * 房间更新
     */
    public static final String roomUpdateUrl = "/" + userHttpBase + "/user/room/update";

}
