/*
 * Loads a share card page into an X5 WebView and shares a picture of it through a third-party
 * share delegate. Three static starters put a share type (clock, challenge or record) and one id
 * or score into the intent. initData builds the page URL from them, adding the access token for
 * the clock and record types, and loads it. Tapping a platform snapshots the whole page into a
 * bitmap and writes it once as a JPEG in external storage. A dialog then appears, and its confirm
 * button hands that file path to shareImage. Share outcomes return through the
 * ICommonShareListener methods, a successful share closes the screen, and the challenge type shows
 * its own container instead of the share row.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.log.Logc;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.FileOutputStream;

public class ShareActivity extends BaseTortaNexActivity
    implements ICommonShareListener{

  private WebView webView;
  /**
   * Values stored under the SHARE_TYPE extra; a missing extra reads as TYPE_CLOCK.
   */
  public static final int TYPE_CLOCK = 1;
  public static final int TYPE_CHALLENGE = 2;
  public static final int TYPE_RECORD = 3;
  private LinearLayout weChatContainer;
  private LinearLayout momentContainer;
  private LinearLayout qqContainer;
  private LinearLayout qqZoneContainer;
  private ImageView wechatButton;
  private ImageView momentsButton;
  private ImageView qqButton;
  private ImageView closeButton;
  private TextView closeText;//关闭
  private int shareType;
  private LinearLayout challengeContainer;//挑战赛所需layout
  private RelativeLayout operateContainer;
  /**
   * Becomes true once the JPEG is written; later taps reuse that file without taking a new
   * snapshot.
   */
  private boolean imageSaved;
  /**
   * Appended to the external storage root to form the image path used both when writing the image
   * and when sharing it.
   */
  private String imageFileName = "/webview_share.jpg";
  /**
   * thirdDelegate and shareProxy are created in shareImage and released in onDestroy.
   */
  private HetThirdDelegate thirdDelegate;
  private Integer cachedValueA;
  private Integer cachedValueB;
  private CommonShareProxy shareProxy;

  /**
   * 跳入打卡分享页面
   * @param context
   * @param classId 打卡ID
   */
  public static void startClockShare(Context context, int classId){
    Intent intent = new Intent(context, ShareActivity.class);
    intent.putExtra(Key.IntentKey.SHARE_TYPE, TYPE_CLOCK);
    intent.putExtra(Key.IntentKey.ORIGINAL_CLASS_ID, classId);
    context.startActivity(intent);
  }

  public static void startChallengeShare(Context context, int challengeId){
    Intent intent = new Intent(context, ShareActivity.class);
    intent.putExtra(Key.IntentKey.SHARE_TYPE, TYPE_CHALLENGE);
    intent.putExtra(Key.IntentKey.CHALLENGE_ID, challengeId);
    context.startActivity(intent);
  }

  public static void startRecordShare(Context context, int score){
    Intent intent = new Intent(context, ShareActivity.class);
    intent.putExtra(Key.IntentKey.SHARE_TYPE, TYPE_RECORD);
    intent.putExtra(Key.IntentKey.HEALTH_SCORE, score);
    context.startActivity(intent);
  }

  @Override
  protected View initView(LayoutInflater inflater) {
    mView = View.inflate(this, R.layout.activity_share, null);
    webView = (WebView) mView.findViewById(R.id.webview_share);
    operateContainer = (RelativeLayout) mView.findViewById(R.id.rel_operate_container);
    wechatButton = (ImageView) mView.findViewById(R.id.iv_share_wechat);
    momentsButton = (ImageView) mView.findViewById(R.id.iv_share_wechat_moments);
    qqButton = (ImageView) mView.findViewById(R.id.iv_share_qq);
    closeButton = (ImageView) mView.findViewById(R.id.iv_close_share);
    challengeContainer = (LinearLayout) mView.findViewById(R.id.ll_challenge_container);
    weChatContainer = (LinearLayout) mView.findViewById(R.id.ll_weChat);
    momentContainer = (LinearLayout) mView.findViewById(R.id.ll_moment);
    qqContainer = (LinearLayout) mView.findViewById(R.id.ll_qq);
    qqZoneContainer = (LinearLayout) mView.findViewById(R.id.ll_qqZone);
    closeText = (TextView) mView.findViewById(R.id.tv_close);
    return mView;
  }

  @SuppressLint("SetJavaScriptEnabled") @Override
  protected void initData() {
    super.initData();

    Intent intent = getIntent();
    int type = intent.getIntExtra(Key.IntentKey.SHARE_TYPE, TYPE_CLOCK);
    mTitleView.setVisibility(View.GONE);
    webView.getSettings().setSupportZoom(false);
    webView.getSettings().setJavaScriptEnabled(true);
    if (Build.VERSION.SDK_INT >= 21){
      // never allow mixed content
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    // Lets getDrawingCache in shareDrawingCache return the rendered view.
    webView.setDrawingCacheEnabled(true);

    // Holds the page callbacks but is not installed itself; the client set below forwards its
    // start and finish events here.
    final WebViewClient pageClient = new WebViewClient(){

      @Override public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
        super.onPageStarted(webView, pageUrl, bitmap);
        // A loading dialog covers the page while it loads.
        showDialog();
      }

      @Override public void onPageFinished(WebView webView, String pageUrl) {
        super.onPageFinished(webView, pageUrl);
        hideDialog();
        // Non-challenge types show the share row again once loaded; for challenges the row stays
        // hidden, as set at the end of initData.
        if (type != TYPE_CHALLENGE) {
          operateContainer.setVisibility(View.VISIBLE);
        }
      }
    };

    String url = null;
    switch (type){
      case TYPE_CLOCK:
        //打卡分享
        url = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/cFamily/page/clock_share.html")
            + "?appId=YOUR_APP_ID&accessToken="+TokenManager.getInstance().getAuthModel().getAccessToken()
            + "&originalClassId="+intent.getIntExtra(Key.IntentKey.ORIGINAL_CLASS_ID,0);
        break;
      case TYPE_CHALLENGE:
        //挑战赛分享
        url = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/cFamily/page/c_challenge.html")
                + "?challengeId="+intent.getIntExtra(Key.IntentKey.CHALLENGE_ID,0);
        break;
      case TYPE_RECORD:
        //今日分享
        url = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/cFamily/page/record_share.html")
                + "?appId=YOUR_APP_ID&accessToken="+TokenManager.getInstance().getAuthModel().getAccessToken()
                + "&healthScore="+intent.getIntExtra(Key.IntentKey.HEALTH_SCORE,0);
        break;
    }

    // the url carries the access token, so only the share type is logged
    Logc.info("-----shareType---------"+type);
    webView.loadUrl(url);

    // The installed client relays start and finish to pageClient and adds its own SSL and URL
    // handling.
    WebViewClient client = new WebViewClient(){
      @Override public void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
        pageClient.onPageStarted(webView, pageUrl, bitmap);
      }

      @Override public void onPageFinished(WebView webView, String pageUrl) {
        pageClient.onPageFinished(webView, pageUrl);
      }
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the request rather than continuing the load.
        handler.cancel();
      }

      @Override public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
        // Leaves link navigation to the default handling.
        return super.shouldOverrideUrlLoading(webView, pageUrl);
      }
    };

    webView.setWebViewClient(client);

    // Challenge pages show their own container and hide the share row.
    if(type == TYPE_CHALLENGE){
      operateContainer.setVisibility(View.GONE);
      challengeContainer.setVisibility(View.VISIBLE);
    }else {
      operateContainer.setVisibility(View.VISIBLE);
      challengeContainer.setVisibility(View.GONE);
    }
  }

  @Override
  protected void initEvent() {
    super.initEvent();
    // Icons and their surrounding containers are both clickable and lead to the same actions in
    // onClick.
    wechatButton.setOnClickListener(this);
    momentsButton.setOnClickListener(this);
    qqButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    weChatContainer.setOnClickListener(this);
    momentContainer.setOnClickListener(this);
    qqContainer.setOnClickListener(this);
    qqZoneContainer.setOnClickListener(this);
    closeText.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    // Each platform is reachable from both its icon and its container, except QQ Zone, which has
    // only the container; both close controls finish the screen.
    switch (v.getId()) {
      case R.id.iv_share_qq:
        shareWebSnapshot(CommonSharePlatform.QQ_Friend);
        break;
      case R.id.iv_share_wechat:
        shareWebSnapshot(CommonSharePlatform.WeixinFriend);
        break;
      case R.id.iv_share_wechat_moments:
        shareWebSnapshot(CommonSharePlatform.WeixinFriendCircle);
        break;
      case R.id.iv_close_share:
        this.finish();
        break;
      case R.id.ll_qq:
        shareWebSnapshot(CommonSharePlatform.QQ_Friend);
        break;
      case R.id.ll_weChat:
        shareWebSnapshot(CommonSharePlatform.WeixinFriend);
        break;
      case R.id.ll_moment:
        shareWebSnapshot(CommonSharePlatform.WeixinFriendCircle);
        break;
      case R.id.ll_qqZone:
        shareWebSnapshot(CommonSharePlatform.QQ_Zone);
        break;
      case R.id.tv_close:
        this.finish();
        break;
    }
  }

  private void shareDrawingCache(final CommonSharePlatform platform){
    // Captures the view's drawing cache, which covers what the WebView has drawn in its own
    // bounds, unlike the whole-page snapshot in shareWebSnapshot.
    if (!imageSaved){
      Bitmap bitmap = webView.getDrawingCache();
      try {
        String path = Environment.getExternalStorageDirectory().getPath() + imageFileName;
        FileOutputStream fos = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        bitmap.recycle();
        fos.close();
        imageSaved = true;
      } catch (Exception e) {
        Logc.info(e.getMessage());
      }finally {
        bitmap.recycle();
      }
    }


    // The cancel label is passed as null when the save failed, and confirm then only closes the
    // dialog.
    showMesDialog(getString(imageSaved ? R.string.share_success_tips : R.string.share_failed_tips)
        , getString(R.string.btn_confirm)
        ,imageSaved ? getString(R.string.btn_cancel) : null,
        new BaseAbstractDialog.CommonDialogCallBack() {
          @Override public void onConfirmClick(String... args) {
            if(imageSaved) {
              shareImage(platform);
            }
            dismissDialog();
          }

          @Override public void onCancelClick() {
            dismissDialog();
          }
        });
  }

  private void shareWebSnapshot(final CommonSharePlatform platform){
    // Skips capture when an image was already saved or the page has no content size yet; in the
    // latter case imageSaved stays false and the failure tip appears.
    if (!imageSaved && webView.getContentWidth() > 0 && webView.getContentHeight() > 0) {
      // ARGB_8888 uses 4 bytes per pixel, so a content size of 1080 by 3000 gives a bitmap of
      // about 13 MB.
      Bitmap bitmap = Bitmap.createBitmap(webView.getContentWidth(), webView.getContentHeight(), Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(bitmap);

      IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
      // When the X5 extension is null, nothing is drawn onto the canvas before it is written.
      if (x5WebViewExtension != null) {
        x5WebViewExtension.snapshotWholePage(c, false, false);
      }
      try {
        String path = Environment.getExternalStorageDirectory().getPath() + imageFileName;
        FileOutputStream fos = new FileOutputStream(path);
        // Writes JPEG at quality 80 to the fixed path, replacing any earlier file of that name.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        bitmap.recycle();
        fos.close();
        // Reached only after compress and close succeed; any exception leaves imageSaved false and
        // logs only the message.
        imageSaved = true;
      } catch (Exception e) {
        Logc.info(e.getMessage());
      } finally {
        bitmap.recycle();
      }
    }

    showMesDialog(getString(imageSaved ? R.string.share_success_tips : R.string.share_failed_tips)
        , getString(R.string.btn_confirm)
        ,imageSaved ? getString(R.string.btn_cancel) : null,
        new BaseAbstractDialog.CommonDialogCallBack() {
          @Override public void onConfirmClick(String... args) {
            // Sharing starts only after the user confirms, and only when an image was saved.
            if(imageSaved) {
              shareImage(platform);
            }
            dismissDialog();
          }

          @Override public void onCancelClick() {
            dismissDialog();
          }
        });
  }

  private void shareImage(final CommonSharePlatform platform) {

    // A new share operate and proxy are built on every share, and onDestroy releases the delegate.
    thirdDelegate = HetThirdDelegate.getInstance();
    thirdDelegate.setShareOperate(new CommonShareOperate(this));
    shareProxy = new CommonShareProxy(this);

    final CommonShareImage shareModel = new CommonShareImage(platform);
    // This activity receives the start, success, failure and cancel callbacks.
    shareModel.setUiListener(this);
    shareModel.setTitle(getString(R.string.app_name));
    shareModel.setDescription(getString(R.string.you_life_manager));
    shareModel.setAppName(getString(R.string.app_name));
    // The image is passed as a local file path, the same one the snapshot was written to.
    shareModel.setImgUrl(Environment.getExternalStorageDirectory().getPath() + imageFileName);

    thirdDelegate.sharePicOnly(shareModel);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Activity results are forwarded to the share proxy only once shareImage has created it.
    if (shareProxy != null) {
      shareProxy.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Both references are cleared together, since they were created together in shareImage.
    if (thirdDelegate != null) {
      thirdDelegate.releaseResource();
      thirdDelegate = null;
      shareProxy = null;
    }
  }

  @Override public void onStartShare(CommonSharePlatform platform) {

  }

  @Override public void onShareSuccess(CommonSharePlatform plat, String msg) {
    tips(msg);
    // Success shows the message and closes the screen; failure and cancel only show it, so another
    // tap reuses the saved image.
    finish();
  }

  @Override public void onShareFialure(CommonSharePlatform plat, String msg) {
    tips(msg);
  }

  @Override public void onShareCancel(CommonSharePlatform plat, String msg) {
    tips(msg);
  }

}
