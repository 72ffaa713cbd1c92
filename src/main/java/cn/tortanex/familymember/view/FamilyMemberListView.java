/*
 * A swipe-menu list that loads the family member roles by itself and lets each row be opened for
 * editing or deleted after confirmation. Every constructor reads the optional item padding
 * attributes, sets up the layout manager and adapter, then calls loadMembers, so the fetch starts
 * as soon as the view is built. Results are observed on the main thread with RxJava: a successful
 * load replaces the adapter's list, a successful delete removes the row, and failures log the
 * error and show a network-error toast. Opening a row needs an Activity, found by unwrapping the
 * context or, failing that, the one passed to setActivity.
 */
package cn.tortanex.familymember.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.tortanex.familymember.FamilyMemberInfoActivity;
import cn.tortanex.familymember.R;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.databinding.FamilyItemMemberListBinding;
import cn.tortanex.familymember.entity.Role;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class FamilyMemberListView extends SwipeMenuRecyclerView {
    MemberAdapter adapter;
    Activity activity;
    /**
     * Pixel sizes from the layout attributes, applied as start and end margins of each row's main
     * content; 0 when not given.
     */
    float itemPaddingStart = 0, itemPaddingEnd = 0;

    public FamilyMemberListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public FamilyMemberListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public FamilyMemberListView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    private void initRecycler() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setPullRefreshEnabled(false);
        setSwipeDirection(1);
        adapter = new MemberAdapter(getContext(), R.layout.family_item_member_list);
        adapter.setListAll(null);
        setAdapter(adapter);
    }

    private void onMembersLoaded(ApiResult<List<Role>> result) {
        // A null or failed result leaves the current list unchanged and shows nothing to the user.
        if (null != result && result.isOk()) {
            adapter.setListAll(result.getData());
        }
    }

    private void onLoadError(Throwable e) {
        Logc.error("ERROR: " + e);
        e.printStackTrace();
        Toast.makeText(getContext(), R.string.cb_network_err, Toast.LENGTH_SHORT).show();
    }

    @Nullable
    private Activity getActivity() {
        Context context = getContext();
        // Unwraps layers such as a theme wrapper around an Activity until an Activity is reached;
        // returns null when the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    void initAttrs(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FamilyMemberListView);
            try {
                itemPaddingStart = typedArray.getDimension(R.styleable.FamilyMemberListView_item_paddingStart, 0);
                itemPaddingEnd = typedArray.getDimension(R.styleable.FamilyMemberListView_item_paddingEnd, 0);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading a dimension
                // throws.
                typedArray.recycle();
            }
        }

        // The adapter must exist before loadMembers, because its callbacks write into it.
        initRecycler();

        loadMembers();
    }

    /**
     * Can be called again to reload; each call creates a new FamilyApi and a new subscription.
     */
    public void loadMembers() {
        FamilyApi api = new FamilyApi();
        api.getRoles().observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onMembersLoaded,
                        this::onLoadError);
    }

    public void setActivity(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void setMembers(List<Role> objects) {
        // Hands the roles to the adapter's addAll at index 0, whereas the load path replaces the
        // list with setListAll.
        adapter.addAll(0, objects);
    }

    class MemberAdapter extends HelperRecyclerViewAdapter<Role> {
        public MemberAdapter(List<Role> mList, Context mContext) {
            super(mList, mContext);
        }

        public MemberAdapter(Context mContext, int... itemLayoutRes) {
            super(mContext, itemLayoutRes);
        }

        public MemberAdapter(List<Role> mList, Context mContext, int... itemLayoutRes) {
            super(mList, mContext, itemLayoutRes);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int viewType, Role member) {
            // A binding is made on each bind, and the listeners capture this member, so a recycled
            // row always acts on the role it currently shows.
            FamilyItemMemberListBinding b = FamilyItemMemberListBinding.bind(viewHolder.itemView);
            b.getRoot().setOnClickListener(v -> openMemberInfo(member, v));
            b.smMenuView.setOnClickListener(v -> confirmDelete(member, v));

            ViewGroup.LayoutParams lp = b.llMainContent.getLayoutParams();
            // Margins are applied only when the content sits in a LinearLayout; other layout
            // params are left untouched.
            if (null != lp && lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).setMarginStart((int) itemPaddingStart);
                ((LinearLayout.LayoutParams) lp).setMarginEnd((int) itemPaddingEnd);
                b.llMainContent.setLayoutParams(lp);
            }

            // The default is set first so that a row whose avatar fails to load doesn't keep a
            // recycled row's image; a null avatar makes Uri.parse throw, which is caught.
            b.logo.setImageResource(R.drawable.default_avater);
            try {
                b.logo.setImageURI(Uri.parse(member.avatar));
            } catch (Exception e) {
                e.printStackTrace();
            }
            b.name.setText(member.nickName);
        }

        private void openMemberInfo(final Role role, View v) {
            // The view's own context is tried first; the Activity from setActivity is only a
            // fallback.
            Activity owner = FamilyMemberListView.this.getActivity();
            if (null == owner)
                owner = FamilyMemberListView.this.activity;

            if (null == owner) {
                // Without an Activity the tap is logged and ignored.
                Logc.error("Can't get activity from context. Use setActivity to fix it.");
                return;
            }

            FamilyMemberInfoActivity.startEdit(owner, role);
        }

        private void confirmDelete(final Role role, View v) {
            // Cancel only dismisses the dialog; OK starts the server delete for this role.
            new AlertDialog.Builder(FamilyMemberListView.this.getContext())
                    .setCancelable(true)
                    .setMessage(R.string.family_member_delete_confirm_message)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteMember(role, dialog, which))
                    .show();
        }

        private void onDeleted(final Role role, ApiResult<String> result) {
            // The row is removed only once the server reports success; on failure it stays in the
            // list.
            if (null != result && result.isOk()) {
                remove(role);
            }
        }

        private void onDeleteError(Throwable e) {
            Logc.error("ERROR: " + e);
            e.printStackTrace();
            Toast.makeText(FamilyMemberListView.this.getContext(), R.string.cb_network_err, Toast.LENGTH_SHORT).show();
        }

        private void deleteMember(final Role role, DialogInterface dialog, int which) {
            FamilyApi api = new FamilyApi();
            // The role is captured in the callback, so the row removed is the one that was
            // confirmed, even if the list changed meanwhile.
            api.deleteRoleByObject(role)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> onDeleted(role, result),
                            e -> onDeleteError(e));
        }
    }
}
