/*
 * Runs the room settings requests against RoomApi: room types, room devices, upgrade checks, batch
 * upgrades and a batch sync. Single requests pass through a checkActive filter and report straight
 * to the view. Upgrades go one room at a time, and currentIndex carries the version of the room
 * last handed to the API so each reply can be reported with it. A sync sends every room at once
 * and tells the view only that the batch ended.
 */
package com.calsalio.slznapp.presenter.room;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.api.RoomApi;
import com.calsalio.slznapp.model.room.RoomDeviceSceneBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.model.room.RoomTypeBean;
import com.calsalio.slznapp.model.room.UpgradeRoomBean;

import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * description: 设置房间信息Presenter
 */
public class UpgradeRoomPresenter extends UpgradeRoomContract.Presenter {

	/**
	 * Set in upgradeRoom from the room's version, not from a list position, and read by both
	 * upgrade handlers.
	 */
	private int currentIndex;

	@Override
	public void onStart() {

	}

	@Override
	public void loadRoomTypes() {
		mView.showDialog();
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
		// A non-ok reply sets the load-error state before the message, in the same order as the
		// error path.
		if (result.isOk()) {
			mView.showRoomTypes((List<RoomTypeBean>) result.getData());
		} else {
			mView.showLoadError();
			mView.showMessage(result.getCode(), result.getMsg());
		}
	}

	private void handleRoomTypesError(Throwable e) {
		mView.hideDialog();
		mView.showLoadError();
		mView.showMessage(e);
	}

	@Override
	public void loadRoomDevices() {
		mView.showDialog();
		mRxManage.add(RoomApi.getInstance()
		                     .getRoomDevices()
		                     .filter(result -> checkActive())
		                     .subscribe(result -> {
			                                handleRoomDevicesResult(result);
		                                },
		                                e -> {
			                                handleRoomDevicesError(e);
		                                }));
	}

	private void handleRoomDevicesResult(ApiResult result) {
		// A non-ok reply shows only the message; the view gets no error state for devices.
		mView.hideDialog();
		if (result.isOk()) {
			mView.showRoomDevices((List<RoomDeviceSceneBean>) result.getData());
		} else {
			mView.showMessage(result.getCode(), result.getMsg());
		}
	}

	private void handleRoomDevicesError(Throwable e) {
		mView.hideDialog();
		mView.showMessage(e);
	}

	@Override
	public void checkUpgradeStatus(String roomId) {
		// No dialog is shown for the check, and every failure, whether a non-ok reply or a thrown
		// error, becomes showCheckResult(false).
		mRxManage.add(RoomApi.getInstance()
		                     .checkUpgradeStatus(roomId)
		                     .filter(result -> checkActive())
		                     .subscribe(result -> {
			                                handleUpgradeStatusResult(result);
		                                },
		                                e -> {
			                                handleUpgradeStatusError(e);
		                                }));
	}

	private void handleUpgradeStatusResult(ApiResult result) {
		// The payload is not read; isOk alone decides the flag.
		mView.showCheckResult(result.isOk());
	}

	private void handleUpgradeStatusError(Throwable e) {
		e.printStackTrace();
		mView.showCheckResult(false);
	}

	/**
	 * subscribeOn(AndroidSchedulers.mainThread()) makes the subscription start on the Android main
	 * thread.
	 */
	@Override
	public void upgradeRoomList(List<UpgradeRoomBean> roomList) {
		// concatMap runs requests sequentially in list order. The first error ends the chain,
		// later rooms are never sent, and the error handler finishes the run in place of the
		// skipped completion action. An empty list completes at once. No checkActive filter
		// applies here.
		mRxManage.add(Observable.from(roomList).concatMap(roomInfoBean -> upgradeRoom(roomInfoBean))

		                        .subscribeOn(AndroidSchedulers.mainThread())
		                        .subscribe(result -> {
			                                       handleUpgradeRoomResult((ApiResult) result);
		                                       },
		                                       e -> {
			                                       handleUpgradeRoomError((Throwable) e);
		                                       },
		                                       () -> {
			                                       onUpgradeFinished();
		                                       }));
	}

	/**
	 * Called by concatMap for each room; it stores the version before building the request, and
	 * the same version is sent as the request's second argument.
	 */
	private Observable upgradeRoom(UpgradeRoomBean roomInfoBean) {
		currentIndex = roomInfoBean.getVersion();
		return RoomApi.getInstance().upgradeRoom(roomInfoBean.getRoomId(), currentIndex);
	}

	/**
	 * Reports the reply's ok flag together with the version held in currentIndex when the reply
	 * arrives.
	 */
	private void handleUpgradeRoomResult(ApiResult result) {
		mView.showUpgradeResult(result.isOk(), currentIndex);
	}

	/**
	 * A thrown error is reported as a failure for the version in currentIndex.
	 */
	private void handleUpgradeRoomError(Throwable e) {
		e.printStackTrace();
		mView.showUpgradeResult(false, currentIndex);
		// The view disabled its button for the run; finishing re-enables it for a retry.
		onUpgradeFinished();
	}

	/**
	 * Common end of an upgrade run, reached once through either the completion action or the error
	 * handler.
	 */
	private void onUpgradeFinished() {
		mView.showUpgradeDone();
	}

	@Override
	public void syncRooms(Collection<RoomInfoBean> roomList) {
		// Logs the whole collection as JSON before any request is sent.
		Logc.info("-----roomList-----------" + GsonUtil.getInstance().toJson(roomList));
		// flatMap subscribes to every room's request without waiting, so replies may arrive in any
		// order; an empty collection completes at once and still calls showSyncFinished.
		mRxManage.add(Observable.from(roomList)
		                        .flatMap(roomInfoBean -> syncRoomName(roomInfoBean))
		                        .subscribe(new Subscriber() {
			                        @Override
			                        public void onCompleted() {
				                        mView.showSyncFinished();
			                        }

			                        @Override
			                        public void onError(Throwable e) {
				                        // The first failed request ends the subscription and later
				                        // replies are dropped, yet the view gets the same callback
				                        // as on success.
				                        mView.showSyncFinished();
			                        }

			                        @Override
			                        public void onNext(Object o) {
				                        handleSyncResult((ApiResult) o);
			                        }

			                        // single results are ignored; only completion is reported
			                        public void handleSyncResult(ApiResult result) {
			                        }
		                        }));
	}

	/**
	 * Reuses RoomApi.switchRoom, passing the room id as its first argument and the room name as
	 * its second.
	 */
	private static Observable syncRoomName(RoomInfoBean roomInfoBean) {
		return RoomApi.getInstance().switchRoom(roomInfoBean.getRoomId(), roomInfoBean.getRoomName());
	}
}
