/*
 * Backs the room management screen with a local list of rooms and a RoomApi call for each change.
 * loadRoomList fills roomList, the view reads it back through getRoomList when showRoomList is
 * called, and setEditMode and deleteRoom change that list in place before asking for a redraw.
 * Switching, saving, deleting and reordering rooms each post "switch_room_success" on the RxManage
 * bus after an ok reply. Switching to a non-zero room type also stores a per-user map of
 * timestamps in shared preferences.
 */
package com.calsalio.slznapp.presenter.room;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.room.RoomTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * description: presenter 实现类
 */
public class RoomManagerPresenter extends RoomManagerContract.Presenter {

	/**
	 * Created once in the constructor and afterwards only cleared, refilled or shrunk, so a
	 * reference taken from getRoomList stays current.
	 */
	private List<RoomInfoBean> roomList;
	/**
	 * Maps a key to a time in milliseconds stored as a string; it is replaced by the stored map
	 * whenever one exists.
	 */
	private Map<String, String> upgradeTimeMap = new HashMap<>();

	public RoomManagerPresenter() {
		roomList = new ArrayList<>();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void loadRoomList() {
		mView.showDialog();
		// The filter drops a reply while checkActive is false, but filter does not stop errors, so
		// the error lambda below still runs.
		mRxManage.add(RoomApi.getInstance()
		                     .getRoomList(1)
		                     .filter(result -> checkActive())
		                     .subscribe(result -> {
			                                mView.hideDialog();
			                                // The view is cleared on every reply, ok or not; a
			                                // non-ok reply leaves roomList itself unchanged.
			                                mView.clearRoomList();
			                                Logc.info("房间列表接口 success---->" + result);
			                                if (result.isOk()) {
				                                List<RoomInfoBean> list = (List<RoomInfoBean>)result.getData();
				                                // A null or empty payload counts as no rooms:
				                                // roomList is cleared and the empty state is shown
				                                // instead of the list.
				                                if (list == null || list.size() == 0) {
					                                roomList.clear();
					                                mView.showEmptyRooms();
				                                } else {
					                                roomList.clear();
					                                roomList.addAll(list);
					                                mView.showRoomList();
				                                }
			                                } else { // 返回数据错误

				                                mView.showRoomLoadError();
			                                }
		                                },
		                                e -> {
			                                // 房间列表接口失败
			                                Logc.info("房间列表接口 失败---->" + e.toString());
			                                mView.hideDialog();
			                                // On failure the list is emptied and redrawn before
			                                // the error state, so the view shows no rooms rather
			                                // than the previous ones.
			                                roomList.clear();
			                                mView.showRoomList();
			                                mView.showRoomLoadError();

		                                }));
	}

	@Override
	public void setEditMode(boolean isEdit) {
		// With no rooms nothing changes and no redraw is requested.
		if (roomList != null && roomList.size() > 0) {
			for (RoomInfoBean roomInfoBean : roomList) {
				roomInfoBean.setEdit(isEdit);
			}
			mView.showRoomList();
		}
	}

	@Override
	public void switchRoom(String id, String roomType) {
		mRxManage.add(RoomApi.getInstance().switchRoom(id, roomType).filter(result -> this.checkActive()).subscribe(new Action1() {
			@Override
			public void call(Object o) {
				handleSwitchRoomResult((ApiResult) o);
			}

			public void handleSwitchRoomResult(ApiResult result) {
				mView.hideDialog();
				if (result.isOk()) {
					mView.showRoomList();
					// roomType must parse as an integer; "0" skips the timestamp, and any other
					// value is recorded under the roomType string itself.
					if (Integer.parseInt(roomType) != 0)
						recordRoomUpgradeTime(roomType);
					// Posted with a null payload; the same event name follows an ok save, delete
					// and reorder.
					RxManage.getInstance().post("switch_room_success", null);
				} else {
					mView.showMessage(result.getCode(), result.getMsg());
				}
			}
		}, new Action1() {
			@Override
			public void call(Object o) {
				handleSwitchRoomError((Throwable) o);
			}

			public void handleSwitchRoomError(Throwable e) {
				mView.hideDialog();
				Logc.info("修改房间信息失败--->" + e.toString());
				mView.showMessage(e);
			}
		}));
	}

	@Override
	public void saveRoomInfo(int roomId, String roomName, int roomType) {
		mRxManage.add(RoomApi.getInstance()
		                     .saveRoomInfo(roomId, roomName)
		                     .filter(result -> checkActive())
		                     .subscribe(result -> {
			                                handleSaveRoomResult(result);
		                                },
		                                e -> {
			                                handleSaveRoomError(e);
		                                }));
	}

	private void handleSaveRoomResult(ApiResult result) {
		mView.hideDialog();
		// roomList is not changed here; the view only redraws from it.
		if (result.isOk()) {
			mView.showRoomList();
			RxManage.getInstance().post("switch_room_success", null);
		} else {
			mView.showMessage(result.getCode(), result.getMsg());
		}
	}

	private void handleSaveRoomError(Throwable e) {
		Logc.info("修改房间信息失败--->" + e.toString());
		mView.hideDialog();
		mView.showMessage(e);
	}

	@Override
	public void deleteRoom(int id, int position) {
		mRxManage.add(RoomApi.getInstance()
		                     .deleteRoom(id)
		                     .filter(result -> checkActive())
		                     .subscribe(result ->

			                                {
				                                handleDeleteRoomResult(position, result);
			                                },
		                                e ->

			                                {
				                                handleDeleteRoomError(e);
			                                }));
	}

	private void handleDeleteRoomResult(int position, ApiResult result) {
		mView.hideDialog();
		if (result.isOk()) {
			// Removes by position, so position must still index roomList when the reply arrives; a
			// value outside 0 to size minus one throws IndexOutOfBoundsException.
			roomList.remove(position);
			mView.showRoomList();
			RxManage.getInstance().post("switch_room_success", null);
			// The toast uses the base class's activity field and the delete_success string
			// resource.
			ToastUtil.showToast(activity, activity.getString(R.string.delete_success));
		} else {
			mView.showMessage(result.getCode(), result.getMsg());
		}
	}

	private void handleDeleteRoomError(Throwable e) {
		Logc.info("删除房间信息失败--->" + e.toString());
		mView.hideDialog();
		mView.showMessage(e);
	}

	@Override
	public void loadRoomTypes() {
		mRxManage.add(RoomApi.getInstance()
		                     .getRoomTypes()
		                     .filter(result -> checkActive())
		                     .subscribe(result -> {
			                                handleRoomTypesResult(result);
		                                },
		                                e -> {
			                                handleRoomTypesError(e);
		                                }));
	}

	private void handleRoomTypesResult(ApiResult result) {
		mView.hideDialog();
		if (result.isOk()) {
			mView.showRoomTypes((List<RoomTypeBean>)result.getData());
		} else {
			mView.showMessage(result.getCode(), result.getMsg());
		}
	}

	private void handleRoomTypesError(Throwable e) {
		Logc.info("新增房间类型获取--->" + e.toString());
		mView.hideDialog();
		mView.showMessage(e);
	}

	@Override
	public void updateRoomOrder(String roomIds) {
		mRxManage.add(RoomApi.getInstance()
		                     .updateRoomOrder(roomIds)
		                     .filter(result -> checkActive())
		                     .subscribe(result -> {
			                                handleRoomOrderResult(result);
		                                },
		                                e -> {
			                                handleRoomOrderError(e);
		                                }));
	}

	private void handleRoomOrderResult(ApiResult result) {
		mView.hideDialog();
		// An ok reorder changes nothing locally and requests no redraw; it only posts the event.
		if (result.isOk()) {
			RxManage.getInstance().post("switch_room_success", null);
		} else {
			mView.showMessage(result.getCode(), result.getMsg());
		}
	}

	private void handleRoomOrderError(Throwable e) {
		Logc.info("房间编辑-展示状态和顺序修改--->" + e.toString());
		mView.hideDialog();
		mView.showMessage(e);
	}

	@Override
	public List<RoomInfoBean> getRoomList() {
		// Returns the field itself, not a copy, so a caller's changes alter what later edits and
		// redraws work on.
		return roomList;
	}

	/**
	 * Reads the JSON map stored under "upgrade_time_str" plus the user id, adds or overwrites one
	 * key with the current time, and writes the whole map back; with no logged-in user nothing is
	 * read or written.
	 */
	private void recordRoomUpgradeTime(String roomId) {
		HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserInfo();
		if (userInfoBean != null) {
			String upgradeTimeStr = SharePreferencesUtil.getString(activity, "upgrade_time_str" + userInfoBean.getUserId());
			// An empty stored string keeps the in-memory map, so the write starts from whatever
			// this presenter recorded earlier.
			if (!TextUtils.isEmpty(upgradeTimeStr)) {
				Gson gson = new Gson();
				upgradeTimeMap = gson.fromJson(upgradeTimeStr, HashMap.class);
				Logc.info("-----mDataMap----" + GsonUtil.getInstance().toJson(upgradeTimeMap));
			}
			upgradeTimeMap.put(roomId, String.valueOf(System.currentTimeMillis()));
			SharePreferencesUtil.putString(activity, "upgrade_time_str" + userInfoBean.getUserId(),
			                               GsonUtil.getInstance().toJson(upgradeTimeMap));
		}
	}

}
