/*
 * Runs the shop search screen against the stub cloud. Each test signs in through the registration
 * flow, sets up Fresco and an ActiveAndroid database for SearchHistoryBean, builds the screen,
 * types a keyword and fires the keyboard's send action. until polls a view's visibility while
 * pumping the main looper. One test checks that a hit fills the list and a miss swaps it for the
 * empty view. The other checks that clearing the box after a miss brings back the history and
 * hides the empty view.
 */
package com.calsalio.appliances.mall.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.appliances.mall.R;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shop search: a keyword typed and sent lists the matching products, and a miss shows the empty view. */
@RunWith(CloudTestRunner.class)
public class MallSearchActivityTest {

    /**
     * kv holds alternating form names and values, and the path is appended to baseUrl exactly as
     * given.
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
     * Requests a code, sends back the code the server issued to get a random value, then sets the
     * password with it. The returned tokens go into TokenManager, stamped with the current time.
     */
    private static void signIn(String account) throws Exception {
        post("v1/account/register/getVeriCode", "account", account);
        String random = post("v1/account/register/checkVeriCode", "account", account,
                "code", CloudServer.shared().lastVeriCode(account)).get("data").getAsString();
        JsonObject data = post("v1/account/register/setAccount", "account", account,
                "password", "0c9669ec677a29edba9daea8a68227df", "random", random).getAsJsonObject("data");
        AuthModel auth = new AuthModel();
        auth.setAccessToken(data.get("accessToken").getAsString());
        auth.setRefreshToken(data.get("refreshToken").getAsString());
        auth.setExpiresIn(data.get("expiresIn").getAsLong());
        auth.setReceiveTime(System.currentTimeMillis());
        TokenManager.getInstance().setAuthModel(auth);
    }

    /**
     * The condition is checked before each pass, so a view that already has the wanted visibility
     * returns at once. Otherwise up to 6000 passes of about 20 ms each run, roughly two minutes,
     * and the closing assert then reports the visibility actually reached.
     */
    private static void until(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 6000 && view.getVisibility() != visibility; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(visibility, view.getVisibility());
    }

    @Test
    public void searchListsTheMatchingProducts() throws Exception {
        signIn("shop@example.com");
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app); // the rows' pictures (the list has room now)
        // The database is opened before the screen is built, with SearchHistoryBean as its only
        // model class. Both tests share the same database name.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("mall-test.db").addModelClasses(SearchHistoryBean.class).create());
        MallSearchActivity screen = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
        EditText box = screen.findViewById(R.id.ed_search);
        RecyclerView results = screen.findViewById(R.id.search_list);

        box.setText("秤");
        // The search is started through the editor action with IME_ACTION_SEND, as the keyboard's
        // send key would start it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until(results, View.VISIBLE);
        // One more idle pass after the list becomes visible lets any queued adapter update run
        // before the rows are counted.
        ShadowLooper.idleMainLooper();
        // Exactly one seeded product matches 秤.
        assertEquals(1, ((XRecyclerView) results).getOriginalAdapter().getItemCount());

        box.setText("toaster");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // No product matches toaster, so the empty view appears and the list is hidden.
        until(screen.findViewById(R.id.no_search_list), View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void clearingAMissedSearchHidesTheEmptyView() throws Exception {
        signIn("shop2@example.com");
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("mall-test.db").addModelClasses(SearchHistoryBean.class).create());
        MallSearchActivity screen = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
        EditText box = screen.findViewById(R.id.ed_search);
        View empty = screen.findViewById(R.id.no_search_list);

        box.setText("toaster");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until(empty, View.VISIBLE);
        // Emptying the box is enough; no send action follows.
        box.setText("");
        ShadowLooper.idleMainLooper();
        // The history section returns and the empty view is hidden again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_history_lin).getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
