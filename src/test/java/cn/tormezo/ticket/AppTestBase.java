/*
 * Base for Robolectric tests. Before each test it starts a fresh TravelBackend and points
 * AppConfig.root and debugRoot at it. After each test it logs out, resets global flags and the
 * EventBus default instance, and stops the backend. Helpers create backend accounts, log them in
 * as the app does, and pump the main looper.
 */
package cn.tormezo.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.bean.UserInfo;
import cn.tormezo.ticket.stub.TravelBackend;
import cn.tormezo.ticket.utils.UserManager;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in on 127.0.0.1 for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected TravelBackend backend;
    protected BaseApp app;

    @Before
    public void startBackend() throws Exception {
        backend = new TravelBackend();
        // Set before any activity is built, so every request in the test goes to this backend.
        AppConfig.root = backend.root();
        AppConfig.debugRoot = backend.root() + "/debug";
        app = (BaseApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() throws Exception {
        // Logout clears the stored user and the cookies, so the next test starts logged out.
        UserManager.getInstance().logout();
        UserManager.isDebug = false;
        AppConfig.enabled = false;
        // EventBus.getDefault caches its instance in this static field; nulling it by reflection
        // drops the subscribers registered during this test.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        backend.stop();
    }

    /** An account of the stand-in with a user, a company and the given product permissions. */
    protected TravelBackend.Account account(String username, String password, Integer... permissions) {
        TravelBackend.Account account = new TravelBackend.Account();
        account.cid = "C01";
        account.username = username;
        account.password = password;
        // The aid becomes part of the push message key, so each username gets its own message
        // list.
        account.userInfo.put("aid", "a-" + username);
        account.userInfo.put("name", "张三");
        account.userInfo.put("dept_name", "市场部");
        account.userInfo.put("head_img_url", backend.root() + "/avatar.png");
        account.companyInfo.put("cid", "C01");
        account.companyInfo.put("cname", "示例科技");
        account.companyInfo.put("service_tel", "4000000000");
        account.permissions.addAll(Arrays.asList(permissions));
        backend.addAccount(account);
        return account;
    }

    /** Logs the account in as the login screen does with a 200 reply. */
    protected UserInfo logIn(TravelBackend.Account account) {
        Gson gson = new Gson();
        // Round-trips the backend's user through JSON to get a UserInfo with the same fields the
        // login reply would carry.
        UserInfo user = gson.fromJson(gson.toJson(backend.userOf(account.username)), UserInfo.class);
        UserManager.getInstance().login(user, 0);
        return user;
    }

    /** Runs the main thread until the condition holds, for five seconds at most. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 passes of 20 ms give the five seconds, and each pass also runs due main-thread
        // tasks, so callbacks from background requests can land.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }
}
