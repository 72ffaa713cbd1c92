package com.calsalio.slznapp.presenter.bedroom;

import com.calsalio.appliances.common.base.BaseTortaNexPresenter;
import com.calsalio.appliances.common.base.BaseTortaNexView;
import com.calsalio.slznapp.model.myhome.SelectMemberBean;

import java.util.List;

/** Contract of the page that picks the family members of a room. */
public interface SelectMemberContract {

    abstract class Presenter extends BaseTortaNexPresenter<View> {
        /** The house's members, each marked whether it belongs to the room. */
        public abstract void loadMembers(int roomId);

        /** Makes the members named (comma-separated ids) the room's members. */
        public abstract void addMember(String familyMemberIds, int roomId);
    }

    interface View extends BaseTortaNexView {
        void showMembers(List<SelectMemberBean> members);

        void onLoadFailed();

        void onAddSuccess();
    }
}
