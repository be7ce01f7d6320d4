/*
 * Exercises the home screen against TravelBackend: the header and badge, menu items driven by
 * product permissions, the car item's session check, and taps while logged out. It also covers
 * order cards, banner ads, news rows, the update dialog and the back key. Activities are built
 * with Robolectric, and results are read from started intents, toasts, shown dialogs and drawable
 * resource names. Steps that wait on a network reply use await; the others assert right after the
 * click.
 */
package cn.tormezo.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tormezo.ticket.activity.HomeActivity;
import cn.tormezo.ticket.activity.LoginActivity;
import cn.tormezo.ticket.activity.PersonalActivity;
import cn.tormezo.ticket.activity.PushMessageListActivity;
import cn.tormezo.ticket.activity.WebViewDetailActivity;
import cn.tormezo.ticket.activity.WebViewDetailActivity2;
import cn.tormezo.ticket.api.ApiService;
import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.bean.PushBean;
import cn.tormezo.ticket.stub.StartApp;
import cn.tormezo.ticket.stub.TravelBackend;
import cn.tormezo.ticket.view.cards.ShareCardView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * Returns only the activity; tests that need lifecycle calls use homeController instead.
     */
    private HomeActivity home() throws Exception {
        return homeController().get();
    }

    /**
     * Location permissions are granted on the app shadow before setup, and StartApp.settle runs
     * after it, so the returned activity is already created, started and resumed.
     */
    private ActivityController<HomeActivity> homeController() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        StartApp.settle();
        return controller;
    }

    private static String iconOf(View item) {
        // Compares resource names rather than drawables, so a disabled item shows up as its dis_
        // prefixed icon name.
        ImageView icon = (ImageView) item.findViewById(R.id.icon_img);
        return item.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    private static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String nextStarted(android.app.Activity activity) {
        // Consumes the next started intent, which must exist; a missing url extra prints as
        // "null", which the tests use for screens opened without one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName() + " " + intent.getStringExtra("url");
    }

    private static Map<String, Object> order(int type, int status) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("type", type);
        // The order number follows the type, so order(4, 9) is N4, the number the card taps open.
        order.put("order_no", "N" + type);
        order.put("total_money", 12.5);
        order.put("person_names", "张三");
        order.put("go_segment", "北京-上海");
        order.put("traffic_num", 2);
        order.put("hotel_num", 3);
        order.put("status", status);
        order.put("status_des", "待出行");
        return order;
    }

    @Test
    public void headerShowsTheCompanyAndBadgeAndOpensTheUsersScreens() throws Exception {
        TravelBackend.Account account = account("li", "pw", 1);
        HomeActivity home = home();
        // Logged out, both the avatar and the message icon lead to login.
        home.findViewById(R.id.avatar).performClick();
        assertEquals(LoginActivity.class.getName() + " null", nextStarted(home));
        home.findViewById(R.id.home_msg).performClick();
        assertEquals(LoginActivity.class.getName() + " null", nextStarted(home));

        logIn(account);
        // A fresh PushBean counts as unread, which gives the badge its 1.
        BaseApp.pushMessageManager.addPushMessage(new PushBean());
        // A second activity is built after login; the permissions granted by the earlier home()
        // call still hold on the app.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_titile).getVisibility());
        assertEquals("示例科技", textOf(home.getWindow().getDecorView(), R.id.nav_titile));
        assertEquals(View.GONE, home.findViewById(R.id.home_logo).getVisibility());
        assertEquals("1", textOf(home.getWindow().getDecorView(), R.id.msg_number));
        home.findViewById(R.id.avatar).performClick();
        assertEquals(PersonalActivity.class.getName() + " null", nextStarted(home));
        home.findViewById(R.id.home_msg).performClick();
        assertEquals(PushMessageListActivity.class.getName() + " null", nextStarted(home));

        cn.tormezo.ticket.utils.UserManager.getInstance().logout();
        // Pause and resume make the screen re-read the logged-out state, hiding the badge and
        // showing the logo again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_logo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.msg_number).getVisibility());
    }

    @Test
    public void menuFollowsTheUsersProductPermissions() throws Exception {
        // With permissions 1, 4 and 7, bt1, bt5 and bt4 are enabled while bt2 and bt7 are
        // disabled.
        logIn(account("li", "pw", 1, 4, 7));
        HomeActivity home = home();
        assertEquals("home_main_icon_5", iconOf(home.findViewById(R.id.bt1)));
        assertEquals("dis_home_main_icon_6", iconOf(home.findViewById(R.id.bt2)));
        assertEquals("home_main_icon_1", iconOf(home.findViewById(R.id.bt5)));
        assertEquals("dis_home_main_icon_3", iconOf(home.findViewById(R.id.bt7)));
        assertEquals("首汽用车", textOf(home.findViewById(R.id.bt4), R.id.menu_txt));
        assertEquals("home_main_icon_8", iconOf(home.findViewById(R.id.bt4)));
        assertEquals(home.getResources().getColor(R.color.home_menu_txt_gray),
                ((TextView) home.findViewById(R.id.bt2).findViewById(R.id.menu_txt)).getCurrentTextColor());

        // A disabled item only shows a toast and starts nothing.
        home.findViewById(R.id.bt2).performClick();
        assertEquals("尚未开通该产品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.bt1).performClick();
        assertEquals(WebViewDetailActivity.class.getName() + " " + AppConfig.root + "/domair/airbook/toQuery",
                nextStarted(home));

        backend.carPageUrl = AppConfig.root + "/car/home";
        // The car page URL comes from a backend request, so the test waits for the intent before
        // reading it.
        home.findViewById(R.id.bt4).performClick();
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(WebViewDetailActivity.class.getName() + " " + AppConfig.root + "/car/home", nextStarted(home));
    }

    @Test
    public void carItemNeedsPermissionSixOrSevenAndAValidSession() throws Exception {
        TravelBackend.Account account = account("li", "pw", 6);
        logIn(account);
        HomeActivity home = home();
        // With permission 6 alone the car item keeps the plain label; with 7 it carries the other
        // label, as in the previous test.
        assertEquals("用车", textOf(home.findViewById(R.id.bt4), R.id.menu_txt));
        assertEquals("home_main_icon_8", iconOf(home.findViewById(R.id.bt4)));

        // Dropping the token on the backend makes the car request fail its session check, which
        // shows a login toast and opens nothing.
        backend.dropSession(cn.tormezo.ticket.utils.UserManager.getInstance().getCurrentUser().getApp_token());
        home.findViewById(R.id.bt4).performClick();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
        // A network failure shows a message too.
        AppConfig.root = "http://127.0.0.1:1";
        home.findViewById(R.id.bt4).performClick();
        await(() -> "未知异常".equals(ShadowToast.getTextOfLatestToast()));
        // Restores the root for the rest of the test.
        AppConfig.root = backend.root();

        // Clearing permissions and logging in again changes the user the click reads, but the icon
        // keeps its enabled look until refreshMenus redraws the menu.
        account.permissions.clear();
        logIn(account);
        home.findViewById(R.id.bt4).performClick();
        assertEquals("尚未开通该产品", ShadowToast.getTextOfLatestToast());
        ((cn.tormezo.ticket.view.HomeMenuListView) home.findViewById(R.id.menuList)).refreshMenus();
        assertEquals("dis_home_main_icon_8", iconOf(home.findViewById(R.id.bt4)));
    }

    @Test
    public void loggedOutMenuAndCardsLeadToLogin() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.bt3).performClick();
        assertEquals(LoginActivity.class.getName() + " null", nextStarted(home));
        // Card taps go through touch events on the pager, not performClick.
        tapCard(home.findViewById(R.id.slide_viewPager), 0);
        assertEquals(LoginActivity.class.getName() + " null", nextStarted(home));
        // A tap on cards that have no data yet opens nothing.
        tapCard(new ShareCardView(home).findViewById(R.id.slide_viewPager), 0);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A tap whose finger drifts down by the given pixels. */
    private static void tapCard(View pager, float drift) {
        long now = SystemClock.uptimeMillis();
        // All three events share the same downTime and x of 10; the up comes 50 ms after the down,
        // and only the y position drifts.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 10 + drift, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10 + drift, 0));
    }

    private static View card(ViewPager pager, int position) {
        // Builds the card view straight from the adapter, so its fields can be read without the
        // pager laying out that page.
        return ((ShareCardView.CardAdapter) pager.getAdapter()).buildCard(pager, position);
    }

    @Test
    public void ordersFillTheCardsPaddedToThree() throws Exception {
        backend.orders.add(order(1, 2));
        backend.orders.add(order(4, 9));
        logIn(account("li", "pw", 1));
        HomeActivity home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.slide_viewPager);
        // Two orders are padded with a placeholder to three cards, and the pager starts on the
        // middle one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        View air = card(pager, 0);
        assertEquals("¥12.5", textOf(air, R.id.totalMoneyLabel2));
        assertEquals("北京-上海", textOf(air, R.id.goSegmentLabel2));
        assertEquals("待出行", textOf(air, R.id.right_status_txt));
        View travel = card(pager, 1);
        assertEquals("x2", textOf(travel, R.id.segmentInfoLabel2));
        assertEquals("x3", textOf(travel, R.id.segmentInfoLabel4));
        assertEquals("无行程", textOf(travel, R.id.right_status_txt));
        View placeholder = card(pager, 2);
        // The placeholder card has no money label at all, only the no-trip status.
        assertNull(placeholder.findViewById(R.id.totalMoneyLabel2));
        assertEquals("无行程", textOf(placeholder, R.id.right_status_txt));

        // The current item is 1, so this tap opens the page of the second order, N4.
        tapCard(pager, 0);
        assertEquals(WebViewDetailActivity.class.getName() + " " + AppConfig.root + "/travel/order/mylist/N4",
                nextStarted(home));
        // A 1 px downward drift is still taken as a tap on the same card.
        tapCard(pager, 1);
        assertEquals(WebViewDetailActivity.class.getName() + " " + AppConfig.root + "/travel/order/mylist/N4",
                nextStarted(home));
    }

    @Test
    public void bannerShowsTheServersAdsAndOpensTheTappedOne() throws Exception {
        Map<String, String> ad = new HashMap<>();
        ad.put("img_url", AppConfig.root + "/ad.png");
        ad.put("url", AppConfig.root + "/promo");
        ad.put("title", "春季特惠");
        backend.ads.add(ad);
        logIn(account("li", "pw"));
        // homeController is used here, so the same activity can later be paused and resumed.
        ActivityController<HomeActivity> controller = homeController();
        HomeActivity home = controller.get();
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.banner);
        // The ad pager is the banner's first child and holds one page per ad.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewDetailActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals(AppConfig.root + "/promo", opened.getStringExtra("url"));
        assertEquals("春季特惠", opened.getStringExtra("title"));

        // Logged out from the profile screen, the home screen's placeholder opens nothing.
        Robolectric.buildActivity(PersonalActivity.class).setup().get().findViewById(R.id.login_btn).performClick();
        // Resuming makes the home screen notice the logout; idle then runs any main-thread work
        // queued by the resume before the page is tapped again.
        controller.pause().resume();
        idle();
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void newsShowsTheUsersRowsAndOpensTheirPages() throws Exception {
        TravelBackend.Account account = account("li", "pw");
        Map<String, String> news = new HashMap<>();
        news.put("title", "差旅标准");
        news.put("des", "经济舱");
        news.put("url", AppConfig.root + "/news/1");
        account.news.add(news);
        // The news row belongs only to this account, yet the logged-out list still has a first
        // row, and tapping it leads to login.
        HomeActivity loggedOut = home();
        RecyclerView list = (RecyclerView) loggedOut.findViewById(R.id.home_recyclerview);
        list.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName() + " null", nextStarted(loggedOut));

        logIn(account);
        HomeActivity home = home();
        list = (RecyclerView) home.findViewById(R.id.home_recyclerview);
        // Logged in, the list holds exactly the account's one news row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("经济舱", textOf(list.getChildAt(0), R.id.news_des));
        list.getChildAt(0).performClick();
        assertEquals(WebViewDetailActivity.class.getName() + " " + AppConfig.root + "/news/1", nextStarted(home));
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // upload_status 0 is an optional update; the forced case is covered by the next test.
        backend.version.put("version_code", "1.1.0");
        backend.version.put("upload_status", "0");
        backend.version.put("des", "修复问题");
        home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("最新版本：1.1.0", textOf(dialog.getWindow().getDecorView(), R.id.tv_update_version));
        assertEquals("修复问题", textOf(dialog.getWindow().getDecorView(), R.id.tv_update_describe));
        // Before activity checks are switched on, the market intent counts as started even though
        // nothing handles it.
        dialog.findViewById(R.id.tv_market_update).performClick();
        assertEquals("market://details?id=cn.tormezo.ticket", shadowOf(app).getNextStartedActivity().getDataString());
        // With checks on and only a browser registered for the web address, the market intent no
        // longer resolves, so the click falls back to the web page.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.qq.com")), browser);
        dialog.findViewById(R.id.tv_market_update).performClick();
        assertEquals("http://app.qq.com", shadowOf(app).getNextStartedActivity().getDataString());
        // Delay is the way out of an optional update and closes the dialog.
        dialog.findViewById(R.id.tv_update_delay).performClick();
        assertFalse(dialog.isShowing());

        // Parts compare as numbers: an installed 1.0.10 is older than 1.1.0.
        ShadowDialog.reset();
        // The installed version name is changed on the package shadow before a new home screen is
        // built, which runs the version check again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.10";
        home();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forcedUpdateCannotBeDelayedAndOlderVersionsShowNothing() throws Exception {
        backend.version.put("version_code", "2.0.0");
        backend.version.put("upload_status", "1");
        backend.version.put("des", "必须更新");
        home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced update hides the delay button and cannot be cancelled with back or an outside
        // tap.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_update_delay).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        // Reset, so that a null latest dialog shows no new dialog was opened for the older server
        // version.
        ShadowDialog.reset();
        backend.version.put("version_code", "1.0.0");
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        HomeActivity home = home();
        // The first press only warns with a toast and keeps the activity.
        press(home);
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // An immediate second press finishes the activity.
        press(home);
        assertTrue(home.isFinishing());
    }

    private static void press(HomeActivity home) {
        // Down then up, because Activity calls onBackPressed on the back key's up event after
        // tracking its down.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
