/*
 * Builds the string commands for one hub and passes each to DeviceManager's sendDownCommand with
 * the did given at construction. A command is either a fixed four-digit code sent as it is, or a
 * two-digit prefix followed by a body passed through YKTools.encode with argument 5. JSON bodies
 * are first made with Gson from the model objects. Many public methods only forward to another
 * method here, so the code that goes out is set by the method they call. Only bind sends more than
 * one command, and it relies on their order.
 */
package com.dorlavex.yaokansdk.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorlavex.yaokansdk.model.HardDeleteRc;
import com.dorlavex.yaokansdk.model.HardDownloadRc;
import com.dorlavex.yaokansdk.model.HardSendCode;
import com.dorlavex.yk.YKTools;

/**
 * 拼装并发送设备指令
 */
class DeviceCommands {
    private String mac;
    private String did;

    /**
     * Three fixed hex bodies: buildCommand uses the first, and sendMode and sendModeReset choose
     * between the second and third by sign.
     */
    public final static String fixedPayloadPrimary = "0066EC1D70801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C1FF8211062120F0A9F6C2929C00802531800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1050C00F000230008A183F7F";

    public final static String fixedPayloadSecondary = "0066EC1D70801408910202D0AEE0350000F410E2422000814260481B424A961A3FF0631063120B089F6C2929C00401532000B4000001000022080055060000000023A421540006000000000000000060FF00001F1050A117000030008A187F7F";

    public final static String fixedPayloadTertiary = "0066EC1D30801408910202D0AEE0350000F410E2422000814271CE1C425B1C1C9DD879102C210F0A1F7D2920E06800532800B40000010000220400AA060000000091D391D3051F010000000003FFFF60FF00001F1070033F000030008A18FF7F";

    static final String CMD_QUERY = "2101";
    static final String CMD_QUERY_ALT = "2102";
    static final String CMD_STOP = "4301";
    static final String CMD_ACK_OFF_STATE = "1901";
    static final String CMD_ACK_OFF = "1900";
    public static final String CMD_ACK_ON = "1902";
    private static String prefixZero7 = "07";
    static final String CMD_RESUME = "1101";
    static final String CMD_PAUSE = "1100";
    static final String CMD_RESET = "1200";
    static final String CMD_RESET_ALT = "1201";
    static final String CMD_APP_LOGIN = "2002";
    static final String CMD_LOGOUT = "2003";
    static final String CMD_MODE_QUERY = "4302";
    static final String CMD_MODE_CHANGE = "2301";
    private static String prefixAppAuth = "50";
    private static String prefixDownload = "51";
    private static String prefixSendCode = "52";
    private static String prefixReserved53 = "53";
    private static String prefixDelete = "54";


    public DeviceCommands(String did) {
        this.did = did;
    }

    public DeviceCommands(String mac, String did) {
        this.mac = mac;
        this.did = did;
    }

    //sex 为 "23" 时使用包头 08，否则使用 07
    public static String buildCommand(int key, String code, String sex) {
        // sex must not be null, because equals is called on it.
        String prefix = !sex.equals("23") ? "07" : "08";
        // keyBit grows by 6 for each key: key 1 gives 13, key 2 gives 19, key 3 gives 25.
        int keyBit = (key - 1) * 6 + 13;

        // With key 2 this appends 19, FFFE0102, 00, the code and 0401. A key of 10 or more puts
        // two digits after 010, so every later field moves along.
        String finalString = fixedPayloadPrimary + String.valueOf(keyBit) + "FFFE010" + key + "00" + code + "0401";

        // Carriage returns and line feeds are removed from the encoded text, so the returned
        // command holds no line break.
        String encodeCode = new YKTools().encode(5, finalString).replaceAll("\r", "").replaceAll("\n", "");

        // Nothing is sent here; the caller gets the prefixed string and must send it.
        return prefix + encodeCode;
    }

    public void sendQuery() {
        send(CMD_QUERY);
    }

    public void deleteDevice(String mac) {
        // The second field of the delete body is always 01.
        HardDeleteRc dc = new HardDeleteRc(mac, "01");
        Gson gs = new Gson();
        String json = gs.toJson(dc), aesCode = new YKTools().encode(5,json);
        send(prefixDelete + aesCode);
    }

    public void sendReset() {
        send(CMD_MODE_CHANGE);
    }

    public void sendEncoded(String payload) {
        // The payload is encoded directly under prefix 51, with no JSON wrapper and no mac, unlike
        // sendDownload.
        send(prefixDownload + new YKTools().encode(5, payload));
    }

    public void sendDownload(String mac, String payload) {

        // The body is Gson JSON holding mac and payload, encoded and sent under the same prefix 51
        // as sendEncoded.
        HardDownloadRc dc = new HardDownloadRc(mac, payload);

        Gson gs = new Gson();
        String json = gs.toJson(dc), aesCode = new YKTools().encode(5, json);
        send(prefixDownload + aesCode);
    }


    public void sendRestart() {
        send(CMD_APP_LOGIN);
    }

    public void setEnabled(boolean enabled) {
        // true sends 1901 and false sends 1900.
        send(enabled ? CMD_ACK_OFF_STATE : CMD_ACK_OFF);
    }

    public void sendAck() {
        send(CMD_ACK_ON);
    }

    public void sendAppCredentials() {
        // The static Yaokan credentials are read at call time; string concatenation turns a null
        // value into the text null.
        String toEncString = "appId=" + Yaokan.appId + "&appSecret=" + Yaokan.appSecret;
        String encoded = new YKTools().encode(5, toEncString);
        send(prefixAppAuth + encoded);
    }

    public void sendClose() {
        send(CMD_LOGOUT);
    }

    public void sendModeReset(int sign) {
        String stateReset;

        // Signs 3066 and 3145 choose the third fixed body and 3175 the second. Either way 00 is
        // appended and the result goes out under prefix 15. Any other sign sends plain 1200 with
        // nothing encoded.
        switch (sign) {
            case 3066:
            case 3145:
                stateReset = fixedPayloadTertiary + "00";
                break;

            case 3175:
                stateReset = fixedPayloadSecondary + "00";
                break;

            default:
                send(CMD_RESET);
                return;
        }

        send("15" + new YKTools().encode(5, stateReset));
    }

    public void sendMode(int sign) {
        String stateChange;

        // The choice works as in sendModeReset, but the body ends in 01 and the fallback is 1201.
        // startRfStudy passes 0, so it always takes the fallback.
        switch (sign) {
            case 3066:
            case 3145:
                stateChange = fixedPayloadTertiary + "01";
                break;

            case 3175:
                stateChange = fixedPayloadSecondary + "01";
                break;

            default:
                send(CMD_RESET_ALT);
                return;
        }

        send("15" + new YKTools().encode(5, stateChange));
    }


    public void sendCode(String code) {
        // TextUtils.isEmpty is true for both null and empty, and either case sends 1201. Otherwise
        // 01 is appended before encoding: code AB is encoded as AB01.
        if (!TextUtils.isEmpty(code)) {
            String asd = new YKTools().encode(5, code + "01");
            send("15" + asd);
        } else {
            send(CMD_RESET_ALT);
        }

    }

    void send(String payload) {
        // Every command in this class ends here. The did set at construction picks the target, and
        // the payload is passed on unchanged.
        DeviceManager.getInstance().sendDownCommand(did, payload);
    }

    public void sendSendCode(String mac, int codeId) {
        // codeId goes into the JSON body as its decimal text.
        HardSendCode code = new HardSendCode(mac, "" + codeId);
        Gson gs = new Gson();
        String json = gs.toJson(code), aesCode = new YKTools().encode(5, json);
        send(prefixSendCode + aesCode);
    }

    public void sendRaw46(String payload) {
        // Bodies sent under 46 and 44 are not encoded.
        send("46" + payload);
    }

    public void sendRaw44(String payload) {
        send("44" + payload);
    }

    public void sendPowerOn() {
        // sendPowerOn sends 1100 and sendPowerOff sends 1101.
        send(CMD_PAUSE);
    }

    public void sendPowerOff() {
        send(CMD_RESUME);
    }

    public void sendQueryAlt() {
        send(CMD_QUERY_ALT);
    }

    public void sendStateReset() {
        send(CMD_MODE_QUERY);
    }

    public void sendStop() {
        send(CMD_STOP);
    }

    /** Sends an RF body as it is, with the raw prefix 44. */
    public void sendRf(String rfBody) {
        sendRaw44(rfBody);
    }

    /** Puts the hub into RF learning. */
    public void startRfStudy() {
        sendMode(0);
    }

    /** Asks the hub who it is. */
    public void queryDevice() {
        sendQuery();
    }

    /** Asks the hub for its state. */
    public void queryStatus() {
        sendQueryAlt();
    }

    /** Asks the hub for its hardware info. */
    public void queryInfo() {
        sendStateReset();
    }

    /** Asks the hub for the remotes it holds. */
    public void requestRemoteList() {
        sendAck();
    }

    /** Asks for the remotes, all of them or those not yet synced. */
    public void requestRemotes(boolean all) {
        setEnabled(all);
    }

    public void refresh() {
        sendRestart();
    }

    /** Sends the remote's brand id, JSON with the hub's did, prefix 53. */
    public void sendBid(int bid) {
        // The JSON is built by concatenation, holds only bid, and is sent under 53 without
        // encoding.
        send(prefixReserved53 + "{\"bid\":" + bid + "}");
    }

    /** Sends the app's credentials to the hub, bound to its mac. */
    public void sendKey() {
        sendAppCredentials();
    }

    /** Binds the hub: its credentials first, then a query so it reports in. */
    public void bind() {
        // Both commands go out one after the other; the query does not wait for any reply to the
        // credentials.
        sendAppCredentials();
        sendQuery();
    }

    public void setSetting(String code) {
        sendCode(code);
    }

    public void queryAirOrder(String code) {
        sendRaw46(code);
    }

}
