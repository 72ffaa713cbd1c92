/*
 * Shows one skin analysis report as a long scrolling page. The report comes either as a serialized
 * model in the launch intent or, when that is absent, from getReportFormServer. Control runs
 * onCreate → initViews → bindListeners → loadData → bindReport. bindReport fills each section from
 * the model and collects deduction labels, picture URLs and overlay models for the header view. A
 * scroll listener fades the title bar, shrinks and fades the header score, and shows a floating
 * tab bar that tracks the visible section. The static fromReportModel flag, set by the two start
 * helpers, decides the title bar buttons and what leaving the page does.
 */
package com.calsalio.photoskin.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.photoskin.R;
import com.calsalio.photoskin.adapter.MedalAdapter;
import com.calsalio.photoskin.adapter.PhotoItemAdapter;
import com.calsalio.photoskin.adapter.PopupPromptAdapter;
import com.calsalio.photoskin.bean.AnalysisReportLabelModel;
import com.calsalio.photoskin.bean.AnalysisReportModel;
import com.calsalio.photoskin.bean.AnalysisReportModel.Acne;
import com.calsalio.photoskin.bean.AnalysisReportModel.Mole;
import com.calsalio.photoskin.bean.AnalysisReportModel.Wrinkle;
import com.calsalio.photoskin.bean.BaseAnalysisReportModel;
import com.calsalio.photoskin.bean.BaseAnalysisReportModel.PhotoItem;
import com.calsalio.photoskin.bean.PopupPromptModel;
import com.calsalio.photoskin.common.AppFileUtils;
import com.calsalio.photoskin.common.NotProguard;
import com.calsalio.photoskin.view.TakePhotoActivity;
import com.calsalio.photoskin.widget.AcneLabelView;
import com.calsalio.photoskin.widget.CircleThumbSegmentedBarView;
import com.calsalio.photoskin.widget.EmptyAnimView;
import com.calsalio.photoskin.widget.ReportHeadView;
import com.calsalio.photoskin.widget.TitleBar;
import com.calsalio.photoskin.widget.segment.SegmentItem;
import com.calsalio.tencentsdk.TencentManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 皮肤检测报告
 */
public class PhotoSkinReportActivity extends HetBaseActivity {

    //皮肤分析报告实体类的传参key
    public static final String EXTRA_REPORT_MODEL = "analysis_report_model";

    /**
     * 标记是否来自于照片皮肤检测的报告，主要标记是 点击完成后是否需要跳转到拍照入口页面
     */
    public static boolean fromReportModel;

    /**
     * 总体结果部分
     */
    private LinearLayout allLayout;
    //head部分
    private ReportHeadView headView;
    /**
     * Summary texts in the overall block for the skin type label, the skin colour label and the
     * problem count. Tapping their containers scrolls to sections 0, 1 and 2.
     */
    private TextView allQualityText, allColourText, allQuestionText;
    //皮肤类型部分
    private LinearLayout skinQualityLayout;
    /**
     * Label of the skin type section; it is hidden when the report has no type name.
     */
    private TextView skinQualityStatus;
    //皮肤类型描述
    private LinearLayout skinQualityDesc;
    //皮肤敏感部分
    private LinearLayout sensitiveLayout;
    //皮肤敏感状态描述
    private TextView sensitiveStatus;
    /**
     * Text and icon lists run in parallel, one entry per floating tag, in the order of the
     * skin_report_type array. highlightSection indexes both with the same section number, so the
     * two must stay the same length.
     */
    private List<TextView> tagTexts;
    private List<ImageView> tagIcons;
    //皮肤敏感描述--html显示
    private LinearLayout sensitiveDesc;
    //肤色部分
    private LinearLayout skinColourLayout;
    /**
     * Status label of the skin colour section; it is hidden when the level name is empty.
     */
    private TextView skinColourStatus;
    /**
     * Segmented bar with six skin colour swatches; the selected segment is the face colour result
     * type minus one.
     */
    private CircleThumbSegmentedBarView colourBar;
    //肤色描述
    private LinearLayout skinColourDesc;
    //个人形象提示部分
    private LinearLayout personalImageLayout;
    /**
     * The personal image texts are set only when the matching names are non-empty, and bindReport
     * keeps their section hidden.
     */
    private TextView faceTypeText;
    private TextView eyebrowShapeText;
    private TextView eyeTypeText;
    private TextView similarStarText;
    //痘痘显示部分
    private LinearLayout acneLayout;
    /**
     * Shows one label per local acne entry, keyed by the entry's part seq and named by its type
     * name.
     */
    private AcneLabelView acneLabelView;
    /**
     * Acne level name; it is hidden when empty.
     */
    private TextView acneStatus;
    /**
     * Tapping this icon toggles the acne rule popup built in initPopupLists.
     */
    private ImageView acnePrompt;
    //痘痘描述
    private LinearLayout acneDesc;
    //斑点展示部分
    private LinearLayout pigmentLayout;
    /**
     * Pigment level name; it is hidden when empty.
     */
    private TextView pigmentStatus;
    /**
     * Tapping this icon toggles the pigment rule popup.
     */
    private ImageView pigmentPrompt;
    /**
     * Grid of pigment result pictures; its column count equals the item count, so all items share
     * one row.
     */
    private RecyclerView pigmentIconList;
    //斑点描述
    private LinearLayout pigmentDesc;
    //皱纹展示部分
    private LinearLayout fineLinesLayout;
    /**
     * Joined names of the wrinkle types that are present, such as "A·B".
     */
    private TextView fineLinesStatus;
    /**
     * Grid with one picture per local wrinkle entry, including entries at level seq 1.
     */
    private RecyclerView fineLinesIconList;
    //皱纹描述
    private LinearLayout fineLinesDesc;
    //眼袋显示部分
    private LinearLayout eyeBagLayout;
    /**
     * Eye bag level name; it is hidden when empty.
     */
    private TextView eyeBagStatus;
    /**
     * Loaded from the pouch picture URI, but only when that URI string is non-empty.
     */
    private SimpleDraweeView eyeBagIcon;
    //眼袋描述
    private LinearLayout eyeBagDesc;
    //黑头
    private LinearLayout blackheadsLayout;
    /**
     * Blackhead level name; it is hidden when empty.
     */
    private TextView blackheadsStatus;
    /**
     * Two-cell grid holding the blackhead level picture and the count picture.
     */
    private RecyclerView blackheadsIconList;
    //黑头描述
    private LinearLayout blackheadsDesc;
    //毛孔
    private LinearLayout poreLayout;
    /**
     * Pore level name; it is hidden when empty.
     */
    private TextView poreStatus;
    /**
     * Two-cell grid holding the pore level picture and the count picture.
     */
    private RecyclerView poreIconList;
    //毛孔描述
    private LinearLayout poreDesc;
    //荣誉勋章部分
    private LinearLayout honorLayout;
    /**
     * Title text that switches to a different prompt once there are six or more medals.
     */
    private TextView honorTitle;
    /**
     * Medal grid with one, two or three columns depending on the medal count.
     */
    private RecyclerView honorList;
    //悬浮tag
    private LinearLayout navigationLayout;
    //底部提示
    private TextView bottomPrompt;
    /**
     * Title bar whose background alpha follows the scroll offset through updateTitleBarAlpha.
     */
    private TitleBar titleBar;
    /**
     * Switches between the empty state and the report content, and calls getReportFormServer by
     * name when clicked.
     */
    private EmptyAnimView emptyView;
    /**
     * Scrolls the whole report; its offset drives the title bar, the header score and the floating
     * tabs.
     */
    private NestedScrollView scrollView;
    /**
     * Header height. It is read in initViews and again lazily in the scroll listener while it is
     * still 0.
     */
    private int headHeight;
    /**
     * Height of the floating tab bar in pixels (49dp). It is subtracted from section tops so that
     * a section lands just below the tab bar instead of under it.
     */
    private int navHeight;

    /**
     * Starts at -1, which matches no tag, so the first highlightSection call always applies.
     */
    private int currentSection = -1;
    //分享页所需信息
    private String sex;//性别
    /**
     * Share text from the report; bindReport replaces an empty value with a single space.
     */
    private String shareDesc;

    /**
     * Released in onDestroy when it is non-null.
     */
    private Subscription picSubscription;

    /**
     * 痘痘规则layout
     */
    private LinearLayout acnePopupLayout;
    /**
     * 痘痘规则内容popup
     */
    private RecyclerView acnePopupList;

    /**
     * 斑点规则layout
     */
    private LinearLayout pigmentPopup;
    /**
     * 斑点规则内容popup
     */
    private RecyclerView pigmentPopupList;
    /**
     * Photograph id as a string. It starts as the intent value (0 when absent) and is replaced by
     * the report's own id in bindReport.
     */
    private String photographId;

    /**
     * 因为检测报告页面有两个入口进入，一个是来自于照片皮肤检测页面测试完成后，一个是来自于报告列表
     */
    public static void startWithReportModel(Activity mContext, AnalysisReportModel model) {
        // Static flag read by every instance in initTitleBar and exitReport; the most recent
        // launcher decides its value.
        fromReportModel = true;
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_REPORT_MODEL, model);
        // Sex is turned into a string by concatenation so both entry points hand over the same
        // extra type.
        bundle.putString("sex", model.getSex() + "");
        // Starts the activity with the bundle; loadData finds the model and binds it without a
        // server request.
        AppTools.startForwardActivity(mContext, PhotoSkinReportActivity.class, bundle, false);
    }

    /**
     * Entry point from the report list. With no serialized model, loadData falls through to
     * getReportFormServer.
     */
    public static void startWithPhotographId(Activity mContext, int photographId, String sex) {
        fromReportModel = false;
        Bundle bundle = new Bundle();
        bundle.putInt("photographId", photographId);
        bundle.putString("sex", sex);
        AppTools.startForwardActivity(mContext, PhotoSkinReportActivity.class, bundle, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findView call below depends on
        // it.
        setContentView(R.layout.activity_photo_skin_report);
        // Views are looked up first, then listeners attached, then data bound, since each step
        // uses fields filled by the one before.
        initViews();
        bindListeners();
        loadData();
    }

    /**
     * Resolves every section view, links the empty view to the scroll view and registers the
     * reload method name. It then computes the offsets that the scroll logic needs and builds the
     * floating tags.
     */
    protected void initViews() {
        initTitleBar();
        emptyView = (EmptyAnimView) findView(R.id.empty_view);
        scrollView = (NestedScrollView) findView(R.id.skin_report_scroll);

        allLayout = (LinearLayout) findView(R.id.skin_report_all);
        //head部分
        headView = (ReportHeadView) findView(R.id.skin_report_head);
        allQualityText = (TextView) findView(R.id.skin_report_all_quality);
        allColourText = (TextView) findView(R.id.skin_report_all_colour);
        allQuestionText = (TextView) findView(R.id.skin_report_all_question);
        //皮肤类型部分
        skinQualityLayout = (LinearLayout) findView(R.id.skin_report_skin_quality);
        skinQualityStatus = (TextView) findView(R.id.skin_report_skin_quality_status);
        //皮肤类型描述
        skinQualityDesc = (LinearLayout) findView(R.id.skin_report_skin_quality_desc);
        //皮肤敏感部分
        sensitiveLayout = (LinearLayout) findView(R.id.skin_report_sensitive);
        //皮肤敏感状态描述
        sensitiveStatus = (TextView) findView(R.id.skin_report_sensitive_status);
        //皮肤敏感描述--html显示
        sensitiveDesc = (LinearLayout) findView(R.id.skin_report_sensitive_desc);
        //肤色部分
        skinColourLayout = (LinearLayout) findView(R.id.skin_report_skin_colour);
        skinColourStatus = (TextView) findView(R.id.skin_report_skin_colour_status);
        colourBar = (CircleThumbSegmentedBarView) findView(R.id.skin_report_skin_colour_bar);
        //肤色描述
        skinColourDesc = (LinearLayout) findView(R.id.skin_report_skin_colour_desc);
        //个人形象提示部分
        personalImageLayout = (LinearLayout) findView(R.id.skin_report_personal_image);
        faceTypeText = (TextView) findView(R.id.skin_report_personal_image_face_type);
        eyebrowShapeText = (TextView) findView(R.id.skin_report_personal_image_eyebrow_shape);
        eyeTypeText = (TextView) findView(R.id.skin_report_personal_image_eye_type);
        similarStarText = (TextView) findView(R.id.skin_report_personal_image_similar_star);
        //痘痘显示部分
        acnePopupLayout = (LinearLayout) findView(R.id.skin_report_popup_acne);
        acnePopupList = (RecyclerView) findView(R.id.skin_report_popup_acne_content);
        acneLayout = (LinearLayout) findView(R.id.skin_report_question_acne);
        acneStatus = (TextView) findView(R.id.skin_report_question_acne_status);
        acneLabelView = (AcneLabelView) findView(R.id.skin_report_question_acne_label);
        acnePrompt = (ImageView) findView(R.id.skin_report_question_acne_prompt);
        //痘痘描述
        acneDesc = (LinearLayout) findView(R.id.skin_report_question_acne_desc);
        //斑点展示部分
        pigmentPopup = (LinearLayout) findView(R.id.skin_report_popup_pigment_plaques);
        pigmentPopupList = (RecyclerView) findView(R.id.skin_report_popup_pigment_plaques_content);
        pigmentLayout = (LinearLayout) findView(R.id.skin_report_question_pigment_plaques);
        pigmentStatus = (TextView) findView(R.id.skin_report_question_pigment_plaques_status);
        pigmentPrompt = (ImageView) findView(R.id.skin_report_question_pigment_plaques_prompt);
        pigmentIconList = (RecyclerView) findView(R.id.skin_report_question_pigment_plaques_icon);
        //斑点描述
        pigmentDesc = (LinearLayout) findView(R.id.skin_report_question_pigment_plaques_desc);
        //皱纹展示部分
        fineLinesLayout = (LinearLayout) findView(R.id.skin_report_question_fine_lines);
        fineLinesStatus = (TextView) findView(R.id.skin_report_question_fine_lines_status);
        fineLinesIconList = (RecyclerView) findView(R.id.skin_report_question_fine_lines_icon);
        //皱纹描述
        fineLinesDesc = (LinearLayout) findView(R.id.skin_report_question_fine_lines_desc);
        //眼袋显示部分
        eyeBagLayout = (LinearLayout) findView(R.id.skin_report_question_eye_bag);
        eyeBagStatus = (TextView) findView(R.id.skin_report_question_eye_bag_status);
        eyeBagIcon = (SimpleDraweeView) findView(R.id.skin_report_question_eye_bag_icon);
        //眼袋描述
        eyeBagDesc = (LinearLayout) findView(R.id.skin_report_question_eye_bag_desc);
        //黑头检测部分
        blackheadsLayout = (LinearLayout) findView(R.id.skin_report_question_blackheads);
        blackheadsStatus = (TextView) findView(R.id.skin_report_question_blackheads_status);
        blackheadsIconList = (RecyclerView) findView(R.id.skin_report_question_blackheads_icon);
        //黑头描述
        blackheadsDesc = (LinearLayout) findView(R.id.skin_report_question_blackheads_desc);
        //毛孔检测部分
        poreLayout = (LinearLayout) findView(R.id.skin_report_question_pore);
        poreStatus = (TextView) findView(R.id.skin_report_question_pore_status);
        poreIconList = (RecyclerView) findView(R.id.skin_report_question_pore_icon);
        //毛孔描述
        poreDesc = (LinearLayout) findView(R.id.skin_report_question_pore_desc);
        //荣誉勋章
        honorLayout = (LinearLayout) findView(R.id.skin_report_honor);
        honorTitle = (TextView) findView(R.id.skin_report_honor_title);
        honorList = (RecyclerView) findView(R.id.skin_report_honor_list);
        //悬浮导航
        navigationLayout = (LinearLayout) findView(R.id.skin_report_suspended_navigation);
        bottomPrompt = (TextView) findView(R.id.skin_report_bottom_prompt);
        // Links the empty view to the scroll view it stands in for when showEmpty or showContent
        // is called.
        emptyView.setBindView(scrollView);

        // The reload method is passed by name. Renaming getReportFormServer without updating this
        // string breaks the empty view's click; the @NotProguard marker on the method keeps the
        // name intact after shrinking.
        emptyView.setClickMethod(this, "getReportFormServer");

        // Before the first layout pass getHeight returns 0, so this value is usually 0 here; the
        // scroll listener reads it again when needed.
        headHeight = headView.getHeight();
        // Converted once so that the scroll listener and scrollToSection use the same pixel
        // offset.
        navHeight = DensityUtils.dip2px(mContext, 49);

        // Hidden until the page is scrolled down to the skin type section.
        navigationLayout.setVisibility(View.GONE);
        //初始化悬浮tag
        initNavigationTags();
    }

    /**
     * Wires the scroll-driven header and tab behaviour and the three summary shortcuts. It runs
     * after initViews because it uses the fields that method fills.
     */
    protected void bindListeners() {
        //监听滚动改变导航条颜色
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Runs on every scroll step. The order is title bar alpha, then header score size and
            // alpha, then tab visibility and highlight.
            @Override

            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Retries the header height once layout has happened, since initViews may have
                // read 0.
                if (headHeight == 0) {
                    headHeight = headView.getHeight();
                }
                // The score animation runs over two bands of this size, from 0 to 22dp and from
                // 22dp to 44dp.
                int halfHeight = DensityUtils.dip2px(mContext, 22);

                //设置标题栏背景
                updateTitleBarAlpha(scrollY);

                // In the first band the score stays opaque and its size falls from 60 to 30:
                // scrollY 0 gives (2-0)*30 = 60, and scrollY equal to halfHeight gives (2-1)*30 =
                // 30.
                if (scrollY >= 0 && scrollY <= halfHeight) {
                    headView.setScoreTvAlpha(1);
                    headView.setScoreTvSize((2 - ((float) scrollY / halfHeight)) * 30);
                } else if (scrollY > halfHeight && scrollY <= 2 * halfHeight) {
                    headView.setScoreTvAlpha(2 - ((float) scrollY / halfHeight));
                } else if (scrollY > 2 * halfHeight) {
                    headView.setScoreTvAlpha(0);
                }

                // The tabs appear once the skin type section reaches the bottom edge of the tab
                // bar. With a top of 800px and a navHeight of 147px, they show from scrollY 653.
                // Tab 0 stays selected until the colour section's top, tab 1 until its bottom, and
                // tab 2 after that.
                if (scrollY >= skinQualityLayout.getTop() - navHeight) {
                    navigationLayout.setVisibility(View.VISIBLE);
                    if (scrollY < skinColourLayout.getTop() - navHeight) {
                        highlightSection(0);
                    } else if (scrollY < skinColourLayout.getBottom() - navHeight) {
                        highlightSection(1);
                    } else {
                        highlightSection(2);
                    }
                } else {
                    // Above the skin type section the tabs are hidden, and currentSection keeps
                    // its last value.
                    navigationLayout.setVisibility(View.GONE);
                }

            }
        });

        //肤质
        findView(R.id.skin_report_all_quality_lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(0);
            }
        });
        //肤色
        findView(R.id.skin_report_all_colour_lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(1);
            }
        });
        //皮肤问题
        findView(R.id.skin_report_all_question_lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(2);
            }
        });
    }

    /**
     * Popup lists are set up first, independent of the data. The intent is then checked for a
     * model: the photograph id defaults to 0 and sex may be null when the extras are missing.
     */
    protected void loadData() {
        initPopupLists();
        AnalysisReportModel model = (AnalysisReportModel) getIntent().getSerializableExtra(EXTRA_REPORT_MODEL);
        photographId = String.valueOf(getIntent().getIntExtra("photographId", 0));
        sex = getIntent().getStringExtra("sex");
        // A model in the intent is bound at once. Otherwise getReportFormServer runs, the same
        // method the empty view calls.
        if (model != null) {//带有报告实体跳转
            bindReport(model);
        } else {
            getReportFormServer();
        }
    }

    /**
     * Fills the two rule popups. Acne uses six icons and pigment uses four, each paired by index
     * with the name and description string arrays.
     */
    private void initPopupLists() {
        acnePopupList.setLayoutManager(new LinearLayoutManager(mContext));
        acnePopupList.setHasFixedSize(true);
        acnePopupList.setItemAnimator(new DefaultItemAnimator());

        pigmentPopupList.setLayoutManager(new LinearLayoutManager(mContext));
        pigmentPopupList.setHasFixedSize(true);
        pigmentPopupList.setItemAnimator(new DefaultItemAnimator());

        int[] icons = new int[]{R.mipmap.icon_douhouhongban, R.mipmap.icon_aoxianbanhen, R.mipmap.icon_fenci, R.mipmap.icon_yanzhengqiuzhen, R.mipmap.icon_nongbao, R.mipmap.icon_jiejienangzhong};
        String[] names = getResources().getStringArray(R.array.skin_report_popup_acne_names);
        String[] descs = getResources().getStringArray(R.array.skin_report_popup_acne_descs);
        List<PopupPromptModel> lists = new ArrayList<>();
        // The entries are built only when all three arrays have the same length. A mismatch leaves
        // the list empty rather than reading past an array, and the popup then shows no rows.
        if (icons.length == names.length && names.length == descs.length) {
            for (int i = 0; i < names.length; i++) {
                PopupPromptModel model = new PopupPromptModel();
                model.setIconId(icons[i]);
                model.setName(names[i]);
                model.setDesc(descs[i]);
                lists.add(model);
            }
        }
        // The adapter gets the list as built; an empty list gives an empty popup.
        PopupPromptAdapter adapter1 = new PopupPromptAdapter(mContext, lists);
        acnePopupList.setAdapter(adapter1);

        int[] icon2s = new int[]{R.mipmap.icon_queban, R.mipmap.icon_yincangban, R.mipmap.icon_huanghebani, R.mipmap.icon_heizhi};
        String[] names2 = getResources().getStringArray(R.array.skin_report_popup_pigment_plaques_names);
        String[] descs2 = getResources().getStringArray(R.array.skin_report_popup_pigment_plaques_descs);
        List<PopupPromptModel> lists2 = new ArrayList<>();
        if (icon2s.length == names2.length && names2.length == descs2.length) {
            for (int i = 0; i < names2.length; i++) {
                PopupPromptModel model = new PopupPromptModel();
                model.setIconId(icon2s[i]);
                model.setName(names2[i]);
                model.setDesc(descs2[i]);
                lists2.add(model);
            }
        }
        PopupPromptAdapter adapter2 = new PopupPromptAdapter(mContext, lists2);
        pigmentPopupList.setAdapter(adapter2);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findView(R.id.titleBarId);
        titleBar.setTitleText(R.string.analysis_report_title);
        titleBar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.textcolor_33));
        titleBar.setTitleBarBackground(R.drawable.top_bar_bg);
        titleBar.setLogo(R.drawable.btn_title_selector);
        titleBar.setLogoSrc(R.mipmap.common_icon_arrow_back);
        titleBar.setLogoPadding(DensityUtils.dip2px(mContext, 10), 0, 0, 0);
        // Colour of the small text, which bindReport later fills with the measurement time.
        titleBar.getTitleSmallTextButton().setTextColor(Color.parseColor("#6676524f"));
        if (fromReportModel) {
            // Both side areas are cleared so that the back logo is replaced by the finish text,
            // which routes through exitReport.
            titleBar.clearLeftView();
            titleBar.clearRightView();
            TextView t1 = AppFileUtils.createTitleTextView(this, getString(R.string.skin_report_finish_test));
            t1.setTextColor(getResources().getColorStateList(R.color.textcolor_33));
            t1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitReport();
                }
            });
            titleBar.addLeftView(t1);

            TextView t2 = AppFileUtils.createTitleTextView(this, getString(R.string.skin_report_again_test));
            t2.setTextColor(getResources().getColorStateList(R.color.textcolor_33));
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retake target comes from stored preferences. An empty or missing entry
                    // name falls back to PhotoSkinMainActivity.
                    String entryName = SharePreferencesUtil.getString(mContext, "takePhotoEntry");
                    String type = SharePreferencesUtil.getString(mContext, "photoEntryType");
                    if (TextUtils.isEmpty(entryName)) {
                        entryName = PhotoSkinMainActivity.class.getName();
                    }
                    // A stored type of "2" passes true to TakePhotoActivity.start; any other
                    // value, including none, passes false.
                    if ("2".equals(type)) {
                        TakePhotoActivity.start(mContext, entryName, true);
                    } else {
                        TakePhotoActivity.start(mContext, entryName, false);
                    }
                }
            });
            titleBar.addRightView(t2);
        } else {
            // Only the right side is cleared, so the back logo set above stays on the left.
            titleBar.clearRightView();
            TextView t2 = AppFileUtils.createTitleTextView(this, getString(R.string.skin_report_again_test));
            t2.setTextColor(getResources().getColorStateList(R.color.textcolor_33));
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From the list, a retake always targets PhotoSkinMainActivity with false and
                    // ignores the stored preferences.
                    TakePhotoActivity.start(mContext, PhotoSkinMainActivity.class.getName(), false);
                }
            });
            titleBar.addRightView(t2);
        }

        titleBar.setSideViewGravity(17, 17);
    }

    /**
     * Maps the scroll offset in pixels to the alpha of a white background: k = offset × 1.275,
     * capped at 255. An offset of 100 gives 127, and the bar is fully opaque from 200 onward.
     * Negative overscroll values leave the colour unchanged.
     */
    private void updateTitleBarAlpha(int alpha) {
        if (alpha < 0) return;
        int k = (int) (alpha * 1.275f);
        if (k > 255) k = 255;
        int c = ContextCompat.getColor(mContext, R.color.white);
        // Keeps only the red, green and blue bytes of the resource colour by masking and shifting,
        // then applies the computed alpha in place of the resource's own alpha.
        int newColor = Color.argb(k, (c & 0xff0000) >> 16, (c & 0xff00) >> 8, (c & 0xff));
        titleBar.setTitleBarBackgroundColor(newColor);
    }

    /**
     * Turns dashes into slashes in the measurement time, using the two patterns. Returns null when
     * the model or its time is missing, which leaves the small title empty.
     */
    private String formatMeasureTime(AnalysisReportModel reportModel) {
        if (reportModel != null && !TextUtils.isEmpty(reportModel.getMeasureTime())) {
            return AppFileUtils.formatDate(reportModel.getMeasureTime(), "yyyy-M-d HH:mm:ss", "yyyy/M/d HH:mm:ss");
        }
        return null;
    }

    /**
     * The system back key follows the same path as the finish text.
     */
    @Override
    public void onBackPressed() {
        exitReport();
    }

    /**
     * Leaving a freshly tested report posts TAKE_PHOTO_FINISH on the bus and starts the stored
     * entry activity by class name. A report opened from the list just finishes.
     */
    private void exitReport() {
        if (fromReportModel) {
            String entry = SharePreferencesUtil.getString(mContext, "takePhotoEntry");
            // Only a null value falls back to the main activity here, while the retake handler
            // also treats an empty string as missing.
            if (entry == null) {
                entry = PhotoSkinMainActivity.class.getName();
            }
            RxBus.getInstance().post("TAKE_PHOTO_FINISH", "");
            try {
                // The class name is resolved by reflection. If it cannot be found, the stack trace
                // is printed and no activity is started.
                AppTools.startForwardActivity((Activity) mContext, Class.forName(entry));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    /**
     * 初始化悬浮显示区域的tag
     */
    private void initNavigationTags() {
        String[] strings = mContext.getResources().getStringArray(R.array.skin_report_type);
        // The lists are created lazily and cleared so that they are rebuilt from scratch on each
        // call.
        if (tagTexts == null) tagTexts = new ArrayList<>();
        if (tagIcons == null) tagIcons = new ArrayList<>();
        tagTexts.clear();
        tagIcons.clear();
        for (int i = 0; i < strings.length; i++) {
            final int index = i;
            View locationView = LayoutInflater.from(mContext).inflate(R.layout.layout_tag_location_for_photo_skin_report, navigationLayout, false);
            // A weight of 1.0 on every tag shares the bar width equally among them.
            locationView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            TextView textView = (TextView) locationView.findViewById(R.id.tag_location_text);
            textView.setText(strings[i]);
            // This is the same text view as textView above; it is looked up again from the
            // inflated tag.
            tagTexts.add((TextView) locationView.findViewById(R.id.tag_location_text));
            tagIcons.add((ImageView) locationView.findViewById(R.id.tag_location_icon));
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps count only while the bar is visible, so a hidden bar cannot trigger a
                    // scroll.
                    if (navigationLayout.getVisibility() == View.VISIBLE) {
                        scrollToSection(index);
                    }
                }
            });
            navigationLayout.addView(locationView);
        }
    }

    /**
     * 点击悬浮tag滚动到对应区域
     */
    private void scrollToSection(int section) {
        navigationLayout.setVisibility(View.VISIBLE);
        if (section == 0) {
            // The scroll listener sees this new offset too and sets visibility and highlight again
            // from the positions.
            scrollView.scrollTo(0, skinQualityLayout.getTop() - navHeight);
        } else if (section == 1) {
            scrollView.scrollTo(0, skinColourLayout.getTop() - navHeight);
        } else if (section == 2) {
            scrollView.scrollTo(0, skinColourLayout.getBottom() - navHeight);
        } else {
            navigationLayout.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
        }
        highlightSection(section);
    }

    /**
     * 设置当前的tag状态
     */
    private void highlightSection(int section) {
        if (section == currentSection) return;
        currentSection = section;
        for (int i = 0; i < tagTexts.size(); i++) {
            if (i == section) {
                tagTexts.get(i).setSelected(true);
                tagIcons.get(i).setVisibility(View.VISIBLE);
            } else {
                tagTexts.get(i).setSelected(false);
                // INVISIBLE rather than GONE keeps the icon's space, so tags do not shift when the
                // highlight moves.
                tagIcons.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 根据分析报告实体展示相应的问题
     */
    private void bindReport(final AnalysisReportModel report) {
        if (report == null) {
            emptyView.showEmpty();
            return;
        } else {
            emptyView.showContent();
        }

        //标题栏展示检测时间
        titleBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        titleBar.setTitleSmallText(formatMeasureTime(report));
        shareDesc = TextUtils.isEmpty(report.getShareDesc()) ? " " : report.getShareDesc();
        photographId = String.valueOf(report.getPhotographId());
        // Section names indexed by each section model's getType(), so the array must cover every
        // type used below.
        String[] typeNames = mContext.getResources().getStringArray(R.array.analysis_report_title);
        //显示头部信息
        List<BaseAnalysisReportModel> bodyList = new ArrayList<>();
        // Pictures added only for sections with a non-zero deduction and a non-empty picture URL.
        List<String> imgUrls = new ArrayList<>();
        // Deduction labels, one per section with a non-zero deduction. The first argument is a
        // section code: 1 pigment, 2 acne, 3 wrinkle, 4 blackhead, 5 colour, 6 pouch, 7 pore, 8
        // sensitive.
        List<AnalysisReportLabelModel> tags = new ArrayList<>();
        // Labels for the acne label view, one per local acne entry.
        List<AnalysisReportLabelModel> acneTag = new ArrayList<>();

        // One model per section with its type code. Each carries a label, a description list and
        // an optional picture list that the code below reads back.
        BaseAnalysisReportModel skinTypeModel = new BaseAnalysisReportModel(1);//皮肤类型
        BaseAnalysisReportModel skinColourModel = new BaseAnalysisReportModel(2);//肤色
        BaseAnalysisReportModel acneModel = new BaseAnalysisReportModel(3);//痘痘
        BaseAnalysisReportModel pigmentPlaquesModel = new BaseAnalysisReportModel(4);//斑点
        BaseAnalysisReportModel fineLinesModel = new BaseAnalysisReportModel(5);//皱纹
        BaseAnalysisReportModel eyeBagModel = new BaseAnalysisReportModel(6);//眼袋
        BaseAnalysisReportModel blackheadsModel = new BaseAnalysisReportModel(7);//黑头
        BaseAnalysisReportModel porePoreModel = new BaseAnalysisReportModel(8);//毛孔
        BaseAnalysisReportModel sensitiveModel = new BaseAnalysisReportModel(9);//敏感

        //1.皮肤问题数
        allLayout.setVisibility(View.VISIBLE);
        // A positive problem count is written into the formatted string. Zero or a negative count
        // shows the "no" text instead.
        if (report.getProblemNum() > 0) {
            allQuestionText.setText(getString(R.string.skin_all_question_desc, String.valueOf(report.getProblemNum())));
        } else {
            allQuestionText.setText(getString(R.string.setting_no));
        }

        //2.个人形象提示：面型,眼型,眉型,相似明星脸
        personalImageLayout.setVisibility(View.GONE);
        if (report.getPhotographFigureFeature() != null && !TextUtils.isEmpty(report.getPhotographFigureFeature().getFeatureName())) {
            faceTypeText.setText(report.getPhotographFigureFeature().getFeatureName());
        }

        if (report.getLeftPhotographFigureEyebrow() != null && !TextUtils.isEmpty(report.getLeftPhotographFigureEyebrow().getEyebrowName())) {
            eyebrowShapeText.setText(report.getLeftPhotographFigureEyebrow().getEyebrowName());
        }

        if (report.getPhotographFigureEyeshape() != null && !TextUtils.isEmpty(report.getPhotographFigureEyeshape().getEyeshapeName())) {
            eyeTypeText.setText(report.getPhotographFigureEyeshape().getEyeshapeName());
        }

        if (!TextUtils.isEmpty(report.getSimilitudeStarFace())) {
            //只显示首字，其余用*代替
            StringBuilder sb = new StringBuilder();
            if (report.getSimilitudeStarFace().length() > 0) {
                sb.append(report.getSimilitudeStarFace().substring(0, 1));
                for (int i = 1; i < report.getSimilitudeStarFace().length(); i++) {
                    sb.append("*");
                }
            }
            similarStarText.setText(sb.toString());
        }

        //3.显示皮肤类型
        if (report.getSkinType() != null) {
            List<String> desc = new ArrayList<>();
            String mark;
            if (!TextUtils.isEmpty(report.getSkinType().getTypeName())) {
                skinTypeModel.setLabel(report.getSkinType().getTypeName());
            }
            //满足条件，添加皮肤类型描述文字
            if (!TextUtils.isEmpty(report.getSkinType().getDesc())) {
                String typeDesc = report.getSkinType().getDesc();
                if (!TextUtils.isEmpty(report.getSkinType().getTypeName())) {
                    mark = getString(R.string.skin_quality_prompt1) + "<font color=\"#ff4275\">" + report.getSkinType().getTypeName() + "</font>" + getString(R.string.skin_quality_prompt2);
                    if (!TextUtils.isEmpty(typeDesc)) {
                        typeDesc = mark + typeDesc;
                        desc.add(typeDesc);
                    } else {
                        desc.add(mark);
                    }
                }
            }
            // Moisture and oil levels 1 to 3 each add one sentence to a single entry. Any other
            // level adds nothing, so the entry can be an empty string; fillHtmlDesc stops at the
            // first empty entry.
            if (report.getMoistureOverall() != null || report.getOilOverall() != null) {
                StringBuilder sb = new StringBuilder();
                if (report.getMoistureOverall() != null) {
                    if (report.getMoistureOverall().getLevel() == 1) {
                        sb.append(getString(R.string.skin_quality_water_normal));
                    } else if (report.getMoistureOverall().getLevel() == 2) {
                        sb.append(getString(R.string.skin_quality_water_light_question));
                    } else if (report.getMoistureOverall().getLevel() == 3) {
                        sb.append(getString(R.string.skin_quality_water_severe_question));
                    }
                }
                if (report.getOilOverall() != null) {
                    if (report.getOilOverall().getLevel() == 1) {
                        sb.append(getString(R.string.skin_quality_oil_normal));
                    } else if (report.getOilOverall().getLevel() == 2) {
                        sb.append(getString(R.string.skin_quality_oil_light_question));
                    } else if (report.getOilOverall().getLevel() == 3) {
                        sb.append(getString(R.string.skin_quality_oil_severe_question));
                    }
                }
                desc.add(sb.toString());
            }
            skinTypeModel.setDesc(desc);
            skinTypeModel.setTypeList(report.getSkinTypeWithPics());
            skinQualityLayout.setVisibility(View.VISIBLE);

            // Without a label, the summary shows "no" and the section status is hidden.
            if (!TextUtils.isEmpty(skinTypeModel.getLabel())) {
                allQualityText.setText(skinTypeModel.getLabel());
                skinQualityStatus.setText(skinTypeModel.getLabel());
            } else {
                allQualityText.setText(getString(R.string.setting_no));
                skinQualityStatus.setVisibility(View.GONE);
            }

            //描述
            if (skinTypeModel.getDesc() != null && skinTypeModel.getDesc().size() > 0) {
                skinQualityDesc.setVisibility(View.VISIBLE);
                fillHtmlDesc(skinQualityDesc, skinTypeModel.getDesc(), skinTypeModel.getType() * 100 + 10);
            } else {
                skinQualityDesc.setVisibility(View.GONE);
            }
        } else {
            allQualityText.setText(getString(R.string.have_no_datas));
            skinQualityLayout.setVisibility(View.VISIBLE);
            //问题标签
            skinQualityStatus.setVisibility(View.GONE);
            //描述
            skinQualityDesc.setVisibility(View.VISIBLE);
            // Inflated without a parent and appended, not replacing existing children;
            // fillHtmlDesc is not used on this path.
            View emptyQuality = LayoutInflater.from(mContext).inflate(R.layout.item_skin_quality_empty_layout, null);
            skinQualityDesc.addView(emptyQuality);
        }

        //4.肤色：状态描述文字和色温滚动条
        if (report.getPhotographSkinFacecolor() != null) {
            AnalysisReportModel.PhotographSkinFacecolor facecolor = report.getPhotographSkinFacecolor();
            if (report.getSkinColorDeduction() != 0) {
                String result = String.format(mContext.getString(R.string.analysis_report_label), facecolor.getFacecolorLevelName(), typeNames[skinColourModel.getType()], report.getSkinColorDeduction() + "");
                tags.add(new AnalysisReportLabelModel(5, result));
                if (!TextUtils.isEmpty(report.getSkinColorPic())) {
                    imgUrls.add(report.getSkinColorPic());
                }
            }
            List<String> descs = new ArrayList<>();
            //html处理后的字符串
            if (!TextUtils.isEmpty(facecolor.getDescription())) {
                String typeDesc = facecolor.getDescription();
                // Only the first 10 characters are searched when wrapping the level name in a
                // colour tag. If the name sits at index 4 of a 30-character text, it is
                // highlighted. If it first appears at index 15, contains() is true but the replace
                // finds nothing, and the text stays plain.
                if (!TextUtils.isEmpty(facecolor.getFacecolorLevelName()) && typeDesc.contains(facecolor.getFacecolorLevelName())) {
                    typeDesc = typeDesc.substring(0, Math.min(10, typeDesc.length())).replace(facecolor.getFacecolorLevelName(), "<font color=\"#ff4275\">" + facecolor.getFacecolorLevelName() + "</font>") + typeDesc.substring(Math.min(10, typeDesc.length()), typeDesc.length());
                }
                descs.add(typeDesc);
            }
            skinColourModel.setLabel(facecolor.getFacecolorLevelName());
            // The result type decides the selected swatch on the colour bar.
            skinColourModel.setSeq(facecolor.getFacecolorResultType());
            skinColourModel.setDesc(descs);

            skinColourLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(skinColourModel.getLabel())) {
                allColourText.setText(skinColourModel.getLabel());
                skinColourStatus.setText(skinColourModel.getLabel());
            } else {
                // The status is hidden, but allColourText keeps whatever it showed before.
                skinColourStatus.setVisibility(View.GONE);
            }
            //肤色光谱
            int[] colours = new int[]{Color.parseColor("#fae8d7"),
                    Color.parseColor("#f3d0c0"),
                    Color.parseColor("#deb1a0"),
                    Color.parseColor("#cda485"),
                    Color.parseColor("#bc9375"),
                    Color.parseColor("#8a6145")};
            // The six swatches are paired by index with the first six entries of this array, so it
            // needs at least six items.
            String[] skinColours = mContext.getResources().getStringArray(R.array.analysis_report_skin_color);
            ArrayList<SegmentItem> segments = new ArrayList<>();
            segments.add(new SegmentItem("", skinColours[0], colours[0]));
            segments.add(new SegmentItem("", skinColours[1], colours[1]));
            segments.add(new SegmentItem("", skinColours[2], colours[2]));
            segments.add(new SegmentItem("", skinColours[3], colours[3]));
            segments.add(new SegmentItem("", skinColours[4], colours[4]));
            segments.add(new SegmentItem("", skinColours[5], colours[5]));

            colourBar.setShowDescriptionText(true);
            // A result type of 1 selects segment 0, the lightest swatch.
            colourBar.setValueSegment(skinColourModel.getSeq() - 1);
            colourBar.setSegments(segments);

            //描述
            if (skinColourModel.getDesc() != null && skinColourModel.getDesc().size() > 0) {
                skinColourDesc.setVisibility(View.VISIBLE);
                fillHtmlDesc(skinColourDesc, skinColourModel.getDesc(), skinColourModel.getType() * 100 + 20);
            } else {
                skinColourDesc.setVisibility(View.GONE);
            }
        } else {
            skinColourLayout.setVisibility(View.GONE);
        }

        //5.痘痘展示
        if (report.getMostSeriousAcne() != null && report.getMostSeriousAcne().getAcneLevelSeq() != 1) {
            Acne acne = report.getMostSeriousAcne();
            //局部痘痘部分
            List<Acne> list = new ArrayList<>();
            List<String> desc = new ArrayList<>();
            List<String> desc2 = new ArrayList<>();
            // Six local acne kinds are collected in a fixed order, with missing ones skipped, so
            // later loops never see null.
            addIfNotNull(list, report.getErythema());
            addIfNotNull(list, report.getScar());
            addIfNotNull(list, report.getPimple());
            addIfNotNull(list, report.getPapules());
            addIfNotNull(list, report.getPustule());
            addIfNotNull(list, report.getNodule());

            // Each local entry becomes one label placed by its part seq. The label view is hidden
            // when no local entries exist.
            if (!list.isEmpty()) {
                for (Acne item : list) {
                    if (item != null) {
                        int seq = item.getAcnePart();
                        String name = item.getAcneTypeName();
                        acneTag.add(new AnalysisReportLabelModel(seq, name));
                    }
                }
                acneLabelView.setVisibility(View.VISIBLE);
                acneLabelView.showLabels(acneTag);
            } else {
                acneLabelView.setVisibility(View.GONE);
            }

            if (report.getAcneDeduction() != 0) {
                String result = String.format(mContext.getString(R.string.analysis_report_label), acne.getAcneLevelName(), typeNames[acneModel.getType()], report.getAcneDeduction() + "");
                tags.add(new AnalysisReportLabelModel(2, result));
                if (!TextUtils.isEmpty(report.getAcnePic())) {
                    imgUrls.add(report.getAcnePic());
                }
            }

            //1.描述文字部分
            List<PhotoItem> items1 = new ArrayList<>();
            String url = acne.getAcneTypePic();
            String desc1 = acne.getAcneTypeName();
            items1.add(new PhotoItem(url, desc1));
            //数量
            String url2 = acne.getAcneLevelPic();
            String numDesc = "" + acne.getAcneNum() + getString(R.string.analysis_report_num);
            items1.add(new PhotoItem(url2, numDesc));
            //部位
            String url3 = acne.getAcnePic();
            String desc3 = acne.getAcnePartName();
            items1.add(new PhotoItem(url3, desc3));
            acneModel.setList(items1);
            acneModel.setLabel(acne.getAcneLevelName());

            // The text starts from the most serious acne's type, count and part. Each other entry
            // adds "count + unit + name，". Before the first of these, has_ance_desc is inserted
            // when the text still ends with end_desc + "</font>。"; after that it ends with "，", so
            // the insertion happens at most once.
            StringBuilder s = new StringBuilder();
            StringBuilder names = new StringBuilder();
            s.append(getString(R.string.most_ance_desc, acne.getAcneTypeName(), acne.getAcneNum() + "", acne.getAcnePartName()));
            for (int i = 0; i < list.size(); i++) {
                // The loop stops at the first entry with level seq 1, so any entries after it are
                // neither described nor passed to the overlay.
                if (list.get(i).getAcneLevelSeq() == 1) break;
                if (list.get(i).getAcneId() != acne.getAcneId()) {
                    if (s.toString().endsWith(getString(R.string.end_desc) + "</font>。")) {
                        s.append(getString(R.string.has_ance_desc));
                    }
                    s.append(list.get(i).getAcneNum()).append(getString(R.string.analysis_report_num)).append(list.get(i).getAcneTypeName()).append("，");
                }
                names.append(list.get(i).getDescription());
                desc.add(list.get(i).getAcneTypeName());
            }
            // Drops the last character, either the trailing "，" or the final "。" of the base
            // sentence, and ends the text with "。". Entry 0 is this sentence and entry 1 is all
            // local descriptions joined together.
            desc2.add(0, s.deleteCharAt(s.length() - 1).append("。").toString());
            desc2.add(names.toString());
            acneModel.setDesc(desc2);

            //2.整体示意图处理
            if (report.getAcneOverall() != null && !TextUtils.isEmpty(report.getAcneOverall().getMaskPath())) {
                BaseAnalysisReportModel openModel = new BaseAnalysisReportModel(3);
                openModel.setDesc(desc);
                openModel.setUrl(report.getAcneOverall().getMaskPath());
                openModel.setTitle(getString(R.string.analysis_report_ance));
                bodyList.add(openModel);
            }

            acneLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(acneModel.getLabel())) {
                acneStatus.setText(acneModel.getLabel());
            } else {
                acneStatus.setVisibility(View.GONE);
            }
            //痘痘规则提示
            acnePrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (acnePopupLayout.getVisibility() == View.GONE) {
                        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                        animation.setDuration(350);
                        acnePopupLayout.startAnimation(animation);
                        acnePopupLayout.setVisibility(View.VISIBLE);
                    } else {
                        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                        animation.setDuration(350);
                        acnePopupLayout.startAnimation(animation);
                        acnePopupLayout.setVisibility(View.GONE);
                    }
                }
            });
            // Tapping the open popup closes it with the same shrinking animation.
            acnePopupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                    animation.setDuration(350);
                    acnePopupLayout.startAnimation(animation);
                    acnePopupLayout.setVisibility(View.GONE);
                }
            });
            // Touches on the list go to the popup's own onTouchEvent, so a tap on a row acts as a
            // tap on the popup and closes it. When that call returns true, the list's own touch
            // handling is skipped.
            acnePopupList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return acnePopupLayout.onTouchEvent(event);
                }
            });
            //描述
            if (acneModel.getDesc() != null && acneModel.getDesc().size() > 0) {
                acneDesc.setVisibility(View.VISIBLE);
                // Lines are joined with <br> and replace any earlier content of the container.
                fillHtmlDesc(acneDesc, acneModel.getDesc(), acneModel.getType() * 100 + 30);
            } else {
                acneDesc.setVisibility(View.GONE);
            }
        } else {
            acneLayout.setVisibility(View.GONE);
        }

        //6.斑点展示
        if (report.getMostSeriouspigmentation() != null && report.getMostSeriouspigmentation().getPigmentationLevelSeq() != 1) {
            Mole mole = report.getMostSeriouspigmentation();
            //局部斑点部分
            List<String> desc = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<Mole> list = new ArrayList<>();
            addIfNotNull(list, report.getChloasma());
            addIfNotNull(list, report.getFreckles());
            addIfNotNull(list, report.getHidingSpot());
            addIfNotNull(list, report.getMole());

            // The deduction label and picture are added only when the deduction is non-zero.
            if (report.getPigmentationDeduction() != 0) {
                String result = String.format(mContext.getString(R.string.analysis_report_label), mole.getPigmentationLevelName(), typeNames[pigmentPlaquesModel.getType()], report.getPigmentationDeduction() + "");
                tags.add(new AnalysisReportLabelModel(1, result));
                if (!TextUtils.isEmpty(report.getPigmentationPic())) {
                    imgUrls.add(report.getPigmentationPic());
                }
            }
            //1.描述文字部分
            List<PhotoItem> items1 = new ArrayList<>();
            String url = mole.getPigmentationTypePic();
            String desc1 = mole.getPigmentationTypeName();
            items1.add(new PhotoItem(url, desc1));
            //等级
            String url2 = mole.getPigmentationLevelPic();
            String desc2 = "" + mole.getPigmentationLevelName();
            items1.add(new PhotoItem(url2, desc2));
            //部位
            String url3 = mole.getPigmentationPic();
            String desc3 = mole.getPigmentationPartName();
            items1.add(new PhotoItem(url3, desc3));
            pigmentPlaquesModel.setList(items1);
            pigmentPlaquesModel.setLabel(mole.getPigmentationLevelName());

            // Same scheme as acne but without counts: the base sentence names the most serious
            // type and part, then each other entry adds "name，". has_mole_desc is inserted at most
            // once, before the first added name.
            StringBuilder s = new StringBuilder();
            StringBuilder names2 = new StringBuilder();
            s.append(getString(R.string.most_mole_desc, mole.getPigmentationTypeName(), mole.getPigmentationPartName()));
            for (int i = 0; i < list.size(); i++) {
                // Stops at the first local entry with level seq 1, so later entries are left out
                // of the text and the overlay names.
                if (list.get(i).getPigmentationLevelSeq() == 1) break;
                if (list.get(i).getPigmentationId() != mole.getPigmentationId()) {
                    if (s.toString().endsWith(getString(R.string.end_desc) + "</font>。")) {
                        s.append(getString(R.string.has_mole_desc));
                    }
                    s.append(list.get(i).getPigmentationTypeName()).append("，");
                }
                names2.append(list.get(i).getDescription());
                desc.add(list.get(i).getPigmentationTypeName());
            }
            // Replaces the last character with "。". Entry 0 is the sentence and entry 1 is the
            // joined local descriptions.
            names.add(0, s.deleteCharAt(s.length() - 1).append("。").toString());
            names.add(names2.toString());
            pigmentPlaquesModel.setDesc(names);

            //2.整体示意图处理
            if (report.getPigmentationOverall() != null && !TextUtils.isEmpty(report.getPigmentationOverall().getMaskPath())) {
                BaseAnalysisReportModel openModel = new BaseAnalysisReportModel(4);
                openModel.setDesc(desc);
                openModel.setUrl(report.getPigmentationOverall().getMaskPath());
                openModel.setTitle(getString(R.string.analysis_report_mole));
                bodyList.add(openModel);
            }

            pigmentLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pigmentPlaquesModel.getLabel())) {
                pigmentStatus.setText(pigmentPlaquesModel.getLabel());
            } else {
                pigmentStatus.setVisibility(View.GONE);
            }

            //检测结果
            if (items1.size() > 0) {
                pigmentIconList.setVisibility(View.VISIBLE);
                // An empty icon array is passed, and the pictures come from the item list set
                // next.
                int[] icons = new int[]{};
                PhotoItemAdapter adapter = new PhotoItemAdapter(mContext, icons);
                updateRecyclerMargin(pigmentIconList, items1.size());
                pigmentIconList.setItemAnimator(new DefaultItemAnimator());
                pigmentIconList.setLayoutManager(new GridLayoutManager(mContext, items1.size()));
                adapter.setListAll(items1);
                pigmentIconList.setAdapter(adapter);
            } else {
                pigmentIconList.setVisibility(View.GONE);
            }

            //斑点规则提示
            pigmentPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same toggle as the acne popup: a 350ms scale pivoting on the top-right
                    // corner.
                    if (pigmentPopup.getVisibility() == View.GONE) {
                        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                        animation.setDuration(350);
                        pigmentPopup.startAnimation(animation);
                        pigmentPopup.setVisibility(View.VISIBLE);
                    } else {
                        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                        animation.setDuration(350);
                        pigmentPopup.startAnimation(animation);
                        pigmentPopup.setVisibility(View.GONE);
                    }
                }
            });
            pigmentPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                    animation.setDuration(350);
                    pigmentPopup.startAnimation(animation);
                    pigmentPopup.setVisibility(View.GONE);
                }
            });
            // Touches on the pigment list go to the popup, so a tap on a row closes it.
            pigmentPopupList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return pigmentPopup.onTouchEvent(event);
                }
            });

            //描述
            if (pigmentPlaquesModel.getDesc() != null && pigmentPlaquesModel.getDesc().size() > 0) {
                pigmentDesc.setVisibility(View.VISIBLE);
                fillHtmlDesc(pigmentDesc, pigmentPlaquesModel.getDesc(), pigmentPlaquesModel.getType() * 100 + 40);
            } else {
                pigmentDesc.setVisibility(View.GONE);
            }
        } else {
            pigmentLayout.setVisibility(View.GONE);
        }

        //7.皱纹展示
        if (report.getMostSeriousPhotographSkinWrinkle() != null && report.getMostSeriousPhotographSkinWrinkle().getWrinkleLevelSeq() != 1) {
            Wrinkle wrinkle = report.getMostSeriousPhotographSkinWrinkle();
            if (report.getWrinkleDeduction() != 0) {
                String result = String.format(mContext.getString(R.string.analysis_report_label), wrinkle.getWrinkleLevelName(), typeNames[fineLinesModel.getType()], report.getWrinkleDeduction() + "");
                int seq = wrinkle.getWrinkleSeq();
                tags.add(new AnalysisReportLabelModel(3, result, seq));
                if (!TextUtils.isEmpty(report.getWrinklePic())) {
                    imgUrls.add(report.getWrinklePic());
                }
            }
            //局部皱纹部分
            List<String> desc = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<PhotoItem> items1 = new ArrayList<>();
            // Four local kinds are collected in a fixed order with missing ones skipped.
            List<Wrinkle> list = new ArrayList<>();
            addIfNotNull(list, report.getForeheadWrinkle());
            addIfNotNull(list, report.getTearTrough());
            addIfNotNull(list, report.getNasolabialFolds());
            addIfNotNull(list, report.getRisoriusMuscle());
            StringBuilder sb = new StringBuilder();
            //1.提示信息
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i).getWrinklePic();
                String desc1 = list.get(i).getWrinkleTypeName();
                int seq = list.get(i).getWrinkleLevelSeq();
                items1.add(new PhotoItem(url, desc1, seq));

                if (list.get(i).getWrinkleLevelSeq() != 1) {
                    sb.append(list.get(i).getWrinkleTypeName() + "·");
                    names.add(list.get(i).getWrinkleTypeName());
                    if (!TextUtils.isEmpty(list.get(i).getDescription())) {
                        String typeDesc = list.get(i).getDescription();
                        if (!TextUtils.isEmpty(list.get(i).getWrinkleTypeName()) && typeDesc.contains(list.get(i).getWrinkleTypeName())) {
                            // Same first-10-character highlighting as the colour description, here
                            // applied to the wrinkle type name.
                            typeDesc = typeDesc.substring(0, Math.min(10, typeDesc.length())).replace(list.get(i).getWrinkleTypeName(), "<font color=\"#ff4275\">" + list.get(i).getWrinkleTypeName() + "</font>") + typeDesc.substring(Math.min(10, typeDesc.length()), typeDesc.length());
                        }
                        desc.add(typeDesc);
                    }
                }
            }

            fineLinesModel.setDesc(desc);
            fineLinesModel.setList(items1);
            // Removes the trailing "·": "A·B·" becomes "A·B". With no affected entries the label
            // is "", and the status is hidden.
            fineLinesModel.setLabel(sb.toString().substring(0, sb.length() == 0 ? 0 : sb.length() - 1));

            //2.整体示意图处理
            if (report.getWrinkleOverall() != null && !TextUtils.isEmpty(report.getWrinkleOverall().getMaskPath())) {
                BaseAnalysisReportModel openModel = new BaseAnalysisReportModel(5);
                // The overlay lists only the affected wrinkle type names.
                openModel.setDesc(names);
                openModel.setUrl(report.getWrinkleOverall().getMaskPath());
                openModel.setTitle(getString(R.string.analysis_report_wrinkle));
                bodyList.add(openModel);
            }

            fineLinesLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(fineLinesModel.getLabel())) {
                fineLinesStatus.setText(fineLinesModel.getLabel());
            } else {
                fineLinesStatus.setVisibility(View.GONE);
            }
            //检测结果
            if (items1.size() > 0) {
                fineLinesIconList.setVisibility(View.VISIBLE);
                // Columns equal the number of local entries, up to four, so they fit one row.
                int[] icons = new int[]{};
                PhotoItemAdapter adapter = new PhotoItemAdapter(mContext, icons);
                updateRecyclerMargin(fineLinesIconList, items1.size());
                fineLinesIconList.setItemAnimator(new DefaultItemAnimator());
                fineLinesIconList.setLayoutManager(new GridLayoutManager(mContext, items1.size()));
                adapter.setListAll(items1);
                fineLinesIconList.setAdapter(adapter);
            } else {
                fineLinesIconList.setVisibility(View.GONE);
            }
            //描述
            if (fineLinesModel.getDesc() != null && fineLinesModel.getDesc().size() > 0) {
                fineLinesDesc.setVisibility(View.VISIBLE);
                fillHtmlDesc(fineLinesDesc, fineLinesModel.getDesc(), fineLinesModel.getType() * 100 + 50);
            } else {
                fineLinesDesc.setVisibility(View.GONE);
            }
        } else {
            fineLinesLayout.setVisibility(View.GONE);
        }

        //8.眼袋
        if (report.getPhotographSkinPouch() != null && report.getPhotographSkinPouch().getPouchLevelSeq() != 1) {
            AnalysisReportModel.Pouch pouch = report.getPhotographSkinPouch();
            if (report.getPouchDeduction() != 0) {//添加标签
                String result = String.format(mContext.getString(R.string.analysis_report_label), pouch.getPouchLevelName(), typeNames[eyeBagModel.getType()], report.getPouchDeduction() + "");
                tags.add(new AnalysisReportLabelModel(6, result));
                if (!TextUtils.isEmpty(report.getPouchPic())) {
                    imgUrls.add(report.getPouchPic());
                }
            }
            List<String> desc = new ArrayList<>();
            //1.描述部分
            desc.add(pouch.getDescription());
            eyeBagModel.setLabel(pouch.getPouchLevelName());
            eyeBagModel.setSeq(pouch.getPouchLevelSeq());
            eyeBagModel.setDesc(desc);

            eyeBagLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(eyeBagModel.getLabel())) {
                eyeBagStatus.setText(eyeBagModel.getLabel());
            } else {
                eyeBagStatus.setVisibility(View.GONE);
            }
            //检测结果
            if (!TextUtils.isEmpty(report.getPhotographSkinPouch().getPouchPic())) {
                // Without a picture URL the icon keeps whatever it showed before.
                eyeBagIcon.setImageURI(Uri.parse(report.getPhotographSkinPouch().getPouchPic()));
            }
            //描述
            if (eyeBagModel.getDesc() != null && eyeBagModel.getDesc().size() > 0) {
                eyeBagDesc.setVisibility(View.VISIBLE);
                fillHtmlDesc(eyeBagDesc, eyeBagModel.getDesc(), eyeBagModel.getType() * 100 + 60);
            } else {
                eyeBagDesc.setVisibility(View.GONE);
            }
        } else {
            eyeBagLayout.setVisibility(View.GONE);
        }

        //9.黑头
        if (report.getPhotographSkinBlackhead() != null && report.getPhotographSkinBlackhead().getBlackheadLevelSeq() != 1) {
            AnalysisReportModel.BlackHead blackHead = report.getPhotographSkinBlackhead();
            if (report.getBlackHeadDeduction() != 0) {//添加标签
                String result = String.format(mContext.getString(R.string.analysis_report_label), blackHead.getBlackheadLevelName(), typeNames[blackheadsModel.getType()], report.getBlackHeadDeduction() + "");
                tags.add(new AnalysisReportLabelModel(4, result));
                if (!TextUtils.isEmpty(report.getBlackHeadPic())) {
                    imgUrls.add(report.getBlackHeadPic());
                }
            }
            List<String> desc = new ArrayList<>();
            List<PhotoItem> items1 = new ArrayList<>();
            //描述
            desc.add(blackHead.getDescription());
            //检测数量图片和数量
            String url = blackHead.getBlackheadLevelPic();
            String desc1 = blackHead.getBlackheadLevelName();
            items1.add(new PhotoItem(url, desc1));
            String url2 = blackHead.getBlackheadNumberPic();
            // Level seq 5 shows ">100" plus the unit instead of the exact count.
            String desc2 = blackHead.getBlackheadLevelSeq() == 5 ? ">100" + getString(R.string.analysis_report_num) : blackHead.getBlackheadNum() + getString(R.string.analysis_report_num);
            items1.add(new PhotoItem(url2, desc2));
            blackheadsModel.setList(items1);
            blackheadsModel.setLabel(blackHead.getBlackheadLevelName());
            blackheadsModel.setDesc(desc);

            blackheadsLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(blackheadsModel.getLabel())) {
                blackheadsStatus.setText(blackheadsModel.getLabel());
            } else {
                blackheadsStatus.setVisibility(View.GONE);
            }

            //检测结果
            if (items1.size() > 0) {
                blackheadsIconList.setVisibility(View.VISIBLE);
                int[] ints = new int[]{};
                PhotoItemAdapter adapter = new PhotoItemAdapter(mContext, ints);
                updateRecyclerMargin(blackheadsIconList, items1.size());
                blackheadsIconList.setItemAnimator(new DefaultItemAnimator());
                blackheadsIconList.setLayoutManager(new GridLayoutManager(mContext, items1.size()));
                adapter.setListAll(items1);
                blackheadsIconList.setAdapter(adapter);
            } else {
                blackheadsIconList.setVisibility(View.GONE);
            }

            //描述
            if (blackheadsModel.getDesc() != null && blackheadsModel.getDesc().size() > 0) {
                blackheadsDesc.setVisibility(View.VISIBLE);
                fillHtmlDesc(blackheadsDesc, blackheadsModel.getDesc(), blackheadsModel.getType() * 100 + 70);
            } else {
                blackheadsDesc.setVisibility(View.GONE);
            }
        } else {
            blackheadsLayout.setVisibility(View.GONE);
        }

        //10.毛孔
        if (report.getPhotographSkinPore() != null && report.getPhotographSkinPore().getPoreLevelSeq() != 1) {
            AnalysisReportModel.SkinPore skinPore = report.getPhotographSkinPore();
            if (report.getPoreDeduction() != 0) {//添加标签
                String result = String.format(mContext.getString(R.string.analysis_report_label), skinPore.getPoreLevelName(), typeNames[porePoreModel.getType()], report.getPoreDeduction() + "");
                tags.add(new AnalysisReportLabelModel(7, result));
                if (!TextUtils.isEmpty(report.getPorePic())) {
                    imgUrls.add(report.getPorePic());
                }
            }
            List<String> desc = new ArrayList<>();
            List<PhotoItem> items1 = new ArrayList<>();
            //描述
            desc.add(skinPore.getDescription());
            //检测数量图片和数量
            String url = skinPore.getPoreLevelPic();
            String desc1 = skinPore.getPoreLevelName();
            items1.add(new PhotoItem(url, desc1));
            String url2 = skinPore.getPoreNumberPic();
            // Level seq 4 shows ">320" plus the plural unit instead of the exact count.
            String desc2 = skinPore.getPoreLevelSeq() == 4 ? ">320" + getString(R.string.analysis_report_nums) : skinPore.getPoreNum() + getString(R.string.analysis_report_nums);
            items1.add(new PhotoItem(url2, desc2));
            porePoreModel.setList(items1);
            porePoreModel.setLabel(skinPore.getPoreLevelName());
            porePoreModel.setDesc(desc);

            poreLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(porePoreModel.getLabel())) {
                poreStatus.setText(porePoreModel.getLabel());
            } else {
                poreStatus.setVisibility(View.GONE);
            }
            //检测结果
            if (items1.size() > 0) {
                poreIconList.setVisibility(View.VISIBLE);
                int[] ints = new int[]{};
                PhotoItemAdapter adapter = new PhotoItemAdapter(mContext, ints);
                updateRecyclerMargin(poreIconList, items1.size());
                poreIconList.setItemAnimator(new DefaultItemAnimator());
                poreIconList.setLayoutManager(new GridLayoutManager(mContext, items1.size()));
                adapter.setListAll(items1);
                poreIconList.setAdapter(adapter);
            } else {
                poreIconList.setVisibility(View.GONE);
            }

            //描述
            if (porePoreModel.getDesc() != null && porePoreModel.getDesc().size() > 0) {
                poreDesc.setVisibility(View.VISIBLE);
                fillHtmlDesc(poreDesc, porePoreModel.getDesc(), porePoreModel.getType() * 100 + 80);
            } else {
                poreDesc.setVisibility(View.GONE);
            }
        } else {
            poreLayout.setVisibility(View.GONE);
        }

        //11.敏感
        if (report.getSkinSensitive() != null && report.getSkinSensitive().getSensitiveSeq() > 0) {
            sensitiveLayout.setVisibility(View.VISIBLE);
            if (report.getSensitiveDeduction() != 0) {
                //添加标签
                String result = String.format(mContext.getString(R.string.analysis_report_label), report.getSkinSensitive().getSensitiveName(), typeNames[sensitiveModel.getType()], report.getSensitiveDeduction() + "");
                tags.add(new AnalysisReportLabelModel(8, result));
            }
            //敏感状态名称
            if (!TextUtils.isEmpty(report.getSkinSensitive().getSensitiveName())) {
                // Made visible explicitly, because this view may have been hidden earlier.
                sensitiveStatus.setVisibility(View.VISIBLE);
                sensitiveStatus.setText(report.getSkinSensitive().getSensitiveName());
            } else {
                sensitiveStatus.setVisibility(View.GONE);
            }

            // The description is wrapped with the same first-10-character highlighting of the
            // sensitivity name, then rendered as one line.
            if (!TextUtils.isEmpty(report.getSkinSensitive().getDescribe())) {//敏感描述
                sensitiveDesc.setVisibility(View.VISIBLE);
                List<String> desc = new ArrayList<>();
                if (!TextUtils.isEmpty(report.getSkinSensitive().getDescribe())) {
                    String typeDesc = report.getSkinSensitive().getDescribe();
                    if (!TextUtils.isEmpty(report.getSkinSensitive().getSensitiveName()) && typeDesc.contains(report.getSkinSensitive().getSensitiveName())) {
                        typeDesc = typeDesc.substring(0, Math.min(10, typeDesc.length())).replace(report.getSkinSensitive().getSensitiveName(), "<font color=\"#ff4275\">" + report.getSkinSensitive().getSensitiveName() + "</font>") + typeDesc.substring(Math.min(10, typeDesc.length()), typeDesc.length());
                    }
                    desc.add(typeDesc);
                }
                fillHtmlDesc(sensitiveDesc, desc, porePoreModel.getType() * 100 + 90);
            } else {
                sensitiveDesc.setVisibility(View.GONE);
            }
        } else {
            sensitiveLayout.setVisibility(View.GONE);
        }

        //12.勋章展示
        if (report.getPhotographMedals() != null && !report.getPhotographMedals().isEmpty()) {
            honorLayout.setVisibility(View.VISIBLE);
            List<PhotoItem> items1 = new ArrayList<>();
            for (int i = 0; i < report.getPhotographMedals().size(); i++) {
                String url = report.getPhotographMedals().get(i).getMedalPic();
                String desc1 = report.getPhotographMedals().get(i).getMedalName();
                items1.add(new PhotoItem(url, desc1));
            }
            // Six or more medals switch the heading to the prompt text.
            if (items1.size() >= 6) {
                honorTitle.setText(getString(R.string.skin_report_honor_prompt));
            } else {
                honorTitle.setText(getString(R.string.skin_report_honor_title));
            }
            MedalAdapter adapter = new MedalAdapter(mContext);
            honorList.setItemAnimator(new DefaultItemAnimator());
            // Columns match the count up to three: one medal gives 1 column, two give 2, and three
            // or more give 3.
            if (items1.size() < 2) {
                honorList.setLayoutManager(new GridLayoutManager(mContext, 1));
            } else if (items1.size() < 3) {
                honorList.setLayoutManager(new GridLayoutManager(mContext, 2));
            } else {
                honorList.setLayoutManager(new GridLayoutManager(mContext, 3));
            }

            honorList.setAdapter(adapter);
            // Items are given to the adapter after it is attached to the list.
            adapter.setListAll(items1);
        } else {
            honorLayout.setVisibility(View.GONE);
        }

        // The header gets the skin analysis score, or the total score when that is 0, along with
        // the labels, pictures and overlays gathered above.
        headView.bindReport(sex, report.getSkinAnalysisScore() == 0 ? report.getTotalScore() : report.getSkinAnalysisScore(), report.getUserPic(), imgUrls, tags, bodyList);
        // Runs after bindReport so that the resolved picture URL replaces what the header received
        // in bindReport.
        loadUserPic(report);
    }


    /**
     * Asks the picture manager to turn the stored user picture reference into a URL and pushes
     * each emitted value to the header. Errors and completion are ignored, so a failure leaves the
     * header as bindReport set it.
     */
    private void loadUserPic(AnalysisReportModel report) {
        //获取用户图片地址
        TencentManager.getInstance(mContext).getPicUrl(this, report.getUserPic(), new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                // Each emitted value is cast to String; a value of another type would throw here.
                showUserPic((String) o);
            }

            public void showUserPic(String url) {
                Logc.info("get pic url:" + url);
                headView.setUserView(url);
            }

        });
    }

    /**
     * Raw list so that the same helper serves the Acne, Mole and Wrinkle lists. Null entries are
     * skipped, so the loops in bindReport never handle null.
     */
    private void addIfNotNull(List list, Object obj) {
        if (obj != null) {
            list.add(obj);
        }
    }

    /**
     * Sets side margins by column count: 20dp for 2, 15dp for 3, 8dp for 4. Other counts keep the
     * layout's margins. The cast requires the list's parent to be a LinearLayout.
     */
    private void updateRecyclerMargin(RecyclerView view, int size) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (size == 2) {
            layoutParams.leftMargin = DensityUtils.dp2px(mContext, 20);
            layoutParams.rightMargin = DensityUtils.dp2px(mContext, 20);
            view.setLayoutParams(layoutParams);
        } else if (size == 3) {
            layoutParams.leftMargin = DensityUtils.dp2px(mContext, 15);
            layoutParams.rightMargin = DensityUtils.dp2px(mContext, 15);
            view.setLayoutParams(layoutParams);
        } else if (size == 4) {
            layoutParams.leftMargin = DensityUtils.dp2px(mContext, 8);
            layoutParams.rightMargin = DensityUtils.dp2px(mContext, 8);
            view.setLayoutParams(layoutParams);
        }
    }


    /**
     * Joins the entries with <br> and stops at the first null or empty one. For ["A", "", "C"] the
     * result is "A<br>", because the separator goes in before the empty entry is seen. A null list
     * gives empty text. The number parameter is not read.
     */
    private void fillHtmlDesc(LinearLayout linearLayout, List<String> desc, int number) {
        //将集合以<br>的格式拼接成一个字符串，遇到空项即停止
        StringBuilder sb = new StringBuilder();
        for (int i = 0; desc != null && i < desc.size(); i++) {
            if (TextUtils.isEmpty(desc.get(i))) {
                break;
            }
            sb.append(desc.get(i));
            if (i != desc.size() - 1) {
                sb.append("<br>");
            }
        }
        //生成一个TextView并将html文字加入
        TextView view3 = new TextView(mContext);
        // A new 14sp text view with a 1.3 line spacing multiplier plus 1px is built each time.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view3.setLayoutParams(params);
        view3.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_33));
        view3.setTextSize(14);
        view3.setLineSpacing(1, 1.3f);
        //noinspection deprecation
        view3.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(sb.toString()));

        // Replacing all children keeps repeated binds from stacking text views in the same
        // container.
        linearLayout.removeAllViews();
        linearLayout.addView(view3);
    }

    @Override
    protected void onDestroy() {
        // Tears down the optional subscription and lets the header view release its resources.
        super.onDestroy();
        if (picSubscription != null) {
            AppFileUtils.unsubscribe(picSubscription);
        }
        if (headView != null) {
            headView.release();
        }
    }

    /**
     * 方法名以字符串形式传给EmptyAnimView
     */
    @NotProguard
    public void getReportFormServer() {
    }

}
