package com.calsalio.appliances.scene.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsalio.appliances.scene.model.SceneIDBean;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;

import cloudstub.CloudTestRunner;

/**
 * Create or edit a scene: the presenter saves the scene's name and cover picture in one multipart
 * request to the cloud and hands the scene's id to the screen.
 */
@RunWith(CloudTestRunner.class)
public class SceneConditionActionPresenterTest {

    @Test
    public void savesNameAndCoverAndReturnsTheSceneId() throws Exception {
        CloudSession session = new CloudSession();
        CloudSession.signIn("cover@example.com");
        File cover = File.createTempFile("cover", ".jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        SceneConditionActionPresenter presenter = new SceneConditionActionPresenter();
        presenter.setV(session.view(SceneConditionActionConstract.View.class));

        presenter.saveSceneNameAndSkin(-1, "Movie night", cover);
        Object[] answer = session.await("onSaveNameAndSkinSuccess", "saveFailed");
        assertEquals("onSaveNameAndSkinSuccess", answer[0]);
        int id = ((SceneIDBean) answer[1]).getUserSceneId();
        assertTrue(id > 0);

        session.calls.clear();
        presenter.saveSceneNameAndSkin(id, "Cinema", null);
        answer = session.await("onSaveNameAndSkinSuccess", "saveFailed");
        assertEquals("onSaveNameAndSkinSuccess", answer[0]);
        assertEquals(id, ((SceneIDBean) answer[1]).getUserSceneId());
    }
}
