/*
 * Signs an account in and gives AddScenePresenter a recording view from CloudSession. It asks the
 * presenter for the recommended scenes and waits until the view is told of a list update, an error
 * view or an empty view. The presenter's own list must then hold named scenes.
 */
package com.calsalio.appliances.scene.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calsalio.appliances.common.model.scene.RecommendSceneBean;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import cloudstub.CloudTestRunner;

/**
 * Recommended scenes: the presenter loads the cloud's catalogue page by page into the list the
 * screen shows.
 */
@RunWith(CloudTestRunner.class)
public class AddScenePresenterTest {

    @Test
    public void loadsTheRecommendedScenes() throws Exception {
        CloudSession session = new CloudSession();
        CloudSession.signIn("recommended@example.com");
        AddScenePresenter presenter = new AddScenePresenter();
        presenter.setV(session.view(AddSceneContract.View.class));

        presenter.getRecommendSceneList(true);
        // Waiting on all three outcomes lets a failing run report which one arrived instead of
        // timing out.
        assertEquals("notifyDataSetChange", session.await("notifyDataSetChange", "showErrorView", "showEmptyView")[0]);
        List<RecommendSceneBean> scenes = presenter.getBeanList();
        assertFalse(scenes.isEmpty());
        assertFalse(scenes.get(0).getSceneName().isEmpty());
    }
}
