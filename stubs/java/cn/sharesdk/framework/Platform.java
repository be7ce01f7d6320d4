// Stand-in for a ShareSDK platform (sign-in service, not served). No client app is reachable:
// authorize() answers onCancel unless a test has set an authorized user with setAuthorizedUser.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Empty here; in ShareSDK, true turns off sign-in through the client app.
     */
    public void SSOSetting(boolean disable) {
    }

    /**
     * Always false here; ShareSDK answers whether the client app is installed.
     */
    public boolean isClientValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * For tests: the user that the next authorize() reports, or null to cancel again.
     */
    public void setAuthorizedUser(String userId, String nickname, String icon, String gender) {
        if (userId == null) {
            db = null;
            return;
        }
        db = new PlatformDb();
        db.put("userID", userId);
        db.put("unionid", userId);
        db.put("nickname", nickname);
        db.put("icon", icon);
        db.put("gender", gender);
    }

    public void authorize() {
        if (listener == null) {
            return;
        }
        if (db == null) {
            listener.onCancel(this, ACTION_AUTHORIZING);
        } else {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }
}
