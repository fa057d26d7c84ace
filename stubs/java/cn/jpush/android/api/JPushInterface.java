// Stand-in for the part of the JPush Android SDK that this app calls (JpushReceiver), written from
// its callers: only the broadcast action and extra names, as string constants. The action strings
// are the ones in the manifest's intent filter for JpushReceiver.
package cn.jpush.android.api;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    /** String: the device's registration id (ACTION_REGISTRATION_ID) */
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** String: a custom message's text (ACTION_MESSAGE_RECEIVED) */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** int: the notification id */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** String: the push's extra fields as a JSON object */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** boolean: connected or not (ACTION_CONNECTION_CHANGE) */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private JPushInterface() {
    }
}
