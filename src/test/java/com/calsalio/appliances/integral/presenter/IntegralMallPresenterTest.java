/*
 * Drives the points-mall presenters against the shared stub cloud, with every presenter's view
 * replaced by a dynamic proxy that logs each call into calls. A test calls a presenter method,
 * then await pumps the main looper until one of the expected view callbacks shows up, returns that
 * entry and empties the log. signIn registers through the server's verification-code flow over
 * plain OkHttp and stores the tokens in TokenManager, so the presenters' requests go out signed
 * in. The long scenario is ordered: every step relies on the point balance the steps before it
 * left.
 */
package com.calsalio.appliances.integral.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calsalio.appliances.integral.model.ExchangeGoodsResultBean;
import com.calsalio.appliances.integral.model.ExchangeRecordBean;
import com.calsalio.appliances.integral.model.ExchangeRecordListBean;
import com.calsalio.appliances.integral.model.GoodBean;
import com.calsalio.appliances.integral.model.GoodModelListBean;
import com.calsalio.appliances.integral.model.UserAddressBean;
import com.calsalio.appliances.integral.model.UserPointBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Points mall: sign in for points, browse the goods the balance pays for, exchange one for a code,
 * be refused when the points run out, keep a delivery address, and find the exchange in the records.
 */
@RunWith(CloudTestRunner.class)
public class IntegralMallPresenterTest {

    /**
     * Each entry is {method name, last argument or null}. It is shared by every proxy this test
     * instance makes and is cleared by await whenever a match is found.
     */
    private final List<Object[]> calls = new ArrayList<>();

    /**
     * kv holds alternating names and values, so an odd count makes kv[i + 1] throw
     * ArrayIndexOutOfBoundsException. The path is appended to baseUrl exactly as given, and the
     * response is closed by try-with-resources.
     */
    private static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(CloudServer.shared().baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Registration has three steps: request a code, send back the code the server last issued for
     * the account to get a random value, then set the password with that value to receive the
     * tokens.
     */
    private static String signIn(String account) throws Exception {
        post("v1/account/register/getVeriCode", "account", account);
        String random = post("v1/account/register/checkVeriCode", "account", account,
                "code", CloudServer.shared().lastVeriCode(account)).get("data").getAsString();
        JsonObject data = post("v1/account/register/setAccount", "account", account,
                "password", "0c9669ec677a29edba9daea8a68227df", "random", random).getAsJsonObject("data");
        AuthModel auth = new AuthModel();
        auth.setAccessToken(data.get("accessToken").getAsString());
        auth.setRefreshToken(data.get("refreshToken").getAsString());
        auth.setExpiresIn(data.get("expiresIn").getAsLong());
        // Stamping the receive time with the current time gives expiresIn a starting point.
        auth.setReceiveTime(System.currentTimeMillis());
        TokenManager.getInstance().setAuthModel(auth);
        return auth.getAccessToken();
    }

    /** A screen of the given contract that is active and records each call with its last argument. */
    private <V> V view(Class<V> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Answering true to isActive lets presenters that check it deliver their results.
            // Every other method is logged and returns null.
            if (method.getName().equals("isActive")) {
                return true;
            }
            // Results are taken from the last argument, so for example exchangeSuccess(result) is
            // logged as {"exchangeSuccess", result}.
            calls.add(new Object[]{method.getName(), args == null ? null : args[args.length - 1]});
            return null;
        }));
    }

    /**
     * The loop runs at most 6000 rounds of idling plus a 20 ms sleep, about two minutes. The first
     * logged call, in call order, that matches any of the names wins, and clearing the log also
     * drops earlier calls that did not match.
     */
    private Object[] await(String... names) throws InterruptedException {
        for (int i = 0; i < 6000; i++) {
            ShadowLooper.idleMainLooper();
            for (Object[] c : calls) {
                for (String n : names) {
                    if (n.equals(c[0])) {
                        calls.clear();
                        return c;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing of " + String.join(", ", names) + " in " + calls.size() + " calls");
    }

    @Test
    public void signedOutTheDefaultGoodsListIsAnonymous() throws Exception {
        // With no auth the request goes out anonymously, and all six seeded goods are expected.
        TokenManager.getInstance().clearAuth();
        IntegralMallPresenter mall = new IntegralMallPresenter();
        mall.setV(view(IntegralMallConstract.View.class));
        // This call differs from the signed-in one below only in its second argument, which there
        // narrows the six goods to three.
        mall.getGoodsList(0, 0, 0, 1, 20);
        GoodModelListBean all = (GoodModelListBean) await("showGoodsList", "getGoodsListFailed")[1];
        assertEquals(6, all.getList().size());
        assertNotNull(all.getList().get(0).getShowUrl());
    }

    @Test
    public void earnBrowseExchangeAndFindTheRecord() throws Exception {
        String token = signIn("points@example.com");

        IntegralCenterPresenter center = new IntegralCenterPresenter();
        center.setV(view(IntegralCenterConstract.View.class));
        center.signIn();
        UserPointBean point = (UserPointBean) await("signSuccess", "showMessage")[1];
        assertEquals(5, point.getPoint());
        assertEquals(1, point.getTodaySign());
        // A second sign-in on the same day is refused through showMessage instead of signSuccess.
        center.signIn();
        assertEquals("showMessage", await("signSuccess", "showMessage")[0]);
        // This grants the points the exchange needs. The exchange costs 25 and leaves 0, so the
        // balance was 25 at that point: 5 from the sign-in plus 20 from this post.
        post("v1/app/point/userPoint/recommendedFriend", "accessToken", token, "source", "1");

        IntegralMallPresenter mall = new IntegralMallPresenter();
        mall.setV(view(IntegralMallConstract.View.class));
        mall.getGoodsList(0, 1, 0, 1, 20);
        GoodModelListBean affordable = (GoodModelListBean) await("showGoodsList", "getGoodsListFailed")[1];
        assertEquals(3, affordable.getList().size());
        GoodBean voucher = affordable.getList().get(0);
        assertEquals(2, voucher.getType());

        GiftPresenter gift = new GiftPresenter();
        gift.setV(view(GiftConstract.View.class));
        gift.exchangeGoods(voucher.getId());
        ExchangeGoodsResultBean result = (ExchangeGoodsResultBean) await("exchangeSuccess", "exchangeFailed")[1];
        assertEquals(25, result.getPointCost());
        assertEquals(0, result.getPointRest());
        // The balance is now 0, so the same voucher is refused.
        gift.exchangeGoods(voucher.getId());
        assertEquals("exchangeFailed", await("exchangeSuccess", "exchangeFailed")[0]);

        AddOrEditAddressPresenter address = new AddOrEditAddressPresenter();
        address.setV(view(AddOrEditAddressConstract.View.class));
        // saveUserAddress needs an activity, so a bare Robolectric Activity is supplied first. The
        // close callback is taken as the sign that the save is done.
        address.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        address.saveUserAddress("Li Lei", "13800000000", "Shanghai", "1 Century Avenue", -1);
        await("close");
        ConfirmGoodsPresenter confirm = new ConfirmGoodsPresenter();
        confirm.setV(view(ConfirmGoodsConstract.View.class));
        confirm.getUserAddress(1);
        @SuppressWarnings("unchecked")
        List<UserAddressBean> defaults = (List<UserAddressBean>) await("showUserAddress", "showMessage")[1];
        assertEquals("Li Lei", defaults.get(0).getReceiver());
        // Exchanging with a delivery address still fails, because the earlier exchange spent every
        // point.
        confirm.exchangeGoods(defaults.get(0).getId(), 1);
        assertEquals("exchangeFailed", await("exchangeSuccess", "exchangeFailed")[0]);

        ExchangeIntegralRecordPresenter records = new ExchangeIntegralRecordPresenter();
        records.setV(view(ExchangeIntegralRecordConstract.View.class));
        records.getUserExchangeRecords(1, 2, 1, 10);
        // Only the one successful exchange is recorded, and it carries the voucher's name and an
        // exchange code.
        ExchangeRecordListBean codes = (ExchangeRecordListBean) await("showUserExchangeRecords", "onFailed")[1];
        assertEquals(1, codes.getList().size());
        ExchangeRecordBean record = codes.getList().get(0);
        assertEquals(voucher.getName(), record.getGoodName());
        assertNotNull(record.getExchangeCode());
    }
}
