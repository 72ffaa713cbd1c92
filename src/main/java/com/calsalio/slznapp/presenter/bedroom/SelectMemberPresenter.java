package com.calsalio.slznapp.presenter.bedroom;

import com.calsalio.slznapp.api.MyHomeApi;

/** Loads the room's member choice and relates the chosen members to the room through MyHomeApi. */
public class SelectMemberPresenter extends SelectMemberContract.Presenter {

    @Override
    public void onStart() {
        // the page asks for its members itself, on every resume
    }

    @Override
    public void loadMembers(int roomId) {
        MyHomeApi.getInstance().getRoomSelectMembers(roomId).subscribe(result -> {
            if (!checkActive()) return;
            if (result.isOk()) {
                mView.showMembers(result.getData());
            } else {
                mView.onLoadFailed();
            }
        }, e -> {
            if (checkActive()) mView.onLoadFailed();
        });
    }

    @Override
    public void addMember(String familyMemberIds, int roomId) {
        MyHomeApi.getInstance().relateMemberToRoom(familyMemberIds, roomId).subscribe(result -> {
            if (!checkActive()) return;
            if (result.isOk()) {
                mView.onAddSuccess();
            } else {
                mView.showMessage(result.getCode(), result.getMsg());
            }
        }, e -> {
            if (checkActive()) mView.showMessage(e);
        });
    }
}
