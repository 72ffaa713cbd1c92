/*
 * Creates one user scene on the CloudServer account, loads the account's scenes through
 * SceneModel, shows them in a horizontal RecyclerView driven by SceneAdapter, and taps the first
 * card. The test expects the tap to show the success toast and the server to report the scene's
 * run status changed from 0 to 1. Every wait in this file spins the main looper, because the local
 * waitFor makes progress only by idling it.
 */
package com.calsalio.slznapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.sdk.sceneapi.response.SceneBean;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.SceneModel;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The manual scenes row of the home screen: tapping a scene card runs that scene on the cloud stand-in. */
@RunWith(CloudTestRunner.class)
public class SceneAdapterTest {

    @Before
    public void setUpImages() {
        // as SlznApp does once the user has agreed; Robolectric gives no native library folder, which SoLoader reads
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Fresco.initialize(app);
    }

    @After
    public void signOut() {
        // Clearing the auth after the test leaves the next test signed out.
        TokenManager.getInstance().clearAuth();
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for at most 120000 ms, two minutes, idling the main looper each round; on timeout
        // it returns quietly, and the assertion that follows fails instead.
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<SceneBean> userScenes() {
        AtomicReference<List<SceneBean>> scenes = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Either callback ends the wait. An error fails the test through assertNull; otherwise the
        // scenes are returned in the order the fetch delivered them.
        new SceneModel().fetchUserScenes(scenes::set, error::set);
        waitFor(() -> scenes.get() != null || error.get() != null);
        assertNull(error.get());
        return scenes.get();
    }

    @Test
    public void tappingASceneCardRunsTheScene() throws IOException {
        // Signs in as the homescene account and creates a scene named Good night through the
        // add-or-update endpoint, so the first scene fetched is expected to be this one.
        new CloudAccount(CloudServer.shared()).signIn("homescene")
                .post("/v1/app/expert/userScene/addOrUpdate/v1.1", "sceneName", "Good night");
        List<SceneBean> scenes = userScenes();
        assertEquals(0, scenes.get(0).getRunStatus());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        SceneAdapter adapter = new SceneAdapter();
        list.setAdapter(adapter);
        // Setting the list as the activity's content attaches it so it gets measured and laid out;
        // the idle below then lets the first card bind.
        activity.setContentView(list);
        adapter.setScenes(scenes);
        shadowOf(Looper.getMainLooper()).idle();

        // findViewHolderForAdapterPosition returns null if position 0 is not laid out, which would
        // end the test with a NullPointerException.
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
        assertEquals("Good night", ((TextView) card.itemView.findViewById(R.id.name)).getText().toString());
        card.itemView.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.open_my_scene_success), ShadowToast.getTextOfLatestToast());
        // The run status is read back from the server, not from the card.
        assertEquals(1, userScenes().get(0).getRunStatus());
    }
}
