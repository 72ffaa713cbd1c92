/*
 * Wraps one entry of the voice robot conversation list together with the recycler view holder that
 * shows it, and binds the parts every row shares. bind returns early when the bean or the holder
 * is missing. Otherwise it shows or hides the timestamp and wires click, long-click and touch
 * callbacks to the adapter's listener. It then clears the selected state. Subclasses supply
 * getContentView, the view those callbacks and the selection attach to, and usually override bind
 * to fill their own fields after calling super.
 */
package com.calsalio.slznapp.manager.voicemessage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.model.db.VoiceRobotContentBean;
import com.calsalio.slznapp.ui.adapter.my.VoiceRobotAdapter;

import java.util.Date;
import java.util.List;

public abstract class BaseVoiceMessage
{
    /**
     * Message data read by bind, getText2 and every subclass's bind code; setVoiceRobotBean can
     * replace it after construction.
     */
    protected VoiceRobotBean voiceRobotBean;

    protected HelperRecyclerViewHolder viewHolder;
    protected Context context;

    public BaseVoiceMessage() {
    }

    public BaseVoiceMessage(HelperRecyclerViewHolder viewHolder,VoiceRobotBean voiceRobotBean, Context context) {
        this.viewHolder = viewHolder;
        this.voiceRobotBean = voiceRobotBean;
        this.context = context;
    }

    /**
     * headerImg is not used here and is passed through for subclasses. position must be a valid
     * index into beanList, because bindTime reads the entry after it.
     */
    public void bind(int position, List<VoiceRobotBean> beanList, String headerImg, VoiceRobotAdapter.OnItemClickListener listener){
        if (voiceRobotBean == null || viewHolder == null) {
            Logc.info("voiceRobotBean or viewHolder is null, bean: " + voiceRobotBean + ", viewHolder: " + viewHolder);
            return;
        }

        bindTime(position, beanList);
        bindListeners(position, listener);

        // Selection is reset on each bind, so a recycled holder does not keep the highlight of the
        // message it showed before.
        setSelected(false);
    }

    public void setSelected(boolean isSelected) {
        View contentView = getContentView();
        if (contentView != null) {
            contentView.setSelected(isSelected);
        }
    }

    /**
     * Yields the content text, or null when either the bean or its content is null; subclasses may
     * return different text.
     */
    public String getText2(){
        String text2 = null;
        if (voiceRobotBean != null) {
            VoiceRobotContentBean content = voiceRobotBean.getContent();
            if (content != null) {
                text2 = content.getText();
            }
        }
        return text2;
    }

    private void bindListeners(int position, VoiceRobotAdapter.OnItemClickListener listener) {
        bindClickListener(position, listener);
        bindLongClickListener(position, listener);
        bindTouchListener(listener);
    }

    public VoiceRobotBean getVoiceRobotBean() {
        return voiceRobotBean;
    }

    public void setVoiceRobotBean(VoiceRobotBean voiceRobotBean) {
        this.voiceRobotBean = voiceRobotBean;
    }

    public HelperRecyclerViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(HelperRecyclerViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isBubbleStyle(){
        return false;
    }

    /**
     * Subclasses override this so a tap opens their own screen instead of reporting to the
     * listener; position is unused here.
     */
    protected void bindClickListener(int position, final VoiceRobotAdapter.OnItemClickListener listener) {
        View contentView = getContentView();
        if (contentView == null) {
            Logc.info("mainContentView is null");
            return;
        }

        contentView.setOnClickListener(v -> handleClick(listener, v));
    }

    private void handleClick(VoiceRobotAdapter.OnItemClickListener listener, View v) {
        if (listener != null) {
            listener.onMessageClick(this);
        }
    }

    protected void bindLongClickListener(int position, final VoiceRobotAdapter.OnItemClickListener listener) {
        View contentView = getContentView();
        if (contentView == null) {
            Logc.info("mainContentView is null");
            return;
        }

        contentView.setOnLongClickListener(v -> handleLongClick(listener, position, v));
    }

    /**
     * The long press is consumed only when a listener exists, so without one the view's default
     * long-click handling goes on.
     */
    private boolean handleLongClick(VoiceRobotAdapter.OnItemClickListener listener, int position, View v) {
        if (listener != null) {
            listener.onMessageClickAt(this, position);
            return true;
        }

        return false;
    }

    /**
     * The row-wide touch listener is set before the content view null check, so it is installed
     * even when getContentView returns null.
     */
    protected void bindTouchListener(final VoiceRobotAdapter.OnItemClickListener listener) {
        viewHolder.itemView.setOnTouchListener((v, event) -> handleTouchDown(listener, v, event));

        View contentView = getContentView();
        if (contentView == null) {
            Logc.info("mainContentView is null");
            return;
        }

        contentView.setOnTouchListener((v, event) -> handleTouchUp(listener, v, event));
    }

    /**
     * Returning false leaves the event unconsumed, so the click and long-click listeners on the
     * same views still receive it.
     */
    private boolean handleTouchDown(VoiceRobotAdapter.OnItemClickListener listener, View v, MotionEvent event) {
        if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onMessageDelete(this);
        }
        return false;
    }

    private boolean handleTouchUp(VoiceRobotAdapter.OnItemClickListener listener, View v, MotionEvent event) {
        if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
            listener.onMessageDelete(this);
        }
        return false;
    }

    /**
     * The last entry always shows its time. Other entries show it only when their timestamp is
     * more than one minute past the following entry's. The label text is set in both cases, even
     * when it is hidden.
     */
    private void bindTime(int position, List<VoiceRobotBean> beanList) {
        int size = beanList.size();
        if (position == size - 1) {
            viewHolder.setVisible(R.id.tv_item_voice_robot_time, true);
        } else {
            VoiceRobotBean nextBean = beanList.get(position + 1);
            // Example: this entry at 10:05:00 and the next at 10:03:30 differ by 90000 ms, which
            // is above 60000, so the time is shown; a 30000 ms gap hides it.
            boolean showTime = nextBean != null && voiceRobotBean.getTimestamp() - nextBean.getTimestamp() > 60 * 1000;

            viewHolder.setVisible(R.id.tv_item_voice_robot_time, showTime);
        }

        viewHolder.setText(R.id.tv_item_voice_robot_time, formatTime(voiceRobotBean.getTimestamp()));
    }

    /**
     * Messages from today show only hour and minute; older ones show year, month and day with the
     * 年月日 characters before the time.
     */
    private String formatTime(long time) {
        String format = "yyyy" + "年" + "MM" + "月" + "dd" + "日" + " " + "HH:mm";
        if (DateUtil.isToday(time)) {
            format = "HH:mm";
        }
        return DateUtil.format(DateUtil.getLocalDate(new Date(time)), format);
    }

    public abstract View getContentView();
}
