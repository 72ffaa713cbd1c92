package com.calsalio.hetloginuisdk;

import com.calsalio.log.statistic.StatisticManager;

/**
 * Analytics of the login screens: events ("$Login_Click_QQ", "$Login_Password_success", ...) and page
 * resume/pause, recorded through the statistics of the log SDK. track, onEvent and trackEvent are one
 * event record under the names the screens use.
 */
public class HetLoginTrack {

    private static final HetLoginTrack INSTANCE = new HetLoginTrack();

    public static HetLoginTrack getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        StatisticManager.onEvent(eventId);
    }

    public void track(String eventId) {
        onEvent(eventId);
    }

    public void trackEvent(String eventId) {
        onEvent(eventId);
    }

    /**
     * @param state 1 the page resumed, 2 it paused
     */
    public void trackPage(int state, String pageName) {
        if (state == 1) {
            StatisticManager.recordPageName(pageName);
        }
    }
}
