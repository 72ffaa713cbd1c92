/*
 * Shows the family member list with a header naming the current user, and opens
 * FamilyMemberInfoActivity in add mode from the add button. The list is reloaded in every
 * onResume, so members added or edited on that screen appear after returning to this one.
 */
package cn.tortanex.familymember;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.tortanex.familymember.databinding.FamilyActivityMemberManageBinding;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;

public class FamilyMemberManageActivity extends FamilyBaseActivity implements XRecyclerView.LoadingListener {

    FamilyActivityMemberManageBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = FamilyActivityMemberManageBinding.inflate(getLayoutInflater());
        initViews();
        // Don't forget to setContentView(the root).
        setContentView(binding.getRoot());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here, rather than once in onCreate, picks up changes made on screens opened
        // from this one.
        binding.list.loadMembers();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    //region Listeners
    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onAddMemberClick(View v) {
        FamilyMemberInfoActivity.startAdd(this);
    }
    //endregion

    private void initViews() {
        binding.back.setOnClickListener(this::onBackClick);
        binding.add.setOnClickListener(this::onAddMemberClick);

        // The header needs HetUserManager to hold a current user. Without one, the name and logo
        // stay unset and only an error is logged.
        HetUserInfoBean user = HetUserManager.getInstance().getCurrentUser();
        if (user != null) {
            binding.masterName.setText(user.getUserName());
            try {
                // Any exception from parsing or setting the avatar URI is printed, so a bad avatar
                // value does not stop the screen from opening.
                binding.masterLogo.setImageURI(Uri.parse(user.getAvatar()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logc.error("ERROR! No user info found on HetUserManager. Save it before calling activating this activity!");
        }
    }

}
