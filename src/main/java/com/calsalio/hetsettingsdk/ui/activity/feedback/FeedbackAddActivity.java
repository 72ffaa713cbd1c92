/*
 * Collects a feedback submission: a question type picked in a dialog, content text capped at 150
 * characters, an optional phone or email contact, up to three pictures from the camera or a
 * picker, and, depending on type, a device or a skin option. Submitting validates these inputs,
 * uploads each picture through TencentManager, and gathers the returned URLs via handler messages.
 * When the pending upload count reaches zero, the joined URLs go to FeedbackApi. pictureList is
 * shared by the grid adapter, the picker, the preview and the camera result, and it ends with an
 * ADD_PICTURE_TAG placeholder while fewer than three entries exist. Success opens the feedback
 * list and finishes.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackPictureAdapter;
import com.calsalio.hetsettingsdk.adapter.FeedbackSkinAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.OptionBean;
import com.calsalio.hetsettingsdk.manager.PhotoManager;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.hetsettingsdk.utils.BitmapUtil;
import com.calsalio.hetsettingsdk.utils.HandlerUtil;
import com.calsalio.log.Logc;
import com.calsalio.tencentsdk.TencentManager;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CustomViewDialog;
import com.calsalio.ui.sdk.ItemListDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 提交意见反馈页面
 */
public class FeedbackAddActivity extends HetSettingBaseActivity implements FeedbackPictureAdapter.PictureClickListener {
    /**
     * Marks "no device chosen"; it is also the product id sent for every question type other than
     * 1.
     */
    private static final int NO_ID = -1;
    /**
     * Request codes route each returning screen to its branch in onActivityResult.
     */
    public static final int REQUEST_DEVICE = 10;
    private static final int REQUEST_PREVIEW = 20;
    private static final int REQUEST_PICK = 30;
    private static final int REQUEST_CAPTURE = 40;
    /**
     * Filled from the REQUEST_DEVICE result; only sent to the server when questionType is 1.
     */
    private int productId = NO_ID;
    /**
     * Index 0 to 5 matching radio ids type0 to type5; 1 requires a device, 5 requires a skin
     * option, and the server receives this value plus one.
     */
    private int questionType;
    private EditText contentEdit;
    private EditText contactEdit;
    private LinearLayout belongDeviceLayout;
    private TextView questionTypeText;
    private TextView deviceNameText;
    /**
     * Raw list read from the "deviceList" extra; null or empty blocks opening the device chooser.
     */
    private ArrayList deviceList;
    private String contact;
    private String content;
    /**
     * Shown picture paths, possibly ending with ADD_PICTURE_TAG; replaced wholesale by picker and
     * preview results.
     */
    private ArrayList<String> pictureList;
    private FeedbackPictureAdapter pictureAdapter;
    /**
     * Upper bound on pictures; the picker extras and result handling use the same number 3.
     */
    public static final int MAX_PICTURE_COUNT = 3;

    private static final int MSG_UPLOAD_DONE = 1;
    private PhotoManager photoManager;
    /**
     * Uploads still awaiting a URL; set to the picture count before any upload starts.
     */
    private int pendingUploadCount;
    /**
     * Comma-joined uploaded URLs; stays empty when no pictures are submitted.
     */
    private String pictureUrls = "";

    private ItemListDialog photoDialog;
    public static final String ADD_PICTURE_TAG = "add_picture";
    /**
     * Read from the "isSkin" extra; enables question type 5 and the skin option list.
     */
    private boolean isSkin = false;
    private View skinLayout;
    private ListView listView;
    private FeedbackSkinAdapter skinAdapter;


    /**
     * 图片上传回调
     */
    private HandlerUtil.MessageListener pictureUploadCallback = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_DONE:
                    pendingUploadCount--;
                    String pictureUrl = (String) msg.obj;
                    pictureUrls += pictureUrl + ",";
                    if (pendingUploadCount == 0) {
                        // Drops the trailing comma left by the last append.
                        pictureUrls = pictureUrls.substring(0, pictureUrls.length() - 1);
                        submitFeedbackRequest();
                    }
                    break;
            }
        }
    };
    /**
     * Upload callbacks post here instead of touching pictureUrls directly, so the count and string
     * are updated by handleMessage only.
     */
    private HandlerUtil.StaticHandler pictureUploadHandler = new HandlerUtil.StaticHandler(pictureUploadCallback);
    /**
     * Setting canSubmit false makes the next submitFeedback skip re-uploading and send directly
     * with the pictureUrls already built.
     */
    private void showSubmitFailure(Throwable throwable) {
        canSubmit = false;
        CommonToast.showToast(FeedbackAddActivity.this,getString(R.string.common_setting_submit_fail));
        hideLoadingDialog();
    }

    /**
     * Maps a type index to its radio id; any value outside 0 to 5 leaves the group unchecked.
     */
    private void checkQuestionType(int questionType, RadioGroup rg) {
        switch (questionType) {
            case 0:
                rg.check(R.id.type0);
                break;
            case 1:
                rg.check(R.id.type1);
                break;
            case 2:
                rg.check(R.id.type2);
                break;
            case 3:
                rg.check(R.id.type3);
                break;
            case 4:
                rg.check(R.id.type4);
                break;
            case 5:
                rg.check(R.id.type5);
                break;
            default:
                break;
        }
    }

    /**
     * photoManager builds the capture intent; an IOException from it is reported as no camera and
     * nothing is started.
     */
    private void openCamera() {
        try {
            Intent intent = photoManager.createCaptureIntent();
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (IOException e) {
            Toast.makeText(mContext, R.string.common_msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds the label array that the confirm button indexes by pendingQuestionType. Outside skin
     * mode it has five labels and type5 is hidden, so indices 0 to 4 are reachable. In skin mode
     * it has six, so index 5 maps to the take-photos label.
     */
    private void showQuestionTypeDialog() {
        final CustomViewDialog questionTypeDialog = new CustomViewDialog(this);
        String[] strings = new String[]{getString(R.string.common_setting_suggestion_desc), getString(R.string.common_setting_hardware_device),
                getString(R.string.common_setting_network_rel), getString(R.string.common_setting_suggestion_),
                getString(R.string.common_setting_others)+"     "};
        final String[] questionTypes = new String[]{getString(R.string.common_setting_suggestion_desc), getString(R.string.common_setting_hardware_device),
                getString(R.string.common_setting_network_rel), getString(R.string.common_setting_suggestion_),
                getString(R.string.common_setting_others)+"     ", getString(R.string.common_setting_take_photos)};
        View view = View.inflate(this, R.layout.pop_feedback_question_type, null);

        RadioButton type5 = (RadioButton) view.findViewById(R.id.type5);
        if (!isSkin) {
            type5.setVisibility(View.GONE);
        } else {
            type5.setVisibility(View.VISIBLE);
            strings = questionTypes;
        }
        TextView cancelBtn = (TextView) view.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(v -> questionTypeDialog.dismiss());

        final String[] finalStrings = strings;
        TextView confirmBtn = (TextView) view.findViewById(R.id.tv_confirm);
        confirmBtn.setOnClickListener(v -> onQuestionTypeConfirmed(finalStrings, questionTypeDialog, v));

        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_type);
        // Checked before the listener is attached, so this initial check does not run
        // onQuestionTypeChanged.
        checkQuestionType(questionType,rg);
        // Resets the pending choice so confirming without touching the radios keeps the current
        // type.
        pendingQuestionType = questionType;
        rg.setOnCheckedChangeListener((group, checkedId) -> onQuestionTypeChanged(group, checkedId));
        questionTypeDialog.setContentView(view);
        questionTypeDialog.show();
    }

    /**
     * Omits "isSkin", so initView reads false and starts on type 0.
     */
    public static void startFeedbackActivity(Activity activity, ArrayList<DeviceBean> deviceList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        AppTools.startForwardActivity(activity, FeedbackAddActivity.class, bundle, false);
    }
    /**
     * Same launch as startFeedbackActivity plus the flag that puts the screen in skin mode.
     */
    public static void startSkinFeedbackActivity(Activity activity, ArrayList<DeviceBean> deviceList, boolean isSkin) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        bundle.putBoolean("isSkin", isSkin);
        AppTools.startForwardActivity(activity, FeedbackAddActivity.class, bundle, false);
    }

    /**
     * Replaced by the server list fetched in initView; stays empty if that fetch fails.
     */
    List<OptionBean> options = new ArrayList<>();
    /**
     * Checks run in order and the first failure toasts and returns: content present, contact
     * format, device for type 1, skin option for type 5, network. Only then is loading shown and
     * pictures uploaded, or the request sent directly when there are none.
     */
    private void submitFeedback() {
        content = contentEdit.getText().toString().trim();
        contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonToast.showToast(this,getResources().getString(R.string.suggestion_question_input));
            return;
        }
        if (!TextUtils.isEmpty(contact)) {
            // Phone form is eleven digits starting with one of the listed three-digit prefixes,
            // e.g. "13812345678" is 138 followed by eight digits.
            String check = "^((17[0-9])|(13[0-9])|(15[0-3,5-9])|(18[0-9])|(199)|(198)|(166)|(145)|(147))\\d{8}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(contact);
            boolean isMobilePhone = matcher.matches();

            check = "^[0-9a-zA-Z][_.0-9a-zA-Z-]{0,43}@([0-9a-zA-Z][0-9a-zA-Z-]{0,30}[0-9a-zA-Z]\\.){1,4}[a-zA-Z]{2,4}$";
            regex = Pattern.compile(check);
            matcher = regex.matcher(contact);
            boolean isEmail = matcher.matches();
            // An empty contact skips both patterns; a non-empty one must match either.
            if (!isMobilePhone && !isEmail) {
                CommonToast.showToast(this,getResources().getString(R.string.common_account_format_wrong));
                return;
            }
        }
        if (questionType == 1 && productId == NO_ID) {
            CommonToast.showTipToast(this,getString(R.string.common_setting_please_choose));
            return;
        }

        // A checked position of -1 means no skin option is selected.
        if (questionType == 5 && skinAdapter.getCheckedPosition()==-1) {
            CommonToast.showTipToast(this,getString(R.string.common_setting_please_choose_take_photo));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            CommonToast.showToast(this,getString(R.string.cb_no_network));
            return;
        }
        showLoadingDialog(getString(R.string.common_setting_submit_now));
        // Copies the list so removing the placeholder does not change what the grid shows.
        ArrayList<String> submitPictures = new ArrayList<>(pictureList);
        if (submitPictures.contains(ADD_PICTURE_TAG))
            submitPictures.remove(ADD_PICTURE_TAG);

        if (canSubmit && submitPictures.size() > 0) {
            pictureUrls = "";
            // The count is set before any upload starts, so every callback decrements from the
            // full number.
            pendingUploadCount = submitPictures.size();
            for (String picturePath : submitPictures) {
                uploadPicture(picturePath);
            }
        } else {
            submitFeedbackRequest();
        }
    }
    /**
     * Starts true and is restored to true on success; a failed request sets it false.
     */
    private boolean canSubmit = true;
    /**
     * Sends the device id only for type 1, the type plus one (type 0 goes as 1), the joined URLs,
     * and the skin adapter's checked position whatever the type.
     */
    private void submitFeedbackRequest() {
        FeedbackApi.getInstance().addFeedbackWithQuestionLink(contact, content,
                questionType == 1 ? productId : NO_ID, questionType + 1, pictureUrls,skinAdapter.getCheckedPosition()).subscribe(result -> onFeedbackSubmitted(result),
                throwable -> showSubmitFailure(throwable));
    }

    private void uploadPicture(final String picturePath) {
        // Uploads a compressed copy at the returned path rather than the original file.
        String compressPath = BitmapUtil.compressImage(picturePath, 50);
        final File picture = new File(compressPath);
        TencentManager.getInstance(FeedbackAddActivity.this).uploadFile(picture, new Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                // Hides loading and reports the failed upload.
                hideLoadingDialog();
                CommonToast.showToast(FeedbackAddActivity.this,getString(R.string.common_setting_picture_upload_fail));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String url) {
                // Hands the URL to pictureUploadHandler; the counting happens in
                // pictureUploadCallback.
                Logc.print("upload url=" + url);
                Message message = new Message();
                message.what = MSG_UPLOAD_DONE;
                message.obj = url;
                pictureUploadHandler.sendMessage(message);
            }
        });
    }

    /**
     * From API 23, camera and write-storage permission are requested at runtime and the combined
     * result goes to onCameraPermissionResult; older versions open the camera directly.
     */
    private void requestCameraPermission() {
        //Android6.0需要动态获取权限
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> onCameraPermissionResult(aBoolean));
        } else {
            openCamera();
        }
    }


    /**
     * From API 23, read-storage permission is requested first; older versions open the picker
     * directly.
     */
    private void requestGalleryPermission() {
        //Android6.0需要动态获取权限
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> onGalleryPermissionResult(aBoolean));
        } else {
            openPhotoPicker();
        }
    }

    /**
     * Opens the picker in mode 1 with at most 3 selections and passes the current list,
     * placeholder included, under "default_result"; the result replaces pictureList.
     */
    private void openPhotoPicker() {
        Intent picker = new Intent(mContext, PhotoPickerActivity.class);
        picker.putExtra("select_count_mode", 1);
        picker.putExtra("max_select_count", 3);
        picker.putStringArrayListExtra("default_result", pictureList);
        startActivityForResult(picker, REQUEST_PICK);
    }

    /**
     * Installs a VmPolicy built from a fresh builder, replacing whatever VM policy was set before;
     * called from onCreate.
     */
    private void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            openCamera();
        } else {
            CommonToast.showResToast(mContext,R.string.common_msg_no_camera);
        }
    }

    private void onGalleryPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            openPhotoPicker();
        } else {
            CommonToast.showResToast(mContext,R.string.common_msg_no_external);
        }
    }
    
    /**
     * The dialog is built once and reused; item 0 goes through the camera permission path and item
     * 1 through the gallery path.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new ItemListDialog(mContext);
            photoDialog.setCancelText(mContext.getString(R.string.btn_cancel));
            photoDialog.setItems(mContext.getString(R.string.uploadHeader_fromCamera), mContext.getString(R.string.uploadHeader_fromAlbert));
            photoDialog.setOnItemClickListener(new ItemListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            requestCameraPermission();
                            break;
                        case 1:
                            requestGalleryPermission();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancelClick() {
                    photoDialog.dismiss();
                }
            });
        }
        photoDialog.show();
    }

    /**
     * Initialised while questionType is still 0; showQuestionTypeDialog resets it before each use.
     */
    private int pendingQuestionType = questionType;

    /**
     * Commits the pending type and labels it from the array chosen when the dialog was built.
     */
    private void onQuestionTypeConfirmed(String[] strings, CustomViewDialog questionTypeDialog, View v) {
        questionType = pendingQuestionType;
        questionTypeText.setText("");
        questionTypeText.setText(strings[pendingQuestionType]);
        questionTypeDialog.dismiss();
    }

    /**
     * Layout visibility follows the radio selection immediately, before Confirm: the device row
     * shows only for type1 and the skin list only for type5.
     */
    private void onQuestionTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.type0) {
            pendingQuestionType = 0;
            belongDeviceLayout.setVisibility(View.GONE);
            skinLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.type1) {
            pendingQuestionType = 1;
            belongDeviceLayout.setVisibility(View.VISIBLE);
            skinLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.type2) {
            pendingQuestionType = 2;
            belongDeviceLayout.setVisibility(View.GONE);
            skinLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.type3) {
            pendingQuestionType = 3;
            belongDeviceLayout.setVisibility(View.GONE);
            skinLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.type4) {
            pendingQuestionType = 4;
            belongDeviceLayout.setVisibility(View.GONE);
            skinLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.type5) {
            pendingQuestionType = 5;
            belongDeviceLayout.setVisibility(View.GONE);
            skinLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-enables direct submission, opens the feedback list with the same device list and skin
     * flag, and closes this screen.
     */
    private void onFeedbackSubmitted(ApiResult result) {
        canSubmit = true;
        hideLoadingDialog();
        FeedBackActivity.launchSkin(FeedbackAddActivity.this,deviceList,isSkin);
        finish();
    }

    @Override
    public void onPictureClick(View v, String path, int position) {
        if (ADD_PICTURE_TAG.equals(path)) {
            showPhotoDialog();
        } else {
            Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
            intent.putStringArrayListExtra("extra_photos", pictureList);
            intent.putExtra("extra_current_item", position);
            startActivityForResult(intent, REQUEST_PREVIEW);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_add;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.suggestion_feedback));
        setUpNavigateMode();
        isSkin = getIntent().getBooleanExtra("isSkin",false);
        skinLayout = findViewById(R.id.view_skin);
        listView = (ListView) findViewById(R.id.listview);
        skinAdapter = new FeedbackSkinAdapter(this,options);
        listView.setAdapter(skinAdapter);

        setRightText(getString(R.string.common_setting_commit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        LinearLayout questionTypeLayout = (LinearLayout) findViewById(R.id.questionType);
        questionTypeText = (TextView) findViewById(R.id.tv_question_type);
        questionTypeLayout.setOnClickListener(this);

        if (isSkin){
            questionTypeText.setText(getString(R.string.common_setting_take_photos));
            skinLayout.setVisibility(View.VISIBLE);
            questionType = 5;
        }else {
            questionTypeText.setText(getString(R.string.common_setting_suggestion_desc));
            skinLayout.setVisibility(View.GONE);
            questionType = 0;
        }


        deviceNameText = (TextView) findViewById(R.id.tv_device_name);
        belongDeviceLayout = (LinearLayout) findViewById(R.id.belongDevice);
        belongDeviceLayout.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.suggestion_et);
        contactEdit = (EditText) findViewById(R.id.suggestion_contact);
        // Trims over-length input from the just-inserted text. With 148 characters and 5 pasted at
        // cursor 10, the length becomes 153 and 3 characters overflow. The start is 10 + (153 -
        // 148) - 3 = 12, so characters 12 to 15 are removed, keeping only the first two pasted.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textLengthBefore = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editCursorStart = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int itemLen = s.length();
                if (itemLen > maxTextLength) {
                    // 超出的字符数
                    int overflowNum = itemLen - maxTextLength;
                    // 超出的字符的第一个字符的位置
                    int overflowStartPosition = editCursorStart + (itemLen - textLengthBefore) - overflowNum;

                    // 开始删除
                    s = s.delete(overflowStartPosition, editCursorStart + (itemLen - textLengthBefore));
                    // setText runs this watcher again, but the text is now within the limit so
                    // nothing more is removed.
                    contentEdit.setText(s.toString());
                    contentEdit.setSelection(overflowStartPosition);
                    ToastUtil.showShortToast(FeedbackAddActivity.this, getString(R.string.common_max_length_limit));
                }
            }
        });

        GridView pictureGrid = (GridView) findViewById(R.id.gv_feedback_picture);
        pictureAdapter = new FeedbackPictureAdapter(mContext);
        // A new list holds only the placeholder, so the grid starts with just the add cell.
        pictureList = new ArrayList<>();
        pictureList.add(ADD_PICTURE_TAG);
        pictureAdapter.setPicPaths(pictureList);
        pictureAdapter.setPictureListener(this);
        pictureGrid.setAdapter(pictureAdapter);
        deviceList = (ArrayList) getIntent().getSerializableExtra("deviceList");
        photoManager = new PhotoManager(mContext);

        // Fetched options replace the skin list; errors are ignored, leaving it empty. The adapter
        // is refreshed once more after 200 ms.
        FeedbackApi.getInstance().getQuestionLinks(6).subscribe(new Action1<ApiResult<List<OptionBean>>>() {
            @Override
            public void call(ApiResult<List<OptionBean>> listApiResult) {
                options = listApiResult.getData();
                skinAdapter.setOptions(options);

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skinAdapter.notifyDataSetChanged();
                    }
                },200);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }
    /**
     * Created on the thread that builds the activity and used only for the delayed skin list
     * refresh.
     */
    private Handler uiHandler = new Handler();
    private int editCursorStart;
    private int textLengthBefore;
    /**
     * Character limit enforced by the content TextWatcher.
     */
    private int  maxTextLength = 150;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PREVIEW:
                    ArrayList<String> previewResult = data.getStringArrayListExtra("preview_result");
                    if (previewResult.size() < 3) {
                        previewResult.add(ADD_PICTURE_TAG);
                    }
                    pictureList = previewResult;
                    pictureAdapter.setPicPaths(previewResult);
                    break;
                case REQUEST_PICK:
                    ArrayList<String> pickResult = data.getStringArrayListExtra("select_result");
                    if (pickResult.size() < 3) {
                        pickResult.add(ADD_PICTURE_TAG);
                    }
                    pictureList = pickResult;
                    pictureAdapter.setPicPaths(pickResult);
                    break;
                case REQUEST_CAPTURE:
                    // A null path leaves the list as it was apart from the placeholder check.
                    if (photoManager.getCurrentPhotoPath() != null) {
                        photoManager.scanMediaFile();

                        pictureList.remove(ADD_PICTURE_TAG);
                        pictureList.add(photoManager.getCurrentPhotoPath());
                    }
                    if (pictureList.size() < 3) {
                        pictureList.add(ADD_PICTURE_TAG);
                    }
                    pictureAdapter.setPicPaths(pictureList);
                    break;
                case REQUEST_DEVICE:
                    // A missing "productId" leaves NO_ID, which blocks type 1 submission.
                    productId = data.getIntExtra("productId", NO_ID);
                    String deviceName = data.getStringExtra("deviceName");
                    deviceNameText.setText(deviceName);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.questionType) {
            showQuestionTypeDialog();
        } else if (v.getId() == R.id.belongDevice) {
            // With no devices a toast replaces the chooser; otherwise the current productId is
            // passed so the chooser can show it.
            if (deviceList == null || deviceList.size() == 0) {
                CommonToast.showToast(FeedbackAddActivity.this,getString(R.string.common_setting_no_devicelist));
            } else {
                BelongToActivity.launchForResult(this,deviceList, productId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after the base onCreate so the VM policy is in place before the camera intent
        // is built.
        disableFileUriExposure();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // photoManager state goes into and out of the activity bundle, so it survives recreation
        // between starting the camera and handling its result.
        photoManager.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoManager.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
