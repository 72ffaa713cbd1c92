/*
 * Helpers for device product lookup and per-user caches stored with ActiveAndroid. loadProduct
 * asks BindDataSDK for all devices and searches the device types for a product id. The room
 * methods key every row by the current HetUserManager user id. The room list is stored as one JSON
 * string in RoomListCacheBean, and each room's sections are stored as separate text columns of
 * RoomDataCacheBean. Every cache method returns early, with null, false or nothing, when there is
 * no user or no user id.
 */
package com.calsalio.slznapp.utils;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.BindDataSDK;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.RoomListCacheBean;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action1;

public class DbUtils {

    /**
     * Walks each device type and its products and returns the first product whose id matches, or
     * null when none does; a null type list or product list throws NullPointerException.
     */
    private static DevProductBean<?> findProduct(DevAllBean bean, int productId) {
        List<DevTypeIdBean> deviceTypeVos = DevAllBean.getData().getDeviceTypeVos();
        for (DevTypeIdBean devTypeIdBean : deviceTypeVos) {
            List<DevProductBean> products = devTypeIdBean.getProduct();
            for (DevProductBean item : products) {
                if (productId == item.getProductId()) {
                    return item;
                }
            }
        }
        return null;
    }

    public static void loadProduct(int productId, @NonNull Action1<DevProductBean<?>> onNext, Action1<Throwable> onError) {
        AtomicInteger integer = new AtomicInteger(0);
        // the first result is skipped, the product is looked up in the second one
        BindDataSDK.getInstance().getAllDevices((ApiResult<DevAllBean> result) -> {
            // The counter lives outside the callback so it persists between calls: the first call
            // only raises it to 1, and every later call looks up the product and passes it to
            // onNext, which may be null when nothing matched.
            if (integer.get() == 0) {
                integer.set(integer.get() + 1);
            } else {
                DevProductBean<?> devProductBean = findProduct(result.getData(), productId);
                onNext.call(devProductBean);
            }

        }, throwable -> {
            // onError is optional; when it is null, errors are dropped.
            if (null != onError) {
                onError.call(throwable);
            }
        });

    }

    /**
     * Returns the signed-in user's cached room list parsed from JSON, or null when there is no
     * user, no cached row, or the text cannot be parsed.
     */
    public static List<RoomInfoBean> getRoomList() {
        HetUserInfoBean userInfo = HetUserManager.getInstance().getCurrentUser();
        List<RoomInfoBean> roomInfoBeanList = null;
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            Logc.error("userId is null");
            return null;
        }
        // Reads here are serialized on the RoomListCacheBean class object.
        synchronized (RoomListCacheBean.class) {
            try {
                RoomListCacheBean roomCache = new Select().from(RoomListCacheBean.class).
                        where("userId=?", userInfo.getUserId()).executeSingle();
                // When no row exists, roomCache is null and the exception this causes is caught
                // below, leaving the result null.
                roomInfoBeanList = GsonUtil.getInstance().toObject(roomCache.getRoomList(), new TypeToken<List<RoomInfoBean>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logc.error("---getRoomList-----" + GsonUtil.getInstance().toJson(roomInfoBeanList));
        return roomInfoBeanList;
    }

    /**
     * Inserts or replaces the user's single cached row inside one transaction; returns false
     * without writing when there is no user or the list is null.
     */
    public static boolean saveRoomList(List<RoomInfoBean> roomInfoBeanList) {
        HetUserInfoBean userInfo = HetUserManager.getInstance().getCurrentUser();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            Logc.error("userId is null");
            return false;
        }
        if (roomInfoBeanList == null)
            return false;
        ActiveAndroid.beginTransaction();
        try {
            RoomListCacheBean roomCache = new Select().from(RoomListCacheBean.class).
                    where("userId=?", userInfo.getUserId()).executeSingle();
            if (roomCache == null) {
                roomCache = new RoomListCacheBean();
                roomCache.setUserId(userInfo.getUserId());
                roomCache.setRoomList(GsonUtil.getInstance().toJson(roomInfoBeanList));
                roomCache.save();
            } else {
                // An existing row is updated in place by user id rather than saved as a new one,
                // so each user keeps one row.
                new Update(RoomListCacheBean.class).set("roomList=?", GsonUtil.getInstance().toJson(roomInfoBeanList))
                        .where("userId=?", userInfo.getUserId()).execute();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // endTransaction in finally rolls back unless setTransactionSuccessful was reached, so
            // a failed select or write leaves the table unchanged and the exception propagates to
            // the caller.
            ActiveAndroid.endTransaction();
        }
        return true;
    }

    /** The cached data of one room of the signed-in user (older room pages); null when there is none. */
    public static RoomDataCacheBean getRoomDataCache(int roomId) {
        HetUserInfoBean userInfo = HetUserManager.getInstance().getCurrentUser();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return null;
        }
        // Matches on both user id and room id, and executeSingle yields at most one row.
        return new Select().from(RoomDataCacheBean.class)
                .where("userId=? and roomId=?", userInfo.getUserId(), roomId).executeSingle();
    }

    /**
     * Keeps one kind of a room's data as text: 1 environment, 2 member cards, 3 recommended scenes, 4 own scenes.
     */
    public static void saveRoomCache(int type, int roomId, String data) {
        HetUserInfoBean userInfo = HetUserManager.getInstance().getCurrentUser();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        // Reusing the stored row means only the column chosen by type is replaced and the other
        // three keep their values; for example, type 3 on an existing row changes only the
        // recommended-scene text.
        RoomDataCacheBean cache = getRoomDataCache(roomId);
        if (cache == null) {
            cache = new RoomDataCacheBean();
            cache.setUserId(userInfo.getUserId());
            cache.setRoomId(roomId);
        }
        // A type outside 1 to 4 sets no column but still saves, which creates an empty row for a
        // room that had none.
        if (type == 1) {
            cache.setEnvData(data);
        } else if (type == 2) {
            cache.setCardData(data);
        } else if (type == 3) {
            cache.setRecommendSceneData(data);
        } else if (type == 4) {
            cache.setMySceneData(data);
        }
        cache.save();
    }
}
