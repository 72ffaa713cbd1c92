package com.calsalio.appliances.pv;

/**
 * A single video address for a player: the URL, a title and whether it plays in a loop.
 */
public class MediaSource extends JZDataSource {

    public MediaSource(String url, String title, boolean looping) {
        super(url, title, looping);
    }
}
