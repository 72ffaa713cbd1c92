/*
 * Public-field data holder for one article, with nested tag and author records; all three classes
 * are Serializable, so the whole tree serializes together. Several fields are typed Object, so
 * their content is whatever the filling code puts there and callers must check or cast before use.
 */
package com.calsalio.slznapp.model.bathroom;

import java.io.Serializable;
import java.util.List;

/**
 * 浴室强推的文章bean
 * */
public class ReadBean implements Serializable{
    public String categoryId;
    public Object channelId;
    public long createTime;

    public List<TagListBean> tagList;



    /**
     * Tag entry for the article; its createTime is a String, while the outer createTime is a long.
     */
    public static class TagListBean implements Serializable{

        public String createTime;
        public String tagId;
        public String tagName;
    }
    public int collectNum;
    public int collectStatus;
    public int commentNum;
    public String contentUrl;

    public int delStatus;
    public Object feedContent;
    public String feedDesc;
    public String feedId;
    public String feedTitle;
    public String imgUrl;
    public int likeNum;
    public int likeStatus;
    public int pid;
    public long publishTime;
    public int readNum;
    public String source;
    public String tagIds;

    public int topStatus;
    public long updateTime;
    public UserInfoBean userInfo;
    public int virtualCount;
    public int virtualLikeNum;
    public int virtualReaderNum;
    /**
     * Author profile reached through userInfo; its id, several counts and some profile details are
     * untyped Object fields.
     */
    public static class UserInfoBean implements Serializable{
        public String address;
        public Object ageGroup;
        public String avatar;
        public String birthday;
        public String city;
        public Object collectAndLikeNum;
        public Object collectNum;
        public long createTime;
        public int height;
        public Object id;
        public Object likeNum;
        public String roleTypeId;
        public Object sensitiveInfo;
        public int sex;
        public Object skinInfo;
        public int source;
        public int status;
        public Object subjectNum;
        public Object updateTime;
        public String userId;
        public String userName;
        public int weight;
    }
}
