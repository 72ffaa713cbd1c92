/*
 * Builds a reminder dialog from the dialog_reward_reminder layout, with rounded container corners
 * and a full-width dimmed window that does not close on an outside touch. Both clickable views
 * route to onClick, which always dismisses first; the go-to-see button then opens CommonH5Activity
 * on a local asset page.
 */
package com.calsalio.slznapp.ui.widget.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.scene.impl.SceneBuyDeviceDialogCallBack;
import com.calsalio.appliances.scene.model.SystemSceneDevicesBean;
import com.calsalio.appliances.scene.ui.adapter.MissingDeviceAdapter;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.ui.sdk.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class RewardReminderDialog extends BaseDialog implements View.OnClickListener {

    private Button goToSeeButton;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private MissingDeviceAdapter adapter;
    private Context context;
    private SceneBuyDeviceDialogCallBack callBack;
    private List<SystemSceneDevicesBean> devices = new ArrayList<>();

    public RewardReminderDialog(Context context, int theme) {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context);

    }


    public RewardReminderDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }




    private void initView(Context context) {
        this.context= context;
        View contentView = LayoutInflater.from(context).inflate( R.layout.dialog_reward_reminder,null);
        LinearLayout llContainer =  contentView.findViewById(R.id.ll_reward_container);


        goToSeeButton =    contentView.findViewById(R.id.btn_go_to_see);
        closeButton =    contentView.findViewById(R.id.iv_close);

        // The container's background must be a GradientDrawable, or this cast throws
        // ClassCastException; the radius is 6dp converted to pixels.
        GradientDrawable gd = (GradientDrawable) llContainer.getBackground();
        gd.setCornerRadius(DensityUtils.dip2px(context, 6));

        llContainer.setBackgroundDrawable(gd);


        goToSeeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The window fills the screen width and wraps its content height. A dimAmount of 0.7, on
        // the scale from 0 (none) to 1 (full), strongly darkens what lies behind it.
        WindowManager.LayoutParams ll= getWindow().getAttributes();
        ll.width= ViewGroup.LayoutParams.MATCH_PARENT;
        ll.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        ll.dimAmount=0.7f;
        getWindow().setAttributes(ll);

        setContentView(contentView);

        setCanceledOnTouchOutside(false);

    }



    @Override
    public void onClick(View v) {
        // Because it dismisses before the switch, the close view needs no case of its own; only
        // the go-to-see id adds a page launch.
        dismiss();
        switch (v.getId()){
            case R.id.btn_go_to_see:
                // context is the one stored in initView, so the page opens from the context the
                // dialog was built with.
                CommonH5Activity.start(context,"file:///android_asset/welfareCenter/index.html#/welfareCenter");
                break;
        }
    }

}
