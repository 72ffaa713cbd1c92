/*
 * Shows a family member's avatar and nickname with two three-column grids of data entries that
 * open web report pages for that member. buildItems pairs names from a string-array resource with
 * fixed icons and URLs by index: the first four always go to the common grid, the fifth only for a
 * room holder, and the rest to the child grid only for a child. A tap sets the shared user id and
 * opens the page, or opens the health map for the entry without a URL. When a photo-finished event
 * arrives, the screen is brought back to the top with the same member.
 */
package com.calsalio.slznapp.ui.activity.myhome;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.basic.base.RxBus;
import com.calsalio.photoskin.manager.UserIdManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.UserDataItemBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.myhome.UserDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义TitleBarActivity
 */
public class UserDataActivity extends BaseTortaNexActivity {

    private RecyclerView dataRecycler;
    private UserDataAdapter dataAdapter;
    private List<UserDataItemBean> commonItems;
    private List<UserDataItemBean> childItems;
    private RecyclerView childRecycler;
    private View childTip;
    private UserDataAdapter childAdapter;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    /**
     * Member passed in the "memberBean" extra; both start methods put it there and initData reads
     * it back without a null check.
     */
    private FamilyMemberNewBean member;
    private boolean isChild;
    private String userId;
    private String avatarUrl;
    private String nickName;
    private boolean isRoomHolder;
    private TitleView titleView;

    public static void start(Context context, FamilyMemberNewBean familyMemberNewBean) {
        Intent intent = new Intent(context, UserDataActivity.class);
        intent.putExtra("memberBean", familyMemberNewBean);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP removes activities above an existing instance and hands it the new
     * intent instead of creating another copy.
     */
    public static void startClearTop(Context context, FamilyMemberNewBean familyMemberNewBean) {
        Intent intent = new Intent(context, UserDataActivity.class);
        intent.putExtra("memberBean", familyMemberNewBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_user_data, null);
        dataRecycler = view.findViewById(R.id.rv_data);
        childRecycler = view.findViewById(R.id.rv_child_data);
        childTip = view.findViewById(R.id.tv_child_tip);
        avatarView = view.findViewById(R.id.view_avatar);
        nameView = view.findViewById(R.id.tv_name);
        titleView = (TitleView) view.findViewById(R.id.view_title);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        setupTitle();

        member = (FamilyMemberNewBean)getIntent().getSerializableExtra("memberBean");

        userId = member.getUserId();
        avatarUrl = member.getHeadPictureUrl();
        nickName = member.getNickName();
        // The null check comes first so an unset age level counts as not a child instead of
        // failing on unboxing.
        isChild = member.getAgeLevel() != null && member.getAgeLevel() == 2;
        isRoomHolder = member.getRoomHolder() == 1;

        if (!TextUtils.isEmpty(avatarUrl)){
            avatarView.setImageURI(Uri.parse(avatarUrl));
        }
        nameView.setText(nickName);
        buildItems();

        dataAdapter = new UserDataAdapter(this);
        dataRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        dataRecycler.setAdapter(dataAdapter);
        dataAdapter.setListAll(commonItems);

        // The child hint is hidden when no child entries were built, which is the case for every
        // non-child member.
        childTip.setVisibility(childItems.isEmpty() ? View.GONE : View.VISIBLE);
        childAdapter = new UserDataAdapter(this);
        childRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        childRecycler.setAdapter(childAdapter);
        childAdapter.setListAll(childItems);

        // After a photo is taken, the activity returns to itself with the same member through
        // startClearTop.
        RxBus.getInstance().register("TAKE_PHOTO_FINISH", this::onPhotoTaken);
    }

    private void onPhotoTaken(Object data) {
        UserDataActivity.startClearTop(this, member);
    }

    private void setupTitle() {
        // The base title bar is hidden and the layout's own transparent title is used, padded
        // below the status bar.
        mTitleView.setVisibility(View.GONE);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        titleView.setTitleText(getString(R.string.family_relationship));
        BuildManager.applyStatusBarPadding(this, titleView);
    }

    private void buildItems() {
        commonItems = new ArrayList<>();
        childItems = new ArrayList<>();

        String[] itemNames = getResources().getStringArray(R.array.data_item_array);
        // Icons and URLs line up by index with the names resource, so that array must have no more
        // than seven entries in the same order.
        int[] itemIcons = new int[]{
                R.mipmap.icon_data_sleep,
                R.mipmap.icon_data_beauty,
                R.mipmap.icon_data_health,
                R.mipmap.icon_data_run,
                R.mipmap.icon_data_map,
                R.mipmap.icon_data_character,
                R.mipmap.icon_data_ability,
        };
        String[] itemJs = new String[]{
                HostManager.getInstance().getH5Url("/chome/smarthome/#/data/sleep?id=" + userId),
                HostManager.getInstance().getH5Url("/chome/smarthome/#/data/beauty?id=" + userId),
                HostManager.getInstance().getH5Url("/chome/smarthome/#/data/health?id=" + userId),
                HostManager.getInstance().getH5Url("/chome/smarthome/#/data/sport?id=" + userId),
                null,
                HostManager.getInstance().getH5Url("/chome/smarthome/#/childRoom/disposition/report?id=" + userId),
                HostManager.getInstance().getH5Url("/chome/smarthome/#/childRoom/ability/report?id=" + userId),
        };

        for (int i = 0; i < itemNames.length; i++) {
            UserDataItemBean bean = new UserDataItemBean();
            bean.setItemId(itemIcons[i]);
            bean.setItemName(itemNames[i]);
            bean.setItemValue(itemJs[i]);
            // Indices 0 to 3 always appear, 4 only for a room holder, and 5 and up only in the
            // child grid for a child.
            if (i < 4) {
                commonItems.add(bean);
            } else if (i == 4){
                if (isRoomHolder){
                    commonItems.add(bean);
                }
            } else {
                if (isChild) {
                    childItems.add(bean);
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        dataAdapter.setOnItemClickListener(this::onItemClick);
        childAdapter.setOnItemClickListener(this::onChildItemClick);
    }

    /**
     * The shared user id is set before the page opens so it shows this member's data; a value that
     * is empty but not null does nothing.
     */
    private void onItemClick(View view, Object item, int position) {
        UserDataItemBean bean = (UserDataItemBean) item;
        if (!TextUtils.isEmpty(bean.getItemValue())) {
            UserIdManager.getInstance().setUserId(userId);
            CommonH5Activity.start(this, bean.getItemValue());
        } else if (bean.getItemValue() == null) {
            RouteUtils.startHealthMapActivity(this);
        }
    }

    /**
     * Child grid entries are handled the same way as the common grid.
     */
    private void onChildItemClick(View view, Object item, int position) {
        UserDataItemBean bean = (UserDataItemBean) item;
        if (!TextUtils.isEmpty(bean.getItemValue())) {
            UserIdManager.getInstance().setUserId(userId);
            CommonH5Activity.start(this, bean.getItemValue());
        } else if (bean.getItemValue() == null) {
            RouteUtils.startHealthMapActivity(this);
        }
    }

}
