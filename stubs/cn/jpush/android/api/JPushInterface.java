// Stand-in for the JPush SDK's JPushInterface, not the real one. There is no push server here, so the
// device never gets a registration id (null) unless a test gives one with setRegistrationID.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String registrationID;

    public static String getRegistrationID(Context context) {
        return registrationID;
    }

    // For tests only: what the push server would have handed out.
    public static void setRegistrationID(String id) {
        registrationID = id;
    }

    // No push server to tell the alias to.
    public static void setAlias(Context context, int sequence, String alias) {
    }

    /**
     * Empty here, while the JPush SDK uses onResume and onPause for its usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
