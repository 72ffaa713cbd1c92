/*
 * Runs a chat screen with a voice robot. Stored messages are shown in a reversed RecyclerView
 * where index 0 of messageList is the newest message, drawn at the bottom. Typed or recognized
 * questions are saved as user beans and sent to VoiceRobotApi, and each reply is saved and
 * inserted at index 0. The soft keyboard, the "more" panel and voice mode are tracked in the flags
 * keyboardShown, moreShown and voiceMode, and the update* methods re-derive button visibility from
 * those flags after every change. Lifecycle callbacks attach the keyboard listener, pause or stop
 * speech and release the managers and the handler.
 */
package com.calsalio.slznapp.ui.activity.my;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.callback.TextWatcherListener;
import com.calsalio.appliances.common.manager.InputManager;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.utils.ClipboardUtils;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.common.utils.VersionUtils;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.VoiceRobotApi;
import com.calsalio.slznapp.manager.DeleteBubblePopManager;
import com.calsalio.slznapp.manager.VoiceMessageFactory;
import com.calsalio.slznapp.manager.VoiceMoreUIManager;
import com.calsalio.slznapp.manager.VoiceShowUIManager;
import com.calsalio.slznapp.manager.voicemessage.BaseVoiceMessage;
import com.calsalio.slznapp.model.VoiceRobotErrorBean;
import com.calsalio.slznapp.model.db.VoiceRobotBean;
import com.calsalio.slznapp.model.db.VoiceRobotContentBean;
import com.calsalio.slznapp.model.db.VoiceRobotDeviceInfoBean;
import com.calsalio.slznapp.ui.adapter.my.VoiceRobotAdapter;
import com.calsalio.slznapp.ui.listener.RecyclerViewScrollListener;
import com.calsalio.slznapp.utils.AnimHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the click listener for the more, voice, record and send buttons, all dispatched by view
 * id in onClick.
 */
public class VoiceMessageActivity extends BaseTortaNexActivity implements View.OnClickListener {
    /**
     * The only message code MyHandler handles; the scroll listener sends it 100 ms after a drag
     * starts, which leads to hideKeyboard.
     */
    private static final int MSG_HIDE_INPUT = 1;

    private XRecyclerView recyclerView;
    private ImageView moreButton,         // 更多按钮
            voiceButton,        // 语音按钮
            recordButton,       // 录音按钮
            soundButton;        // 语音开关
    private EditText inputEdit;
    private LinearLayoutManager layoutManager;
    private DeleteBubblePopManager bubblePop;
    private VoiceMoreUIManager moreUiManager;
    private VoiceShowUIManager voiceShowManager;
    private VoiceRobotAdapter adapter;
    private LinearLayout inputLayout;
    private LinearLayout morePanel;
    /**
     * Backing list shared with the adapter; every new message is inserted at index 0, so with the
     * reversed layout it appears at the bottom. reloadHistory replaces this list object before
     * setupRecyclerView wraps it in a new adapter.
     */
    private List<VoiceRobotBean> messageList = new ArrayList<>();
    /**
     * Every stored bean for the logged-in user; loadNextPage copies slices of it into messageList,
     * and broken-device beans are also added here so lookups and removals see them.
     */
    private List<VoiceRobotBean> historyBeans;
    private View sendLayout;
    private TextView pressToTalkView;
    private TextView sendButton;

    /**
     * Created in initData and set to null in onDestroy, so the scroll listener checks it for null
     * before posting.
     */
    private MyHandler handler;
    //分页数
    private int pageNumber = 1, pageSize = 20;
    /**
     * Requested panel state used by setMoreShown and animateRecordButton; setMoreShown returns
     * early when the request equals this value.
     */
    private boolean moreTarget = false;
    // 页面销毁后，标记之前语音是否在播放
    private boolean requesting = false, resumeVoice = false;
    /**
     * Item count and list height seen by the last layout pass; -1 makes the first layout that has
     * items scroll to the newest message.
     */
    private int lastItemCount = -1;
    private int lastListHeight = -1;
    /**
     * Forces the layout listener to scroll to the newest message on the next pass even when count
     * and height are unchanged; set when a reply comes back empty.
     */
    private boolean needScroll = false;
    private boolean voiceMode = false;
    /**
     * Read by the bubble menu's dismiss handler, which keeps the message selected while this is
     * true; onBubbleDismiss resets it.
     */
    private boolean bubbleHighlighted = false;
    /**
     * Set both by toggleKeyboard and by the InputManager layout listener in onResume, so it
     * follows the real keyboard state as well as requests made here.
     */
    private boolean keyboardShown = false;
    private boolean moreShown = false;
    // 故障设备消息列表
    private List<VoiceRobotBean> pendingBeans = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater) {
        // The root is kept in mView, which updateVoiceViews later searches for the spacer view.
        mView = inflater.inflate(R.layout.activity_voice_message, null);
        recyclerView = (XRecyclerView) mView.findViewById(R.id.recycler_fragment_voice_robot_message);
        moreButton = (ImageView) mView.findViewById(R.id.iv_fragment_voice_message_more);
        voiceButton = (ImageView) mView.findViewById(R.id.iv_fragment_voice_message_voice);
        recordButton = (ImageView) mView.findViewById(R.id.iv_fragment_voice_robot_record);
        soundButton = (ImageView) mView.findViewById(R.id.iv_fragment_voice_robot_sound);
        inputEdit = (EditText) mView.findViewById(R.id.et_fragment_voice_message_input);
        sendLayout = mView.findViewById(R.id.rl_fragment_voice_robot_message_send);
        sendButton = (TextView) mView.findViewById(R.id.tv_fragment_voice_message_send);
        inputLayout = (LinearLayout) mView.findViewById(R.id.ll_fragment_voice_input);
        morePanel = (LinearLayout) mView.findViewById(R.id.rl_fragment_voice_robot_more);
        pressToTalkView = (TextView) mView.findViewById(R.id.tv_fragment_message_press);
        return mView;
    }

    @Override
    public void initData() {
        // Order matters here: the voice-mode views are set before the history loads, and
        // reloadHistory builds the list and the adapter that later callbacks use.
        super.initData();
        initTitleBar();
        setVoiceMode(false); // 设置语音模式 与 设置语音模式 的图标
        // Restores the selected state of the sound switch from the "voice_switch_status"
        // preference.
        soundButton.setSelected(SharePreferencesUtil.getBoolean(mContext, "voice_switch_status"));
        // Requests the microphone permission; voiceShowManager is created only after it is granted
        // or below API 23, so it can stay null and each use of it is null-checked.
        setActive(true);// 初始化语音识别   请求麦克风权限
        registerRxEvents(); // rxBus事件监听  退出登录 退出应用
        handler = new MyHandler(this);
        reloadHistory();
        // The null check keeps a single panel manager. Option index 2 adds a welcome message; any
        // other index asks for a quick answer with index + 1, so index 0 requests answer 1.
        if (null == moreUiManager) {
            moreUiManager = new VoiceMoreUIManager();
            moreUiManager.init(morePanel);
            moreUiManager.setOnVoiceMoreListener((item, index) -> {
                if (index == 2) {
                    addWelcomeMessage();
                } else {
                    // 根据更多面板的选项请求回答
                    requestHistoryPage(index + 1);
                }
            });
        }
    }

    /**
     * 初始化语音展示相关对象，备用
     */
    private void initVoiceShowUI() {
        // Runs once: later calls find the manager already set.
        if (voiceShowManager == null) {
            voiceShowManager = VoiceShowUIManager.getInstance();
            // 初始化录音界面
            voiceShowManager.init(mContext, soundButton, pressToTalkView, inputLayout);
            // 设置录音完成监听
            voiceShowManager.setOnMoreListener(new VoiceShowUIManager.OnMoreListener() {
                @Override
                public void onTextRecognized(String url) {
                    // The recognized value becomes both the user bubble's content and the question
                    // text. Marking the bean as from voice makes the success path of sendRequest
                    // speak the reply aloud.
                    VoiceRobotBean robotBean = createUserBean(url);
                    robotBean.setFromVoice(true);
                    sendRequest(url, null, null, robotBean);
                }

                @Override
                public void onRecordClicked() {
                    // A record click from the recording view takes the same path as the record
                    // button.
                    onRecordClick();
                }
            });
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        moreButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Returning false lets the EditText still handle the touch for focus and cursor.
        // toggleKeyboard runs first so the two update calls see keyboardShown set to true.
        inputEdit.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleKeyboard(true);
                updateMoreIcon();
                updateVoiceViews();
            }
            return false;
        });
        // Focus changes re-derive the voice and send buttons from keyboardShown, which can
        // override what the text watcher below set.
        inputEdit.setOnFocusChangeListener((v, hasFocus) -> updateInputViews());
        inputEdit.addTextChangedListener(new TextWatcherListener() {
            @Override
            public void hasInputContent(Editable s, boolean hasContent) {
                // The send button shows only while there is input, and the voice button takes its
                // place when the field is empty.
                sendButton.setVisibility(hasContent ? View.VISIBLE : View.GONE);
                voiceButton.setVisibility(hasContent ? View.GONE : View.VISIBLE);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerViewScrollListener() {
            @Override
            public void onScrollEvent(RecyclerView recyclerView, int newState, int dy) {
                // True only when a drag begins with no vertical movement yet (dy 0); this closes
                // any bubble and hides the input 100 ms later through the handler.
                boolean isScrollIdle = dy == 0 && newState == RecyclerView.SCROLL_STATE_DRAGGING;
                if (isScrollIdle && bubblePop != null) {
                    bubblePop.dismiss();
                }
                if (isScrollIdle && handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_INPUT, 100);
                }
            }

            @Override
            public void onScrolledAtEnd(RecyclerView recyclerView, int dx, int dy, boolean scrolledToBelow) {
                // With the reversed layout, older messages sit at higher indexes, so reaching this
                // end loads the next page of history. For example, oldSize 20 plus a full page
                // gives notifyItemRangeInserted(20, 20).
                if (scrolledToBelow) {
                    int oldSize = messageList.size();
                    boolean rs = loadNextPage();
                    if (rs) {
                        // The list size from before the page was added is the first new index.
                        adapter.notifyItemRangeInserted(oldSize, messageList.size() - oldSize);
                    }
                }
            }
        });
        recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Scrolls to the newest message when the item count or list height changes, for
            // example when the keyboard shrinks the list. An empty adapter returns before the
            // cached values change, so the next layout checks again.
            if (lastItemCount != adapter.getItemCount() || lastListHeight != recyclerView.getHeight() || needScroll) {
                if (adapter.getItemCount() <= 0) {
                    return;
                }
                needScroll = false;
                // Posting waits until the current layout pass is finished before scrolling.
                recyclerView.post(() -> recyclerView.scrollToPosition(0));
                lastItemCount = adapter.getItemCount();
                lastListHeight = recyclerView.getHeight();
            }
        });
    }

    private void setupRecyclerView() {
        RecyclerViewManager manager = new RecyclerViewManager();
        // The returned view replaces the field; reverse layout puts index 0 at the bottom, and the
        // view's own load-more is disabled because the scroll listener handles paging.
        recyclerView = manager.initXRecyclerView(mContext, recyclerView, false, false);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setReverseLayout(true);
        recyclerView.setLoadingMoreEnabled(false);
        // The adapter holds the current messageList object, so the list must already be replaced
        // by reloadHistory when this runs.
        adapter = new VoiceRobotAdapter(messageList, getUserAvatar(), mContext,VoiceMessageFactory.getInstance().getLayoutIds());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new VoiceRobotAdapter.OnItemClickListener() {
            @Override
            public void onMessageClick(BaseVoiceMessage message) {

            }

            @Override
            public void onMessageClickAt(BaseVoiceMessage message, int position) {
                // The bubble opens upward unless the last visible position equals position + 1;
                // the result is passed to showBubbleMenu as isLastShow.
                int lastIndex = layoutManager.findLastVisibleItemPosition();
                boolean showUp = lastIndex != position + 1;
                message.setSelected(true);
                showBubbleMenu(message, showUp, position);
            }

            @Override
            public void onMessageLongClick(BaseVoiceMessage message) {
                // Sends the bean's text again and reuses the same bean, so its ask status updates
                // in place and no new user bubble is added.
                VoiceRobotBean bean = message.getVoiceRobotBean();
                sendRequest(bean.getContent().getText(), null, null, bean);
            }

            @Override
            public void onMessageDelete(BaseVoiceMessage message) {
                // 如果在录音 停止录音
                if (voiceShowManager != null) {
                    voiceShowManager.stopRecording();
                }
                toggleKeyboard(false);
                if (moreShown) {
                    toggleMore(false, true);
                }
                updateVoiceViews();
                updateInputViews();
                updateMoreIcon();
            }

            @Override
            public void onDeviceClick(BaseVoiceMessage message, VoiceRobotDeviceInfoBean deviceInfoBean) {
                // Sends only a device id and action, with no text and no user bean, so no ask
                // status is updated and the reply is not spoken.
                sendRequest(null, deviceInfoBean.getDeviceId(), deviceInfoBean.getAction(), null);
            }
        });
    }

    /**
     * 请求本地数据库 将数据库数据显示
     */
    public void reloadHistory() {
        // With an empty messageList, loadNextPage starts at index 0 and copies at most pageSize
        // beans. The welcome message is added only when nothing was loaded, and only while logged
        // in.
        messageList = new ArrayList<>();
        // 加载数据库数据
        historyBeans = VoiceRobotBean.getData(getLoginUserId());
        // 最多加载20条数据
        loadNextPage();
        if (0 == messageList.size()) {
            addWelcomeMessage();
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        // Builds a new adapter around the new list, which is why the list is replaced first.
        setupRecyclerView();
    }

    /**
     * 若已退出 清空数据
     */
    public void clearDataIfLoggedOut() {
        // Runs only when no login is present; it clears the stored beans as well as the list
        // shown.
        if (!TokenManager.getInstance().isLogin()) {
            VoiceRobotBean.clearData();
            messageList.clear();
            toggleKeyboard(false);
            inputEdit.clearFocus();
        }
    }

    /***
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleView.setLeftIconWithListener(this::onBackClick, R.mipmap.ic_title_back_gray);
        mTitleView.setTitleText(getString(R.string.yuyingzhushou));
    }

    /**
     * 点击返回
     *
     * @param view
     */
    private void onBackClick(View view) {
        // Hides the keyboard and stops recording before finishing, so neither continues after the
        // screen closes.
        toggleKeyboard(false);
        inputEdit.clearFocus();
        if (voiceShowManager != null) {
            voiceShowManager.stopRecording();
        }
        finish();
    }

    /**
     * Returns null when logged out or when no user model exists; the adapter receives that value
     * as the avatar.
     */
    private String getUserAvatar() {
        if (TokenManager.getInstance().isLogin()) {
            HetUserInfoBean accountInfoBean = HetUserManager.getInstance().getUserModel();
            Logc.i("--------------->userInfoBean: " + accountInfoBean);
            if (accountInfoBean != null) {
                return accountInfoBean.getAvatar();
            }

        }
        return null;
    }

    /**
     * Returns null in the same cases; fillBean and VoiceRobotBean.getData then receive a null user
     * id.
     */
    private String getLoginUserId() {
        if (TokenManager.getInstance().isLogin()) {
            HetUserInfoBean accountInfoBean = HetUserManager.getInstance().getUserModel();
            if (accountInfoBean != null) {
                return accountInfoBean.getUserId();
            }

        }
        return null;
    }

    /***
     * onClick 事件分发 点击语音 更多 发送消息(文本)
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 语音开关
            case R.id.iv_fragment_voice_message_voice:
                // 隐藏更多
                closeMorePanel(false);
                toggleKeyboard(false);
                if (!voiceMode) {
                    setVoiceMode(true);
                }
                updateVoiceViews();
                break;
            // 输入框右侧的 +
            case R.id.iv_fragment_voice_message_more:
                toggleMorePanel();
                break;
            // 发送消息
            case R.id.tv_fragment_voice_message_send:
                sendInputText();
                break;
            // 语音模式切换 输入框左侧的 话筒图标
            case R.id.iv_fragment_voice_robot_record:
                onRecordClick();
                break;
        }
    }


    /**
     * Recording stops before the mode flips, so no recording continues once the press-to-talk view
     * hides.
     */
    private void onRecordClick() {
        if (voiceShowManager != null) {
            voiceShowManager.stopRecording();
        }
        setVoiceMode(!voiceMode);
    }

    /**
     * 点击输入框右侧「➕」，开启更多面板
     */
    private void toggleMorePanel() {
        // 根据是否显示键盘,调整更多面板布局显示
        if (keyboardShown) {
            // Switching from keyboard to panel: setVisible shows it directly, and the bottom
            // padding that the layout listener set to the keyboard height is cleared before the
            // keyboard hides.
            toggleMore(true, false);
            if (inputLayout.getPaddingBottom() != 0) {
                inputLayout.setPadding(0, 0, 0, 0);
                inputLayout.requestLayout();
            }
            toggleKeyboard(false);
            updateMoreIcon();
            updateVoiceViews();
        } else {
            // Without the keyboard, the panel toggles through the manager's own toggle, and voice
            // mode is left so the text field becomes visible again.
            if (voiceShowManager != null) {
                voiceShowManager.stopRecording();
            }
            toggleMore(!moreShown, true);
            updateMoreIcon();

            if (voiceMode) {
                setVoiceMode(false);
            }
            updateVoiceViews();
        }
    }

    /**
     * 当页面重建及加载时
     */
    @Override
    public void onResume() {
        super.onResume();
        // 加载页面资源销毁前，语音识别功能进行中
        if (resumeVoice && voiceShowManager != null) {
            voiceShowManager.stopSynthesis();
            resumeVoice = false;
        }
        // The listener saves the last keyboard height and pads the input layout by it to lift it
        // above the keyboard. If the panel is shown when the keyboard opens, after 100 ms it
        // closes the panel and applies the padding; if the keyboard closes while the panel is
        // shown, the padding is left as it was.
        InputManager.getInstance().addLayoutListener(this, (isShow, softKeyBoardHeight) -> {
            if (softKeyBoardHeight > 0) {
                SharePreferencesUtil.putInt(mContext, "key_keyboard_height", softKeyBoardHeight);
            }
            keyboardShown = isShow;
            if (!moreShown) {
                inputLayout.setPadding(0, 0, 0, softKeyBoardHeight);
                inputLayout.requestLayout();
            } else if (isShow) {
                handler.postDelayed(() -> {
                    toggleMore(false, false);
                    inputLayout.setPadding(0, 0, 0, softKeyBoardHeight);
                    inputLayout.requestLayout();
                }, 100);
            }
            updateMoreIcon();
            updateVoiceViews();
            updateInputViews();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed here and attached again in onResume, so there is only one while
        // the screen is visible.
        InputManager.getInstance().removeLayoutListener();
        if (voiceShowManager != null) {
            // Keeps whether synthesis was paused so onResume can act on it.
            resumeVoice = voiceShowManager.pauseSynthesis();
            voiceShowManager.stopRecording();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁Handler
        if (handler != null) {
            // release drops pending hide messages and posted runnables, so none run after destroy.
            handler.release();
            handler = null;
        }
        if (voiceShowManager != null) {
            voiceShowManager.release();
            voiceShowManager = null;
        }
        if (bubblePop != null) {
            bubblePop.release();
            bubblePop = null;
        }
        if (moreUiManager != null) {
            moreUiManager.detach();
            moreUiManager = null;
        }
        messageList.clear();
    }

    /**
     * 发送问题
     */
    private void sendInputText() {
        // Checks run in order: a request in flight, no network, then empty trimmed input; each
        // returns without sending.
        if (requesting) {
            // 防止重复发送
            Logc.i("now, there is getting answer");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.network_error));
            return;
        }
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Logc.info("the input is null");
            return;
        }
        sendRequest(content, null, null, createUserBean(content));
    }

    private VoiceRobotBean createUserBean(String content) {
        // fillBean sets type 2, which is then overwritten with 8192. The bean is saved, inserted
        // at index 0 and notified, so the adapter must already exist.
        VoiceRobotBean bean = fillBean(new VoiceRobotBean(), true, true, content);
        bean.setType(8192);
        bean.saveModel();
        messageList.add(0, bean);
        adapter.notifyItemInserted(0);
        return bean;
    }

    /**
     * 发送请求得到问题的答案
     */
    private void sendRequest(String text, String actionId, String actionValue, VoiceRobotBean userBean) {
        // The flag is set and the field cleared before the call; the user bean gets status 4097
        // while the answer is pending.
        requesting = true;
        inputEdit.setText("");
        updateAskStatus(userBean, 4097);

        VoiceRobotApi.getInstance().getAnswer(text, actionId, actionValue)
                .subscribe(voiceRobotBeanApiResult -> {
                    // 成功回调
                    updateAskStatus(userBean, 4098);
                    inputEdit.setText("");
                    // Only code 0 adds a reply. addReplyBean is still called when the data is
                    // null, and then it only forces a scroll.
                    if (voiceRobotBeanApiResult.getCode() == 0) {
                        VoiceRobotBean voiceRobotBean = voiceRobotBeanApiResult.getData();
                        if (null != voiceRobotBean && userBean != null && userBean.isFromVoice()) {
                            // 语音输入 输出语音
                            if (voiceShowManager != null && null != voiceRobotBean.getContent()) {
                                voiceShowManager.speak(voiceRobotBean.getContent().getText());
                            }
                        }
                        addReplyBean(voiceRobotBean);
                    }
                    requesting = false;
                }, throwable -> {
                    // 异常回调
                    updateAskStatus(userBean, 4099);
                    requesting = false;
                    String message = getErrorMessage(mContext, throwable);
                    if (message != null) {
                        ToastUtil.showShortToast(mContext.getApplicationContext(), message);
                    }
                    throwable.printStackTrace();
                });

    }

    /**
     * 更改提问的状态
     *
     * @param userBean
     * @param status
     */
    private void updateAskStatus(VoiceRobotBean userBean, int status) {
        // A null bean (device clicks) skips everything. The status is persisted, the whole list
        // refreshes, and status 4099 also scrolls to the newest message.
        if (userBean != null) {
            userBean.setAskStatus(status);
            userBean.updateAskStatus();
            adapter.notifyDataSetChanged();
            if (status == 4099) {
                recyclerView.post(() -> recyclerView.scrollToPosition(0));
            }
        }
    }


    /**
     * 根据更多面板的选项请求回答
     *
     * @param index
     */
    private void requestHistoryPage(int index) {
        // Unlike sendRequest, this path does not check or set requesting and adds no user bubble;
        // only the reply is inserted.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.network_error));
            return;
        }

        VoiceRobotApi.getInstance().getQuickAnswer(index)
                .subscribe(voiceRobotBeanApiResult -> {
                    // 成功回调
                    addReplyBean(voiceRobotBeanApiResult.getData());
                }, throwable -> {
                    // 异常回调
                    String message = getErrorMessage(mContext, throwable);
                    if (message != null) {
                        ToastUtil.showShortToast(mContext.getApplicationContext(), message);
                    }
                    throwable.printStackTrace();
                });
    }

    public String getErrorMessage(Context context, Throwable msg) {
        // Only ApiException produces text; any other throwable returns null, so no toast appears.
        if (msg == null || !(msg instanceof ApiException)) {
            return null;
        }
        ApiException error = (ApiException) msg;
        String message = error.getMessage();
        // Code 500 is replaced by the network error string. Any message longer than 30 characters,
        // for example a 45-character one, is replaced by voice_robot_error.
        if (error.getCode() == 500) {
            // 系统错误：统一处理为网络异常
            message = context.getString(R.string.network_error);
        }
        if (message.length() > 30) {
            // 文案太长，统一处理为：“系统错误”
            message = context.getString(R.string.voice_robot_error);
        }
        return message;
    }

    private void addReplyBean(VoiceRobotBean bean) {
        // A null reply adds nothing but sets needScroll and refreshes, so the list still scrolls
        // to the newest message.
        if (bean == null) {
            Logc.info("voiceRobotBean is null ");
            needScroll = true;
            adapter.notifyDataSetChanged();
            return;
        }
        // Passing false for init keeps the server's type and content; only the user flag, user id
        // and timestamp are set before the bean is saved and inserted at index 0.
        VoiceRobotBean voiceRobotBean = fillBean(bean, false, false, null);
        voiceRobotBean.saveModel();
        messageList.add(0, voiceRobotBean);
        adapter.notifyDataSetChanged();
    }

    private VoiceRobotBean fillBean(VoiceRobotBean voiceRobotBean, boolean isSent, boolean init, String input) {
        voiceRobotBean.setUser(isSent);
        voiceRobotBean.setUserId(getLoginUserId());
        // Timestamps come from DateUtil.getUtcDate in milliseconds. When init is true, type 2 and
        // the input as content are set, and every shown caller then overwrites the type.
        voiceRobotBean.setTimestamp(DateUtil.getUtcDate().getTime());
        if (init) {
            voiceRobotBean.setType(2);
            voiceRobotBean.setContent(new VoiceRobotContentBean(input));
        }
        return voiceRobotBean;
    }

    /**
     * 用户登录的情况下
     * 若没有聊天信息，显示欢迎界面
     */
    private void addWelcomeMessage() {
        // Added only while logged in, with type 8193. The adapter check is needed because
        // reloadHistory calls this before setupRecyclerView creates the adapter.
        if (TokenManager.getInstance().isLogin()) {
            VoiceRobotBean robotBean = fillBean(new VoiceRobotBean(), false, true, getString(R.string.voice_robot_first));
            robotBean.setType(8193);
            robotBean.saveModel();
            messageList.add(0, robotBean);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 隐藏更多面板
     *
     * @param canVoice
     */
    private void closeMorePanel(boolean canVoice) {
        // Clears the requested state, hides the panel with setVisible, and animates the record
        // button only if the send layout visibility has to change.
        moreTarget = false;
        toggleMore(false, false);
        updateMoreIcon();
        animateRecordButton(canVoice);
    }

    private void updateMoreIcon() {
        // The close icon shows only while the panel is open and the keyboard is hidden.
        boolean curr = !keyboardShown && moreShown;
        moreButton.setImageDrawable(getResources().getDrawable(curr ? R.mipmap.ic_voice_more_close : R.mipmap.ic_voice_more_open));
    }

    private void updateVoiceViews() {
        // When the keyboard or the panel is shown, the record button and spacer are hidden and the
        // send layout shows. Otherwise the spacer is only INVISIBLE, so it keeps its space while
        // the send layout hides.
        boolean curr = keyboardShown || moreShown ? true : false;
        recordButton.setVisibility(curr ? View.GONE : View.VISIBLE);
        mView.findViewById(R.id.v_fragment_voice_message_space).setVisibility(curr ? View.GONE : View.INVISIBLE);
        sendLayout.setVisibility(curr ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateInputViews() {
        // Uses only keyboardShown, regardless of whether the field has text.
        boolean curr = keyboardShown;
        voiceButton.setVisibility(curr ? View.GONE : View.VISIBLE);
        sendButton.setVisibility(curr ? View.VISIBLE : View.GONE);
    }


    private void setMoreShown(boolean canVoice, boolean shown) {
        // Returns when the requested state equals moreTarget. hideKeyboard calls this with false,
        // so it does nothing while moreTarget is already false.
        if (moreTarget == shown) {
            return;
        }
        moreTarget = shown;
        toggleMore(!shown, true);
        updateMoreIcon();
        animateRecordButton(canVoice);
    }

    /**
     * 录音按钮的缩放动画
     *
     * @param canVoice
     */
    private void animateRecordButton(boolean canVoice) {
        // The button is hidden when the panel is requested or canVoice is true. The animation is
        // skipped when the send layout already matches: for example, closeMorePanel(false) with
        // the send layout INVISIBLE returns here.
        boolean shown = moreTarget || canVoice;

        boolean isRedundent = false;
        if (shown && sendLayout.getVisibility() == View.VISIBLE) {
            isRedundent = true;
        }
        if (!shown && sendLayout.getVisibility() == View.INVISIBLE) {
            isRedundent = true;
        }

        if (isRedundent) {
            return;
        }

        // Scales to 0 when hiding and to 1 when showing over 500 ms. The button is made visible at
        // the start and set to GONE at the end only when hiding.
        AnimHelper.animateScaleUniform(recordButton, 500, shown ? 0 : 1,
                new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        recordButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        recordButton.clearAnimation();
                        if (shown) {
                            recordButton.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 显示删除气泡
     *
     * @param message
     * @param isLastShow
     * @param position
     */
    private void showBubbleMenu(BaseVoiceMessage message, boolean isLastShow, int position) {
        // The popup manager is fetched and initialized once; the listener is replaced on each show
        // so its callbacks use the current message.
        if (bubblePop == null) {
            bubblePop = DeleteBubblePopManager.getInstance();
            bubblePop.init(mContext);
        }
        bubblePop.show(message.getContentView(), isLastShow, message.isBubbleStyle());
        bubblePop.setListener(new DeleteBubblePopManager.OnDeleteBubbleListener() {
            @Override
            public void onCopy(View view, PopupWindow popupWindow) {
                if (bubblePop != null) {
                    bubblePop.dismiss();
                }
                // Only non-empty text is copied to the clipboard.
                String content = message.getText2();
                // 复制到剪贴板
                if (!TextUtils.isEmpty(content)) {
                    ClipboardUtils.copyToClipboard(VoiceMessageActivity.this.mContext, content);
                }
            }

            @Override
            public void onDelete(View view, PopupWindow popupWindow) {
                if (bubblePop != null) {
                    bubblePop.dismiss();
                }
                // The keyboard hides before the confirm dialog opens.
                toggleKeyboard(false);
                showDeleteDialog(message);
            }

            @Override
            public void onDismiss(PopupWindow popupWind) {
                // Keeps the message selected while bubbleHighlighted is true.
                if (!bubbleHighlighted) {
                    message.setSelected(false);
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Called from MyHandler after a drag starts; it clears focus, then hides the keyboard and
        // asks for the panel state false.
        inputEdit.clearFocus();
        toggleKeyboard(false);
        setMoreShown(false, false);
    }

    private void setVoiceMode(boolean isSet) {
        // Voice mode swaps the text field for the press-to-talk view and shows a keyboard icon on
        // the record button to switch back.
        voiceMode = isSet;
        recordButton.setImageResource(isSet ? R.mipmap.ic_voice_keyboard : R.mipmap.ic_voice);
        inputEdit.setVisibility(isSet ? View.GONE : View.VISIBLE);
        pressToTalkView.setVisibility(isSet ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载下一页
     */
    private boolean loadNextPage() {
        // Pages continue in history after the oldest message shown, so items added at index 0
        // from elsewhere do not move the start. Example with pageSize 20 and 45 history beans:
        // (0,20), then (20,40), then (40,45); a fourth call returns false.
        int start = historyBeans == null || messageList.isEmpty() ? 0
                : historyBeans.indexOf(messageList.get(messageList.size() - 1)) + 1;
        // Returns true only when rows were appended; the scroll listener uses it to decide whether
        // to notify an inserted range.
        if (historyBeans != null && historyBeans.size() > start) {
            //设置数页数少于总页数
            int end = Math.min(start + pageSize, historyBeans.size());
            messageList.addAll(historyBeans.subList(start, end));
            pageNumber++;
            return true;
        }
        return false;
    }

    // 返回键处理：更多面板显示时先关闭面板并拦截
    public boolean handleBackPressed() {
        // When the panel is open and closed here, the method returns false; otherwise it stops any
        // recording and returns true.
        if (moreUiManager != null && moreShown) {
            closeMorePanel(false);
            return false;
        }
        if (voiceShowManager != null) {
            voiceShowManager.stopRecording();
        }
        return true;
    }


    /**
     * 显示删除
     *
     * @param message
     */
    private void showDeleteDialog(BaseVoiceMessage message) {
        View popView = View.inflate(mContext, R.layout.popview_message_delete, null);

        // A full-screen popup, so the v_space area outside the buttons receives taps that dismiss
        // it.
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.HetUi_AnimBottom);
        popupWindow.setFocusable(true);
        //点击外部popueWindow消失
        popupWindow.setOutsideTouchable(true);
        // The background drawable lets outside touches dismiss the popup on platform versions that
        // need one to do so.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popView.findViewById(R.id.v_space).setOnClickListener(v -> popupWindow.dismiss());
        popView.findViewById(R.id.tv_popview_message_delete_sure).setOnClickListener(v -> deleteMessage(message, popupWindow, v));
        popView.findViewById(R.id.tv_popview_message_delete_cancel).setOnClickListener(v -> dismissPopup(popupWindow, v));
        // The window dims to 0.7 while the dialog shows; the dismiss listener restores it through
        // onBubbleDismiss.
        setWindowAlpha(0.7f);

        popupWindow.showAsDropDown(mTitleView);
        popupWindow.setOnDismissListener(() -> onBubbleDismiss(message));
    }

    private void deleteMessage(BaseVoiceMessage message, PopupWindow popupWindow, View v) {
        VoiceRobotBean robot = message.getVoiceRobotBean();
        // The bean is removed from both lists so a later page load does not bring it back. Type
        // 8194 beans are built by loadBrokenDevices without saveModel, so there is no stored row
        // to delete for them.
        messageList.remove(robot);
        historyBeans.remove(robot);
        if (8194 != robot.getType()) {
            robot.delete();
        }
        adapter.notifyDataSetChanged();
        // Dismissing also runs the dismiss listener, which restores the window alpha and unselects
        // the message.
        popupWindow.dismiss();
    }

    /**
     * 关闭删除消息框
     *
     * @param popupWindow
     * @param v
     */
    private void dismissPopup(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
    }

    private void onBubbleDismiss(BaseVoiceMessage message) {
        // Restores full window opacity and clears both the message selection and the highlight
        // flag.
        setWindowAlpha(1.0f);
        message.setSelected(false);
        bubbleHighlighted = false;
    }

    /***
     *
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        // Changes the whole activity window, which dims everything behind the delete dialog.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }


    /**
     * 设置键盘切换
     *
     * @param isShow
     */
    private void toggleKeyboard(boolean isShow) {
        // When the state is already as requested, this only logs. Otherwise the flag is set before
        // InputManager shows or hides the keyboard.
        if (keyboardShown == isShow) {
            Logc.i("toggleKeyboard fail, isShowKeyboard: " + keyboardShown + ", isShow: " + isShow);
        } else {
            this.keyboardShown = isShow;
            if (keyboardShown) {
                InputManager.getInstance().showKeyboard(mContext, inputEdit);
            } else {
                InputManager.getInstance().hideKeyboard(this);
            }
        }
    }

    /**
     * 设置更多面板的显示
     *
     * @param isShow
     * @param isFromInput
     */
    private void toggleMore(boolean isShow, boolean isFromInput) {
        // Unchanged state only logs. toggle() flips the manager's own visibility, so it depends on
        // moreShown matching that visibility, while setVisible sets it directly.
        if (moreShown == isShow) {
            Logc.i("toggleMore fail, this.isShowMore: " + moreShown + ", " + isShow);
        } else {
            this.moreShown = isShow;
            if (isFromInput) {
                moreUiManager.toggle();
            } else {
                moreUiManager.setVisible(isShow);
            }
        }
    }

    /**
     * 从服务器获取故障设备列表
     * 由错误列表Beans转换成消息数据
     */
    private void loadBrokenDevices() {
        if (TokenManager.getInstance().isLogin()) {
            VoiceRobotApi.getInstance().getBrokenDeviceList()
                    // 过滤空数据
                    .filter(listApiResult -> {
                        return null != listApiResult
                                && null != listApiResult.getData()
                                && listApiResult.getData().size() > 0;
                    })
                    .doOnNext(voiceRobotErrorBeanApiResult -> removeBrokenBeans())
                    // 数据进行平滑处理
                    .flatMap(voiceRobotErrorBeans -> {
                        // The raw list is cached as JSON, then each error item is emitted
                        // separately.
                        List<VoiceRobotErrorBean> voiceRobotErrorBean = voiceRobotErrorBeans.getData();
                        cacheErrorList(voiceRobotErrorBean);
                        return Observable.from(voiceRobotErrorBean);
                    })
                    .map(voiceRobotErrorBean -> {
                        VoiceRobotBean bean = new VoiceRobotBean();
                        // Each error becomes a type 8194 bean with the current timestamp and no
                        // saveModel call.
                        bean.setType(8194);
                        bean.setErrorBean(voiceRobotErrorBean);
                        bean.setTimestamp(DateUtil.getUtcDate().getTime());
                        return bean;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(voiceRobotBean -> addBrokenBean(voiceRobotBean),
                            throwable -> throwable.printStackTrace());
        } else {
            Logc.info("getBrokenDeviceList, please login first");
        }

    }

    private void addBrokenBean(VoiceRobotBean newBean) {
        messageList.add(0, newBean);
        // Added to historyBeans too, so deleteMessage and loadNextPage find it there; pendingBeans
        // remembers it for removeBrokenBeans.
        historyBeans.add(0, newBean);
        adapter.notifyDataSetChanged();
        // 当切换页面，清空出现故障的设备
        pendingBeans.add(newBean);
    }

    /**
     * 申请麦克风权限
     */
    private void requestRecordPermission() {
        // 申请麦克风权限
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the microphone permission is requested at runtime; a denial only
            // attaches a click toast to the press-to-talk view, and voiceShowManager stays null.
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.RECORD_AUDIO)
                    .subscribe(aBoolean -> {
                        if (!aBoolean) {
                            bindNoPermissionClick();
                        } else {
                            initVoiceShowUI();
                        }
                    });
        } else {
            initVoiceShowUI();
        }
    }

    /**
     * 没有权限 获取权限
     */
    private void bindNoPermissionClick() {
        // The click checks again and shows the toast only if the permission is still not granted;
        // it does not request the permission again.
        pressToTalkView.setOnClickListener(v -> {
            if (!RxPermissions.getInstance(AppDelegate.getAppContext())
                    .isGranted(Manifest.permission.RECORD_AUDIO)) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.voice_no_permission));
            }
        });
    }

    /**
     * 控制页面是否激活   初始化麦克风权限
     * 把最新的软件版本号存储到缓存
     *
     * @param isActive
     */
    public void setActive(boolean isActive) {
        // true requests the microphone permission and stores the current version name under
        // "latest_app_version"; false only pauses speech if the manager exists.
        if (isActive) {
            requestRecordPermission();
            ACache.get(mContext).put("latest_app_version", VersionUtils.getVersionName(mContext));

        } else {
            if (voiceShowManager != null) {
                voiceShowManager.pauseSynthesis();
            }
        }

    }

    /**
     * 存储缓存的Error列表
     *
     * @param voiceRobotErrorBeans
     */
    private void cacheErrorList(List<VoiceRobotErrorBean> voiceRobotErrorBeans) {
        // A null list is skipped; otherwise the JSON replaces any earlier value under the same
        // cache key.
        if (voiceRobotErrorBeans != null) {
            String json = GsonUtil.getInstance().toJson(voiceRobotErrorBeans);
            ACache.get(mContext).put("cache_voice_error_data", json);
        }
    }


    public void removeBrokenBeans() {
        //当切换页面，清空出现故障的设备
        for (VoiceRobotBean bean : pendingBeans) {
            if (messageList.contains(bean)) {
                messageList.remove(bean);
            }
            if (historyBeans.contains(bean)) {
                historyBeans.remove(bean);
            }
        }
        pendingBeans.clear();
    }

    /**
     * RxBus 退出登录 注册广播
     */
    private void registerRxEvents() {
        RxManage manage = RxManage.getInstance();
        // "logout_success" removes broken-device beans before finishing; "loginout" clears stored
        // data only if no login is present, then finishes.
        manage.register("logout_success", o -> {
            removeBrokenBeans();
            finish();
        });
        manage.register("loginout", o -> {
            clearDataIfLoggedOut();
            finish();
        });
    }


    /**
     * Static with a weak reference, so queued messages do not keep a closed activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<VoiceMessageActivity> activityRef;

        public MyHandler(VoiceMessageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceMessageActivity activity = activityRef.get();
            // Messages that arrive after the activity is gone or destroyed are logged and dropped.
            if (activity != null && !activity.isDestroyed()) {
                if (msg.what == MSG_HIDE_INPUT) {
                    activity.hideKeyboard();
                }
            } else {
                Logc.info("the voiceMessageActivity is null or isRemoving, voiceMessageActivity: " + activity);
            }
        }

        public void release() {
            // A null token removes every pending message and runnable; the reference is then
            // cleared.
            removeCallbacksAndMessages(null);
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
        }
    }
}
