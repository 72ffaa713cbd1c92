/*
 * Holds the parsed initialization reply: a status, a message and a list of per-app entries, each
 * with app id, secret, service type and rsaKey string.
 */
package rich;

import java.util.List;

public class InitBean {
    public String status ;
    public String msg    ;
    public List<AppInfo> info     ;

    @Override
    public String toString() {
        return "InitBean{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", info=" + info +
                '}';
    }

    /**
     * AuthManager reads only appId and appSecret from an entry.
     */
    public static class AppInfo{
        public String  appId      ;
        public String  appSecret  ;
        public int     serviceType;
        public String  rsaKey     ;

        @Override
        public String toString() {
            return "Info{" +
                    "appId='" + appId + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", serviceType=" + serviceType +
                    ", rsaKey='" + rsaKey + '\'' +
                    '}';
        }
    }


}
