/*
 * Drives the room management screen. Each request action sends one call through RoomApi and uses
 * filter to drop the reply when checkActive returns false; otherwise it updates the view. The
 * presenter keeps its own rooms list, which loadRooms fills and deleteRoom shrinks, and getRooms
 * hands out that same list object so the view reads it directly. After a successful add, delete,
 * reorder or rename, a switch_room_success event with a null payload is posted on RxManage. Every
 * subscription is handed to mRxManage.
 */
package com.calsalio.slznapp.api;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.RoomInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

public class RoomManagerPresenter extends RoomManagerContract.Presenter {
    private Map<String, String> extraParams = new HashMap<>();
    /**
     * This field is never reassigned: loads clear and refill the list, so the reference returned
     * by getRooms stays current.
     */
    private List<RoomInfoBean> rooms = new ArrayList<>();

    @Override
    public void addRoom(String name) {
        // When checkActive is false the filter drops the reply and the success callback does not
        // run; errors still reach the error callback below.
        mRxManage.add(RoomApi.getInstance().addRoom(name).filter(new Func1<ApiResult, Boolean>() {
            @Override
            public Boolean call(ApiResult apiResult) {
                return isActiveForAdd(apiResult);
            }
        }).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                // The dialog is hidden before the result is examined, so it closes on both the ok
                // and the failure branch.
                mView.hideDialog();
                if (apiResult.isOk()) {
                    // The local rooms list is not updated here; only the view is told to refresh.
                    mView.refreshRoomList();
                    RxManage.getInstance().post("switch_room_success", null);
                } else {
                    mView.showMessage(apiResult.getCode(), apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.hideDialog();
                Logc.info("修改房间信息失败--->" + throwable.toString());
                // Network and parsing failures land here rather than in the result branch above.
                mView.showMessage(throwable);
            }
        }));
    }

    /**
     * The result is ignored; the answer depends only on checkActive, as in the other isActiveFor
     * helpers.
     */
    private Boolean isActiveForAdd(ApiResult apiResult) {
        return checkActive();
    }

    /**
     * position must be this room's index in rooms, because a successful reply removes by that
     * index, and an out-of-range value throws.
     */
    @Override
    public void deleteRoom(final int romid, final int position) {
        mRxManage.add(RoomApi.getInstance().deleteRoom(romid)
                .filter(new Func1<ApiResult, Boolean>() {
                    @Override
                    public Boolean call(ApiResult apiResult) {
                        return isActiveForDelete(apiResult);
                    }
                })
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        onDeleteResult(position, apiResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onDeleteError(throwable);
                    }
                })
        );
    }

    private Boolean isActiveForDelete(ApiResult apiResult) {
        return checkActive();
    }

    private void onDeleteResult(int position, ApiResult apiResult) {
        mView.hideDialog();
        if (apiResult.isOk()) {
            // List.remove with an int argument removes by index. It runs before refreshRoomList,
            // so the view redraws without the deleted room.
            rooms.remove(position);
            mView.refreshRoomList();
            RxManage.getInstance().post("switch_room_success", null);
            ToastUtil.showToast(activity, activity.getString(R.string.delete_success));
        } else {
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
        }
    }

    /**
     * On failure rooms is left unchanged.
     */
    private void onDeleteError(Throwable throwable) {
        Logc.info("删除房间信息失败--->" + throwable.toString());
        mView.hideDialog();
        mView.showMessage(throwable);
    }

    @Override
    public List<RoomInfoBean> getRooms() {
        // Returns the live list, not a copy, so callers see later loads and deletes.
        return rooms;
    }

    @Override
    public void loadRooms() {
        // The dialog opened here is closed in onRoomsLoaded or onLoadError.
        mView.showDialog();
        mRxManage.add(RoomApi.getInstance().getRoomTagsByDevices(1)
                .filter(new Func1<ApiResult<List<RoomInfoBean>>, Boolean>() {
                    @Override
                    public Boolean call(final ApiResult<List<RoomInfoBean>> result) {
                        return isActiveForLoad(result);
                    }
                })
                .subscribe(new Action1<ApiResult<List<RoomInfoBean>>>() {
                               @Override
                               public void call(final ApiResult<List<RoomInfoBean>> listApiResult) {
                                   onRoomsLoaded(listApiResult);
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onLoadError(throwable);
                            }
                        }));

    }

    private Boolean isActiveForLoad(ApiResult listApiResult) {
        return checkActive();
    }

    /**
     * The data arrives untyped and is cast to a list of RoomInfoBean. A null or empty list clears
     * rooms, refreshes the view, shows the empty state and returns before the refill, while a list
     * of three rooms replaces the old contents with those three. A reply that is not ok shows the
     * load failure but keeps the previous rooms.
     */
    private void onRoomsLoaded(ApiResult listApiResult) {
        mView.hideDialog();
        mView.onLoadFinished();
        Logc.info("房间列表接口 success---->" + listApiResult);
        if (listApiResult.isOk()) {
            List<RoomInfoBean> tmpRooms = (List<RoomInfoBean>) listApiResult.getData();
            if (tmpRooms == null || tmpRooms.size() == 0) {
                rooms.clear();
                mView.refreshRoomList();
                mView.showEmpty();
                return;
            }
            // Clearing and then adding keeps the same list object that getRooms returned earlier.
            rooms.clear();
            rooms.addAll(tmpRooms);
            mView.refreshRoomList();
        } else {
            mView.showLoadFailed();
        }
    }

    /**
     * Unlike a reply that is not ok, a thrown error empties rooms before the failure is shown.
     */
    private void onLoadError(Throwable throwable) {
        Logc.info("房间列表接口 失败---->" + throwable.toString());
        mView.hideDialog();
        rooms.clear();
        mView.refreshRoomList();
        mView.showLoadFailed();
    }

    @Override
    public void setEditMode(boolean isEdit) {
        // With no rooms loaded nothing changes and the view is not refreshed.
        if (rooms != null && rooms.size() > 0) {
            for (RoomInfoBean room : rooms) {
                room.setEdit(isEdit);
            }
            mView.refreshRoomList();
        }
    }

    /**
     * Sends the order data built by the caller; success leaves rooms and the view untouched and
     * only posts the switch event.
     */
    @Override
    public void changeRoomOrder(String data) {
        mRxManage.add(RoomApi.getInstance().changeRoomOrder(data)
                .filter(new Func1<ApiResult, Boolean>() {
                    @Override
                    public Boolean call(ApiResult apiResult) {
                        return isActiveForChangeOrder(apiResult);
                    }
                })
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        onChangeOrderResult(apiResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onChangeOrderError(throwable);
                    }
                })
        );
    }

    private Boolean isActiveForChangeOrder(ApiResult apiResult) {
        return checkActive();
    }

    private void onChangeOrderResult(ApiResult apiResult) {
        mView.hideDialog();
        if (apiResult.isOk()) {
            RxManage.getInstance().post("switch_room_success", null);
        } else {
            mView.showMessage(apiResult.getCode(), apiResult.getMsg());
        }
    }

    private void onChangeOrderError(Throwable throwable) {
        Logc.info("房间编辑-展示状态和顺序修改--->" + throwable.toString());
        mView.hideDialog();
        mView.showMessage(throwable);
    }


    /***
     * 修改房间名称
     */
    @Override
    public void updateRoom(final int romid, final String romname) {

        // The rename goes through RoomApi.renameRoom; success refreshes the view but does not
        // rename the matching entry in rooms.
        mRxManage.add(RoomApi.getInstance().renameRoom(romid, romname)
                .filter(new Func1<ApiResult, Boolean>() {
                    @Override
                    public Boolean call(final ApiResult result) {
                        return isActiveForUpdate(result);
                    }
                })
                .subscribe(new Action1<ApiResult>() {
                               @Override
                               public void call(ApiResult result) {
                                   onUpdateResult(result);
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onUpdateError(throwable);
                            }
                        }));
    }

    private Boolean isActiveForUpdate(ApiResult result) {
        return checkActive();
    }

    private void onUpdateResult(ApiResult result) {
        mView.hideDialog();
        if (result.isOk()) {
            mView.refreshRoomList();
            RxManage.getInstance().post("switch_room_success", null);
        } else {
            mView.showMessage(result.getCode(), result.getMsg());
        }
    }

    private void onUpdateError(Throwable throwable) {
        Logc.info("修改房间信息失败--->" + throwable.toString());
        mView.hideDialog();
        mView.showMessage(throwable);
    }


    /**
     * Left empty, so nothing loads when the presenter starts and loadRooms has to be called on its
     * own.
     */
    @Override
    public void onStart() {

    }
}
