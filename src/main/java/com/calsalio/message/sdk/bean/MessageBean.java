/*
 * Serializable holder for one message. Every field is read and written only through its getter and
 * setter, with no checks, so messageType, readonly and status carry whatever codes the cloud sent.
 */
package com.calsalio.message.sdk.bean;

import java.io.Serializable;
import java.util.List;

/** One message of the message centre: its id and type (0 system, 1 friend, 2 device, 3 invitation, 4 operation), title, description and summary, icon and picture, the business parameter (device id, friend id or web address), readonly (1: nothing to accept), status (0 unread, 1 read, 2 accepted) and creation time; device messages also carry the product's name and icon. */
public class MessageBean implements Serializable {

    private String messageId;
    /**
     * These are the same codes that MessageUtils names TYPE_SYSTEM to TYPE_OPERATION (0 to 4); any
     * other value matches none of them.
     */
    private int messageType;
    private String title;
    private String description;
    private String summary;
    /**
     * A single string whose meaning depends on messageType; for a system or operation message it
     * is the address that MsgWebViewActivity loads.
     */
    private String businessParam;
    /**
     * readonly and status are primitive ints, so a field absent from the answer stays 0; for
     * status that reads as unread, and an absent messageType reads as system.
     */
    private int readonly;
    private int status;
    private String icon;
    private String pictureUrl;
    /**
     * Unlike MessageTypeBean's String createTime, this is a long; MessageUtils.formatTime takes a
     * Date, so the value has to be turned into one first.
     */
    private long createTime;
    private int contentType;
    private String productName;
    private String productIcon;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBusinessParam() {
        return businessParam;
    }

    public void setBusinessParam(String businessParam) {
        this.businessParam = businessParam;
    }

    public int getReadonly() {
        return readonly;
    }

    public void setReadonly(int readonly) {
        this.readonly = readonly;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

}
