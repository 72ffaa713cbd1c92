package com.calsalio.slznapp.ui.widget.music;

import android.app.Activity;

import com.calsalio.slznapp.model.music.MusicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A list page's music handler hearing of track switches. */
@RunWith(RobolectricTestRunner.class)
public class MusicHandlerTest {

    @Test
    public void aSwitchWithoutAPreviousTrackIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MusicHandler handler = new MusicHandler(activity, null, new ArrayList<>(), 1);
        // the first switch of a session: nothing was playing before
        handler.onMusicSwitched(new MusicModel(), null);
    }
}
