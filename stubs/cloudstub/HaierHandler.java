package cloudstub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in of the platform's Haier gateway token service (haier HaierApi.requestToken, its host pointed here by the
 * system property slzn.cloud): each request gets a new access token for the device gateway, which HaierSDK hands to
 * uSDK (connectToGateway). The request carries no account, so none is looked up.
 */
class HaierHandler {
    private final CloudServer server;

    HaierHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        server.route("/apigateway/haier/api/haier/token", false, r -> {
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
            return token;
        });
    }
}
