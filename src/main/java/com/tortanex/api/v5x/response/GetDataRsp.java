package com.tortanex.api.v5x.response;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Response carrying a product's current values as a string-to-string map, plus a readable form for
 * logs.
 */
public class GetDataRsp extends BaseRsp<GetDataRsp.Data> {
    public static class Data {
        public int productId;
        public String tslType;
        public Map<String, String> data;

        @NonNull
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("{");
            // A null map is treated like an empty one, so the inner part prints as {}.
            if(data != null) {
                for (String key : data.keySet()) {
                    sb.append(key)
                            .append(":")
                            .append(data.get(key))
                            .append(", ");
                }
            }

            // Removes the separator left after the last entry: the map {a=1} prints as {a:1}.
            // Entries follow the map's own iteration order.
            if(sb.toString().endsWith(", ")) {
                sb.delete(sb.length() - 2, sb.length());
            }
            sb.append("}");

            return "{" +
                    "productId:" + productId +
                    ", tslType:" + tslType +
                    ", data:" + sb.toString() +
                    "}";
        }
    }
}
