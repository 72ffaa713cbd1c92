/*
 * Shows the robot's greeting prompt, prefixed with the signed-in user's name or a default name.
 * The name is looked up from the token and user managers on every call. It therefore reflects the
 * login state at the moment bind or getText2 runs.
 */
package com.calsalio.slznapp.manager.voicemessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.ui.adapter.my.VoiceRobotAdapter;

import java.util.List;

public class PromptVoiceMessage extends BaseVoiceMessage
{

    public PromptVoiceMessage(HelperRecyclerViewHolder viewHolder, VoiceRobotBean voiceRobotBean, Context context) {
        super(viewHolder, voiceRobotBean, context);
    }

    @Override
    public void bind(int position, List<VoiceRobotBean> beanList, String headerImg, VoiceRobotAdapter.OnItemClickListener listener) {
        super.bind(position, beanList, headerImg, listener);
        // The shown text uses the first prompt string, while getText2 builds its text from the
        // second one.
        viewHolder.setText(R.id.tv_item_voice_prompt_first, getDisplayName() + context.getString(R.string.voice_prompt_tip0));

    }

    @Override
    public View getContentView() {
        if (viewHolder == null) {
            return null;
        }

        return viewHolder.getView(R.id.rl_item_voice_prompt_content);
    }

    /**
     * Returns the display name plus the second prompt string instead of the content text, or null
     * when no context has been set.
     */
    @Override
    public String getText2() {
        if (context == null) {
            return null;
        } else {
            return getDisplayName() + context.getString(R.string.voice_prompt_tip1);
        }
    }

    /**
     * Falls back to the default robot name string when the user is not logged in, when no user
     * info is available, or when the user name is null or empty.
     */
    private String getDisplayName(){
        String disPlayName = null;
        if (TokenManager.getInstance().isLogin()){
            HetUserInfoBean hetUserInfoBean = HetUserManager.getInstance().getUserInfo();
            if (hetUserInfoBean != null){
                disPlayName = hetUserInfoBean.getUserName();
            }
        }

        if (TextUtils.isEmpty(disPlayName)){
            disPlayName = context.getString(R.string.voice_robot_name_default);
        }

        return disPlayName;
    }
}
