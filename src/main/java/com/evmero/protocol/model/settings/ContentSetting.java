/*
 * Shared packet fields for pushed content: total packets, nickname length, a per-packet limit and
 * the content type. ContentPhoneSetting extends it.
 */
package com.evmero.protocol.model.settings;

public class ContentSetting {
    /**
     * No count is checked against another; totalPackages, nicknameLength and packetLimit hold
     * whatever the caller sets.
     */
    private int totalPackages;
    private int nicknameLength;
    private int packetLimit;
    private ContentType contentType;

    public ContentSetting() {
    }

    public int getTotalPackages() {
        return totalPackages;
    }

    public void setTotalPackages(int totalPackages) {
        this.totalPackages = totalPackages;
    }

    public int getNicknameLength() {
        return nicknameLength;
    }

    public void setNicknameLength(int nicknameLength) {
        this.nicknameLength = nicknameLength;
    }

    public int getPacketLimit() {
        return packetLimit;
    }

    public void setPacketLimit(int packetLimit) {
        this.packetLimit = packetLimit;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Kind of content pushed to the band; the value is the type byte of its packets.
     */
    public enum ContentType {
        PHONE(0x01), SMS(0x02), WECHAT(0x03), QQ(0x04), SINA(0x05), FACEBOOK(0x06), TWITTER(0x07), FLICKR(0x08),
        LINKEDIN(0x09), WHATSAPP(0x0A), LINE(0x0B), INSTAGRAM(0x0C), SNAPCHAT(0x0D), SKYPE(0x0E), GMAIL(0x0F), OTHER(0x10);

        /**
         * Each code is given explicitly, so reordering or inserting constants leaves other codes
         * unchanged. Use getValue, not ordinal, for the type byte: PHONE, for example, has ordinal
         * 0 but code 0x01.
         */
        private final byte value;

        ContentType(int value) {
            // All codes run from 0x01 to 0x10, well inside a signed byte, so the cast loses
            // nothing.
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    @Override
    public String toString() {
        return "ContentSetting{" +
                "totalPackages=" + totalPackages +
                ", nicknameLength=" + nicknameLength +
                ", packetLimit=" + packetLimit +
                ", contentType=" + contentType +
                '}';
    }
}
