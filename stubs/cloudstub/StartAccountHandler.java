package cloudstub;

/**
 * For the start command: an account that already exists at the cloud when the app starts, as on the real cloud,
 * so that the login screen can sign in without a sign-up first. {@code -Dslzn.cloud.account=<phone>:<password>}
 * registers it through the account service's own sign-up steps (code, check, set account; the password stored as
 * the app sends it, MD5 hex); several, comma-separated, are each registered. Without the property nothing is registered.
 */
class StartAccountHandler {
    private final CloudServer server;

    StartAccountHandler(CloudServer server) {
        this.server = server;
    }

    void register() {
        for (String spec : System.getProperty("slzn.cloud.account", "").split(",")) {
            int colon = spec.indexOf(':');
            if (colon > 0) register(spec.substring(0, colon), spec.substring(colon + 1));
        }
    }

    private void register(String account, String password) {
        call("/account/register/getVeriCode", "account", account);
        Object random = call("/account/register/checkVeriCode", "account", account,
                "code", server.lastVeriCode(account));
        call("/account/register/setAccount", "account", account, "password", Store.md5(password),
                "random", String.valueOf(random));
        System.out.println("cloudstub: account " + account + " is registered");
    }

    private Object call(String tail, String... kv) {
        CloudServer.Req r = new CloudServer.Req();
        r.path = tail;
        r.method = "POST";
        for (int i = 0; i < kv.length; i += 2) r.params.put(kv[i], kv[i + 1]);
        return server.routeFn(tail).handle(r);
    }
}
