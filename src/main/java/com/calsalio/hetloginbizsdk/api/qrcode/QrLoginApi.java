/*
 * Sends the QR-code login requests and shows a progress message on the Activity it was built with.
 * scanQrcode reports a scanned code by its uuid; startQRLogin then submits that uuid together with
 * an access token. Both requests build their parameters through createParams with HTTPS, signing,
 * access token and timestamp all on.
 */
package com.calsalio.hetloginbizsdk.api.qrcode;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import rx.Observable;

public class QrLoginApi extends BaseRetrofit<QrLoginService> {

    private Activity activity;

    /**
     * The activity is kept for setProgressMessage and also handed to setContext in the base class.
     */
    public QrLoginApi(Activity activity) {
        this.activity = activity;
        setContext(activity);
    }

    /**
     * Returns the merge object without calling getParams, so callers can still add fields such as
     * uuid before the map is built.
     */
    private HetParamsMerge createParams(@NonNull String path, boolean https, boolean sign,
                                        boolean accessToken, boolean timeStamp) {

        final HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path).isHttps(https).sign(sign).accessToken(accessToken).timeStamp(timeStamp);
        return merge;
    }

    /**
     * 扫描二维码
     */
    public Observable<ApiResult<String>> scanQrcode(String message, String uuid) {
        // The uuid becomes a path segment rather than a parameter, so the path passed to setPath
        // and the progress message changes with each code.
        String path = HetLoginSDKRequestURL.QrCode.SCAN_QR_CODE + "/" + uuid;
        setProgressMessage(activity, message, path);
        // This request composes io_main, while startQRLogin composes apply_io_main.
        return api.scanQrcode(path, createParams(path, true, true, true, true).getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 扫描登陆
     */
    public Observable<ApiResult<String>> startQRLogin(String message, String uuid, String accessToken) {
        String path = HetLoginSDKRequestURL.QrCode.SCAN_LOGIN;
        setProgressMessage(activity, message, path);

        final HetParamsMerge merge = createParams(path, true, true, true, true);
        // The uuid and token are added after the flags are set; this explicit accessToken field is
        // sent in addition to whatever the accessToken(true) flag adds.
        merge.add("uuid", uuid);
        merge.add("accessToken", accessToken);

        return api.scanLogin(path, merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

}
