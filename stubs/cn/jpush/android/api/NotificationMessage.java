// Stand-in for JPush's cn.jpush.android.api.NotificationMessage (the Android push client is not
// served by the registry): a notification as the push receiver gets it.
package cn.jpush.android.api;

public class NotificationMessage {
    public int notificationId;
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
    public String deeplink;

    @Override
    public String toString() {
        return "NotificationMessage{notificationId=" + notificationId + ", title='" + notificationTitle
                + "', content='" + notificationContent + "', deeplink='" + deeplink + "'}";
    }
}
