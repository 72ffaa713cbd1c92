/*
 * Holds only the nested ResultBean, a pair of code and data with getters but no setters.
 */
package com.dorlavex.yaokansdk.model;

public class ReceiveModeResult {
    public static class ResultBean {
        private String code;
        private String data;

        public String getCode() {
            return code;
        }

        public String getData() {
            return data;
        }
    }
}
