/*
 * Holds the string keys the bind flows use to read and write the shared Bundle extras, plus option
 * keys that callers can put into the same extras to change how the flows behave.
 */
package com.meltezo.coap;

public class Constants {
    public static final int defaultSize = 50;

    public static class Key {
        public static final String timeout = "key.timeout";
        public static final String coapResp = "key.coap.resp";
        public static final String message = "key.message";
        public static final String deviceProductBean = "key.device.product.bean";
        public static final String productIcon = "key.product.icon";
        public static final String deviceIdentifier = "key.device.identifier";
    }

    /**
     * forceBind is read as a boolean that defaults to false; the dialog offset is read as an int,
     * and the default of -1 means no offset.
     */
    public static class OptionsKey {
        public static final String forceBind = "options.key.force.bind";
        public static final String confirmDialogBottomOffset = "options.key.confirm.dialog.bottom.offset";
    }
}
