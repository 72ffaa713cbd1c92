/*
 * Parses a reply that carries a bid, a tid and a list of rids entries, as in the sample in the
 * field comment. Gson fills the outer object and builds one RidsBean for each array element. Each
 * RidsBean holds a number, an rfModel string and an rid, all matched through @SerializedName keys.
 */
package com.dorlavex.yaokansdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateGfskResult {

    /**
     * bid : 114
     * tid : 4
     * rids : [{"num":1,"rfModel":"0100181401FE0000","rid":"0100181401FE0001"},{"num":2,"rfModel":"0100181401FE0002","rid":"0100181401FE0003"}]
     */

    @Expose
    @SerializedName("bid")
    private String bid;
    /**
     * Like bid, tid is a String field even though the sample gives a number; Gson's string adapter
     * reads a JSON number as its text, so 4 becomes "4".
     */
    @Expose
    @SerializedName("tid")
    private String tid;
    /**
     * This stays null when the reply has no rids key, so callers that loop over getRids need to
     * handle null.
     */
    @Expose
    @SerializedName("rids")
    private List<RidsBean> rids;

    public String getBid() {
        return bid;
    }

    public List<RidsBean> getRids() {
        return rids;
    }

    public String getTid() {
        return tid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setRids(List<RidsBean> rids) {
        this.rids = rids;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * One element of rids: num is read as an int, while rfModel and rid stay strings.
     */
    public static class RidsBean {
        /**
         * num : 1
         * rfModel : 0100181401FE0000
         * rid : 0100181401FE0001
         */

        @Expose
        @SerializedName("num")
        private int num;
        @Expose
        @SerializedName("rfModel")
        private String rfModel;
        @Expose
        @SerializedName("rid")
        private String rid;

        public int getNum() {
            return num;
        }

        public String getRfModel() {
            return rfModel;
        }

        public String getRid() {
            return rid;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setRfModel(String rfModel) {
            this.rfModel = rfModel;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }
    }
}
