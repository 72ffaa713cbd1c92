/*
 * Plain mutable holder for an SMS-style content setting that adds a contact name, a phone number,
 * message text and two integer counters to ContentSetting. Every setter stores its argument as
 * given, with no null, length or range check, so any validation has to happen before the values
 * are set.
 */
package com.evmero.protocol.model.settings;

public class ContentSmsSetting extends ContentSetting {
    private String contactName;
    private String phoneNumber;
    private String content;
    private int allPackage;
    private int titleNumber;

    /**
     * Leaves the three strings null and both ints at 0 until the matching setters are called.
     */
    public ContentSmsSetting() {
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAllPackage() {
        return allPackage;
    }

    public void setAllPackage(int allPackage) {
        this.allPackage = allPackage;
    }

    public int getTitleNumber() {
        return titleNumber;
    }

    public void setTitleNumber(int titleNumber) {
        this.titleNumber = titleNumber;
    }

    @Override
    public String toString() {
        // A null contact, number or content shows up as the text null here, because string
        // concatenation prints null references instead of throwing.
        return "ContentSmsSetting{" +
                "contactName=" + contactName +
                ", phoneNumber=" + phoneNumber +
                ", content=" + content +
                ", allPackage=" + allPackage +
                ", titleNumber=" + titleNumber +
                '}';
    }
}
