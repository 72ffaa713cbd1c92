/*
 * Content packet data for a phone call: adds a contact name, a number and an allPackage count to
 * the inherited packet fields.
 */
package com.evmero.protocol.model.settings;

public class ContentPhoneSetting extends ContentSetting {
    private String contactName;
    private String phoneNumber;
    private int allPackage;

    public ContentPhoneSetting() {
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

    public int getAllPackage() {
        return allPackage;
    }

    public void setAllPackage(int allPackage) {
        this.allPackage = allPackage;
    }

    /**
     * Prints only the three fields declared here; the inherited packet counts and content type are
     * left out, so read those through their getters.
     */
    @Override
    public String toString() {
        return "ContentPhoneSetting{" +
                "contactName=" + contactName +
                ", phoneNumber=" + phoneNumber +
                ", allPackage=" + allPackage +
                '}';
    }
}
