/*
 * Plain mutable holder for a social-message content setting that adds two integer counters, an
 * integer social type, a title and body text to ContentSetting. Each setter assigns its argument
 * directly, so out-of-range types or null text are kept as given.
 */
package com.evmero.protocol.model.settings;

public class ContentSocailSetting extends ContentSetting {
    private int allPackage;
    private int titleNumber;
    private int socialType;
    private String title;
    private String content;

    /**
     * All three ints start at 0 and both strings start null until set.
     */
    public ContentSocailSetting() {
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

    public int getSocialType() {
        return socialType;
    }

    public void setSocialType(int socialType) {
        this.socialType = socialType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, and a null title or content prints as null rather
        // than failing.
        return "ContentSocailSetting{" +
                "allPackage=" + allPackage +
                ", titleNumber=" + titleNumber +
                ", socialType=" + socialType +
                ", title=" + title +
                ", content=" + content +
                '}';
    }
}
