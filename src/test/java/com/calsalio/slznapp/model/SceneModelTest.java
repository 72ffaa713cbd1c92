/*
 * Checks SceneModel's two fetches, the user's scenes and the recommended catalogue. Each fetch
 * reports through a success callback and an error callback, which the test captures in
 * AtomicReferences. signIn runs before each test as the "scenes" account, and signOut clears the
 * token after it. await idles the main looper until either reference is set, then fails with the
 * error if one arrived. The failure test clears the token first, so only the error callback may
 * fire.
 */
package com.calsalio.slznapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.tortanex.sdk.sceneapi.response.SceneBean;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/**
 * The scene lists the scenes tab and the home screen show: the signed-in user's own scenes and the
 * recommended catalogue, fetched by SceneModel from the cloud stand-in.
 */
@RunWith(CloudTestRunner.class)
public class SceneModelTest {
    /**
     * Set anew by signIn before each test and used to create the scenes the model then fetches.
     */
    private CloudAccount account;

    @Before
    public void signIn() throws IOException {
        account = new CloudAccount(CloudServer.shared()).signIn("scenes");
    }

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    /**
     * On timeout with no error this returns null, so the caller's next check fails. A set error
     * fails the test with a message that includes the error.
     */
    private <T> T await(AtomicReference<T> value, AtomicReference<Object> error) {
        long end = System.currentTimeMillis() + 120000;
        while (value.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull("request failed: " + error.get(), error.get());
        return value.get();
    }

    @Test
    public void loadsTheUsersScenesAndTheRecommendedCatalogue() throws IOException {
        // The first scene gives no userSceneType and the second gives 0; the filter below expects
        // the untyped "Movie night" to be the only one of type 1.
        account.post("/v1/app/expert/userScene/addOrUpdate/v1.1", "sceneName", "Movie night");
        account.post("/v1/app/expert/userScene/addOrUpdate/v1.1", "sceneName", "Away", "userSceneType", "0");

        SceneModel model = new SceneModel();
        AtomicReference<List<SceneBean>> userScenes = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        model.fetchUserScenes(userScenes::set, error::set);
        List<SceneBean> mine = await(userScenes, error);
        assertEquals(2, mine.size());
        // userSceneLiveData is reached through the class, not the instance, and must hold exactly
        // the list passed to the success callback.
        assertEquals(mine, SceneModel.userSceneLiveData.getValue());
        List<SceneBean> manual = SceneModel.filterScenesByType(mine, 1);
        assertEquals(1, manual.size());
        assertEquals("Movie night", manual.get(0).getSceneName());

        AtomicReference<List<SceneBean>> catalogue = new AtomicReference<>();
        // error is reused for the second fetch; it is still null here, because the first await
        // asserted that.
        model.fetchScenes(catalogue::set, error::set);
        List<SceneBean> recommended = await(catalogue, error);
        assertFalse(recommended.isEmpty());
        assertNotNull(recommended.get(0).getSceneName());
        assertEquals(recommended, model.getSceneLiveData().getValue());
    }

    @Test
    public void aFailedRequestReachesOnError() {
        // Undoes the sign-in done before each test, so the request goes out without a token.
        TokenManager.getInstance().clearAuth();
        AtomicReference<List<SceneBean>> userScenes = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        new SceneModel().fetchUserScenes(userScenes::set, error::set);
        long end = System.currentTimeMillis() + 120000;
        while (userScenes.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The success callback must not fire at all when the request fails.
        assertNull(userScenes.get());
        assertNotNull(error.get());
    }
}
