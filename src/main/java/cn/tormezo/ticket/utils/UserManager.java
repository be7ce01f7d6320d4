/*
 * Holds the logged-in user in a lazily created singleton and mirrors it to settings as JSON and to
 * the web view's cookie store. login and logout change the field, then the store, then tell
 * BaseApp through updateUserSession. autoLogin restores from the store at start and then checks
 * the session with the server, whose reply goes back through login or logout.
 */
package cn.tormezo.ticket.utils;

import android.webkit.CookieManager;

import cn.tormezo.ticket.AppConfig;
import cn.tormezo.ticket.api.ApiService;
import cn.tormezo.ticket.api.RequestListener;
import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.bean.BaseBean;
import cn.tormezo.ticket.bean.UserInfo;

import com.google.gson.Gson;

/**
 * The logged-in user, kept as JSON in SettingsStore so that it survives a restart.
 */
public class UserManager {

    /**
     * Test mode: the H5 pages come from AppConfig.debugRoot.
     */
    public static boolean isDebug = false;

    private static final String USER_KEY = "current_user";
    private static final Gson GSON = new Gson();

    /**
     * Null means logged out; isLoggedIn and getCurrentUser read only this field, not the store.
     */
    private UserInfo currentUser;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void login(UserInfo user, int loginType) {
        currentUser = user;
        SettingsStore.putString(USER_KEY, GSON.toJson(user));
        BaseApp.updateUserSession();
    }

    public void logout() {
        currentUser = null;
        SettingsStore.remove(USER_KEY);
        clearCookies();
        BaseApp.updateUserSession();
    }

    /**
     * Restores the kept user, then asks the server whether its session still stands: a 200 reply
     * replaces the user, another code logs out.
     */
    public void autoLogin() {
        String json = SettingsStore.getString(USER_KEY, "");
        // An empty or missing entry leaves the user null, and BaseApp is told before any network
        // call, so the app starts from the stored state.
        currentUser = ResourceUtils.isEmpty(json) ? null : GSON.fromJson(json, UserInfo.class);
        BaseApp.updateUserSession();
        if (currentUser == null) {
            return;
        }
        ApiService.getInstance().loginWithSession(new RequestListener<BaseBean<UserInfo>>() {
            @Override
            public void onSuccess(BaseBean<UserInfo> response) {
                if (response.code == 200) {
                    login(response.data, 0);
                } else {
                    logout();
                }
            }

            @Override
            public void onError(Object error) {
            }
        });
    }

    public void syncCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Needs a logged-in user, since currentUser is read without a null check; the token goes
        // in as an app-token cookie for AppConfig.root.
        cookieManager.setCookie(AppConfig.root, "app-token=" + currentUser.getApp_token());
        cookieManager.flush();
    }

    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Holder idiom: the JVM builds the instance once, when getInstance first loads this class.
     */
    private static class InstanceHolder {
        private static final UserManager INSTANCE = new UserManager();
    }
}
