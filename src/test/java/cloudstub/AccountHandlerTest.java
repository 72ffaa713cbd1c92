/*
 * Runs the account jobs against a CloudServer started once for the class. Each test goes through
 * CloudClient, which posts form fields and sends accessToken whenever its token is set. The tests
 * cover the token lifecycle (register, log in, refresh, log out) and the error codes for a wrong
 * password, an unknown account and missing fields. They also check that a wrong verification code
 * registers nothing, that a password change needs the old password, and that rebinding a phone
 * number moves the login to the new number.
 */
package cloudstub;

import static cloudstub.CloudClient.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Account jobs against the cloud stand-in, in the request shapes of LoginApi, PasswordApi and RegisterFindPwdApi. */
public class AccountHandlerTest {
    /**
     * The server is shared by every test in the class. This is why each test uses its own account:
     * a reused one would hit ACCOUNT_EXISTS.
     */
    private static CloudServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = CloudServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Login sends md5(md5(password) + appSecret), while registration and password/update send
     * plain md5(password). The two forms must not be mixed up.
     */
    private static String loginPassword(String password) {
        return Store.md5(Store.md5(password) + Store.appSecret());
    }

    @Test
    public void registerLogInRefreshAndLogOut() throws Exception {
        CloudClient c = new CloudClient(server).register("13800000001", "secret1");
        assertEquals(0, code(c.get("/v1/user/get")));

        // Clearing the token means the login request goes out without an accessToken field.
        c.token = null;
        JsonObject login = c.post("/v1/account/login", "account", "13800000001", "password", loginPassword("secret1"));
        assertEquals(0, code(login));
        JsonObject auth = login.getAsJsonObject("data");
        c.token = auth.get("accessToken").getAsString();
        assertEquals("13800000001", c.get("/v1/user/get").getAsJsonObject("data").get("account").getAsString());

        String old = c.token;
        // The refresh call carries only the refreshToken. After it, the old access token must be
        // refused with TOKEN_INVALID.
        c.token = null;
        JsonObject refreshed = c.post("/v1/account/refreshToken", "refreshToken", auth.get("refreshToken").getAsString());
        c.token = refreshed.getAsJsonObject("data").get("accessToken").getAsString();
        assertNotEquals(old, c.token);
        assertEquals(0, code(c.get("/v1/user/get")));
        c.token = old;
        assertEquals(CloudServer.TOKEN_INVALID, code(c.get("/v1/user/get")));

        c.token = refreshed.getAsJsonObject("data").get("accessToken").getAsString();
        // After logout, the same token is refused.
        assertEquals(0, code(c.post("/v1/account/logout")));
        assertEquals(CloudServer.TOKEN_INVALID, code(c.get("/v1/user/get")));
    }

    @Test
    public void wrongPasswordUnknownAccountAndMissingFieldsAreRefused() throws Exception {
        CloudClient c = new CloudClient(server).register("a@example.com", "right");
        c.token = null;
        assertEquals(CloudServer.PASSWORD_WRONG,
                code(c.post("/v1/account/login", "account", "a@example.com", "password", loginPassword("wrong"))));
        assertEquals(CloudServer.ACCOUNT_NOT_EXIST,
                code(c.post("/v1/account/login", "account", "nobody@example.com", "password", loginPassword("right"))));
        // The password field is missing, so the server answers PARAM_ERROR and not PASSWORD_WRONG.
        assertEquals(CloudServer.PARAM_ERROR, code(c.post("/v1/account/login", "account", "a@example.com")));
        // Requesting a registration code for an account that already exists is refused.
        assertEquals(CloudServer.ACCOUNT_EXISTS, code(c.post("/v1/account/register/getVeriCode", "account", "a@example.com")));
        // No token is sent at this point (it was cleared above), so user/get is refused.
        assertEquals(CloudServer.TOKEN_INVALID, code(c.get("/v1/user/get")));
    }

    @Test
    public void aWrongVerificationCodeRegistersNothing() throws Exception {
        CloudClient c = new CloudClient(server);
        c.post("/v1/account/register/getVeriCode", "account", "13800000002");
        // Picks a code that is sure to differ from the one issued: 111111 if the server issued
        // 000000, otherwise 000000.
        String wrong = server.lastVeriCode("13800000002").equals("000000") ? "111111" : "000000";
        assertEquals(CloudServer.VERI_CODE_WRONG,
                code(c.post("/v1/account/register/checkVeriCode", "account", "13800000002", "code", wrong)));
        // The random value was never issued by a successful checkVeriCode, so setAccount is
        // refused as well.
        assertEquals(CloudServer.VERI_CODE_WRONG, code(c.post("/v1/account/register/setAccount",
                "account", "13800000002", "password", Store.md5("p"), "random", "guess")));
        // Both steps failed, so the account does not exist.
        assertEquals(CloudServer.ACCOUNT_NOT_EXIST,
                code(c.post("/v1/account/login", "account", "13800000002", "password", loginPassword("p"))));
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        CloudClient c = new CloudClient(server).register("13800000003", "old");
        // The old password is checked before the new one is stored.
        assertEquals(CloudServer.PASSWORD_WRONG, code(c.post("/v1/account/password/update",
                "oldPassword", Store.md5("nope"), "password", Store.md5("new"))));
        assertEquals(0, code(c.post("/v1/account/password/update",
                "oldPassword", Store.md5("old"), "password", Store.md5("new"))));
        c.token = null;
        assertEquals(0, code(c.post("/v1/account/login", "account", "13800000003", "password", loginPassword("new"))));
    }

    @Test
    public void aChangedPhoneSignsInOnlyByTheNewNumber() throws Exception {
        CloudClient c = new CloudClient(server).register("13800000004", "pw");
        // Asks for a code for the new number, then binds it with that code. The same password then
        // works only with the new number.
        c.post("/v1/account/bind/getVeriCode", "account", "13800000005");
        assertEquals(0, code(c.post("/v1/account/bind/setAccount",
                "account", "13800000005", "code", server.lastVeriCode("13800000005"))));
        c.token = null;
        assertEquals(CloudServer.ACCOUNT_NOT_EXIST,
                code(c.post("/v1/account/login", "account", "13800000004", "password", loginPassword("pw"))));
        assertEquals(0, code(c.post("/v1/account/login", "account", "13800000005", "password", loginPassword("pw"))));
    }
}
