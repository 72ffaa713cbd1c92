/*
 * Turns the JSON reply of the initialization request into an InitBean and reports the outcome to
 * an InitListener. A null reply fails with code 55557. Otherwise status, msg and each entry of the
 * info array are copied into the bean before the status decides the outcome.
 */
package rich;

import com.rich.oauth.listener.InitListener;
import com.rich.oauth.util.JsonBuildUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceInitListener  implements Response.ResponseListener{

    public final InitService service;
    public final InitListener listener;

    public ServiceInitListener( InitService service, InitListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {
        // The response must be a JSONObject or null; any other type makes this cast throw.
        JSONObject jsonObj = (JSONObject) response;
        if (jsonObj == null){
            listener.onInitFailure(JsonBuildUtil.buildResult(55557, "初始化接口obj为null"));
        }else {
            InitBean initBean = new InitBean();
            initBean.status = jsonObj.optString("status");
            initBean.msg = jsonObj.optString("msg");

            JSONArray info = jsonObj.optJSONArray("info");
            // info is always a non-null list, left empty when the array is missing.
            initBean.info = new ArrayList<>();
            if (info != null) {
                for (int i = 0; i < info.length(); i++) {
                    InitBean.AppInfo appInfo = new InitBean.AppInfo();
                    JSONObject infoJson = info.optJSONObject(i);
                    appInfo.appId = infoJson.optString("appId");
                    appInfo.appSecret = infoJson.optString("appSecret");
                    appInfo.serviceType = infoJson.optInt("serviceType");
                    appInfo.rsaKey = infoJson.optString("rsaKey");
                    initBean.info.add(appInfo);
                }
            }
            // Only status "0" saves the bean and reports success. Any other status is reported as
            // failure with the status as the integer failure code, or 0 when it is not numeric.
            if ("0".equals(initBean.status)) {
                // The service receives the bean before the listener hears of success.
                service.saveInitBean(initBean);
                listener.onInitSuccess(initBean);
            } else {
                // For example, status "3" with msg "bad" reports buildResult(3, "bad").
                listener.onInitFailure(JsonBuildUtil.buildResult(jsonObj.optInt("status"), jsonObj.optString("msg")));
            }
        }

    }
}
