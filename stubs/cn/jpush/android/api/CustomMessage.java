// Stand-in for JPush's cn.jpush.android.api.CustomMessage (the Android push client is not served
// by the registry): a pass-through message as the push receiver gets it.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', extra='" + extra + "'}";
    }
}
