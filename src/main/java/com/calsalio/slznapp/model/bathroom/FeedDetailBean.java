package com.calsalio.slznapp.model.bathroom;

import java.io.Serializable;

/**
 * One reading feed's details (/app/it/post/feed/queryFeedDetails): its page, share texts and likes; public
 * fields as in ReadBean, the feed list's item.
 */
public class FeedDetailBean implements Serializable {
    public String feedId;
    public String feedTitle;
    public String feedDesc;
    public String imgUrl;
    public String contentUrl;
    public int likeNum;
    public int likeStatus;
}
