/*
 * Drives the punch-target screen. It loads the target details and its paged entries, adds an entry
 * and deletes one. Load requests show a dialog first and hide it when the answer arrives. A write
 * first blocks input with setInteractive(false) and starts a short countdown that ends in
 * setSubmitEnabled. When the write answers, its handler hands the countdown to cancelCountdown and
 * restores input. A successful write is also posted through RxManage under a string key. View
 * calls happen only when checkActive() returns true.
 */
package com.calsalio.slznapp.presenter.health;

import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.PunchBean;
import com.calsalio.slznapp.model.health.UserPunchBean;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class AddTargetPresenter extends AddTargetConstract.Presenter {

    /**
     * Holds the most recent countdown. Each startCountdown overwrites it, so after two quick
     * writes cancelCountdown only reaches the second timer.
     */
    private Subscription timerSubscription;

    @Override
    public void onStart() {

    }

    @Override
    public void loadPunchList(int userPunchId, int page) {
        // The dialog opened here is closed in both onPunchListResult and onPunchListError.
        mView.showDialog();

        mRxManage.add(HealthApi.getInstance().getPunchList(userPunchId, page).subscribe(
                new Action1<ApiResult<PagerListBean<PunchBean>>>() {
                    @Override
                    public void call(ApiResult<PagerListBean<PunchBean>> result) {
                        onPunchListResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onPunchListError(error);
                    }
                }
        ));
    }

    private void onPunchListResult(ApiResult<PagerListBean<PunchBean>> result) {
        if (checkActive()) {
            mView.hideDialog();
            if (result.isOk()) {
                mView.showPunchList(result.getData());
            } else {

                mView.showMessage(result.getCode(), result.getMsg());
                // A not-ok result produces two calls, the server message and then showLoadFailed.
                // A thrown error produces the same pair through showMessage(Throwable).
                mView.showLoadFailed();
            }
        }
    }


    private void onPunchListError(Throwable error) {
        if (checkActive()) {
            mView.hideDialog();
            mView.showMessage(error);
            mView.showLoadFailed();
        }
    }


    @Override
    public void addPunch(final String content, final int userPunchId) {
        // Input is blocked before the request and the countdown start, so the user cannot submit
        // again while this add is pending.
        mView.setInteractive(false);
        startCountdown(true);
        mRxManage.add(HealthApi.getInstance().joinPunch(content).subscribe(
                new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        // The content is passed on to the handler because it becomes the payload
                        // of the success event.
                        onAddPunchResult(userPunchId, content, result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onAddPunchError(error);
                    }
                }
        ));
    }

    private void onAddPunchResult(int userPunchId, String content, ApiResult<String> result) {
        // cancelCountdown runs before the checkActive() test, so the timer is handed to
        // mRxManage.del even when the view is no longer active.
        cancelCountdown();
        if (checkActive()) {
            mView.setInteractive(true);
            if (result.isOk()) {
                mView.onPunchAdded(userPunchId);
                // The event is posted under the key "ADD_PUNCH_SUCCESS" with the submitted text as
                // its payload, after the view has been told of the new entry.
                RxManage.getInstance().post("ADD_PUNCH_SUCCESS", content);
            } else {
                // stopLoading is called only on a failure. On success the view only gets
                // onPunchAdded.
                mView.stopLoading();
                mView.showMessage(result.getCode(), result.getMsg());
            }

        }
    }


    private void onAddPunchError(Throwable error) {
        cancelCountdown();
        if (checkActive()) {
            // The error path calls stopLoading, then shows the error, then restores input. The
            // success handler restores input first.
            mView.stopLoading();

            mView.showMessage(error);

            mView.setInteractive(true);

        }
    }


    @Override
    public void deletePunch(final int punchId, final int userPunchId) {
        mView.setInteractive(false);
        // Passing false means the countdown, if it completes, disables submit. The add path passes
        // true.
        startCountdown(false);
        mRxManage.add(HealthApi.getInstance().deletePunch(punchId).subscribe(
                new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        onDeletePunchResult(userPunchId, punchId, result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        onDeletePunchError(error);
                    }
                }
        ));
    }

    private void onDeletePunchResult(int userPunchId, int punchId, ApiResult<String> result) {
        cancelCountdown();
        if (checkActive()) {
            mView.setInteractive(true);
            if (result.isOk()) {
                mView.onPunchDeleted(userPunchId);
                // The deleted entry's id is turned into a String because the event payload is a
                // String. For example, punchId 42 is posted as "42" under "DELETE_PUNCH_SUCCESS".
                RxManage.getInstance().post("DELETE_PUNCH_SUCCESS", String.valueOf(punchId));
            } else {
                mView.stopLoading();
                mView.showMessage(result.getCode(), result.getMsg());
            }

        }
    }


    private void onDeletePunchError(Throwable error) {
        cancelCountdown();
        if (checkActive()) {
            mView.stopLoading();
            mView.showMessage(error);

            mView.setInteractive(true);

        }
    }

    @Override
    public void loadUserPunch(int userPunchId) {
        // The dialog is hidden in both handlers. A failure here only shows a message and does not
        // call showLoadFailed.
        mView.showDialog();

        mRxManage.add(HealthApi.getInstance().getPunchDetail(userPunchId)
                .subscribe(
                        new Action1<ApiResult<UserPunchBean>>() {
                            @Override
                            public void call(ApiResult<UserPunchBean> result) {
                                onUserPunchResult(result);

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                                onUserPunchError(error);
                            }
                        }
                ));

    }

    private void onUserPunchResult(ApiResult<UserPunchBean> result) {
        if (checkActive()) {
            mView.hideDialog();
            if (result.isOk()) {
                mView.showUserPunch(result.getData());
            } else {
                mView.showMessage(result.getCode(), result.getMsg());
            }
        }
    }

    private void onUserPunchError(Throwable error) {
        if (checkActive()) {
            mView.hideDialog();
            mView.showMessage(error);
        }
    }


    // Counts 2, 1, 0 at one-second intervals, then passes the flag to the view.
    private void startCountdown(final boolean enabled) {
        // The first tick comes at time zero, so the three ticks arrive at about 0, 1 and 2
        // seconds. onCompleted then fires right after the third tick.
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.<Long>io_main())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        // The tick index is mapped to a countdown value: tick 0 gives 2, tick 1
                        // gives 1 and tick 2 gives 0.
                        return 2 - aLong.intValue();
                    }
                })
                .take(3)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        if (checkActive()) {
                            // The flag is checked against checkActive() here because the countdown
                            // can finish after the screen has gone.
                            mView.setSubmitEnabled(enabled);
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onNext(Integer i) {
                    }
                });
        // The timer is registered with mRxManage like the network requests, and cancelCountdown
        // removes it again through del.
        mRxManage.add(timerSubscription);
    }


    private void cancelCountdown() {
        // The null check covers a handler that runs before any countdown has been started on this
        // presenter.
        if (timerSubscription != null) {
            mRxManage.del(timerSubscription);
        }
    }
}
