/*
 * Holds the QR code string for a QR code bind, plus the brand, base URL and timeout from
 * BaseBindInfo. Instances come from the nested Builder, whose copy constructor lets a caller
 * change one field of an existing info.
 */
package com.galdarix.uhome.usdk.bind;

public class QRCodeBindInfo extends BaseBindInfo {

    private String qrCode;

    private QRCodeBindInfo(Builder builder) {
        super(builder.brand, builder.baseUrl);
        setTimeout(builder.timeout);
        // Not checked here; a Builder that never calls setQrCode yields null.
        this.qrCode = builder.qrCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public static final class Builder extends BaseBindInfo.BaseBuilder<Builder> {

        private String qrCode;

        public Builder() {
            qrCode = null;
        }

        public Builder(QRCodeBindInfo bindInfo) {
            super(bindInfo);
            qrCode = bindInfo.qrCode;
        }

        public Builder setQrCode(String qrCode) {
            this.qrCode = qrCode;
            return this;
        }

        public QRCodeBindInfo build() {
            return new QRCodeBindInfo(this);
        }
    }

}
