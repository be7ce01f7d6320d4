/*
 * Covers push messages and the profile and settings screens. Messages arrive as JPush
 * message-received broadcasts addressed to the app package. The shared manager on BaseApp keeps
 * them per logged-in account and counts the unread ones. It returns a list in which a day header
 * string comes before that day's messages, newest day first. The home badge and the message list
 * read that same manager. A fresh PushMessageManager built on the app shows what was stored rather
 * than held in memory. Tests log in through the base class helpers first, since a message that
 * arrives with no user is dropped.
 */
package cn.tormezo.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.tormezo.ticket.activity.HomeActivity;
import cn.tormezo.ticket.activity.PersonalActivity;
import cn.tormezo.ticket.activity.PushMessageListActivity;
import cn.tormezo.ticket.activity.SettingActivity;
import cn.tormezo.ticket.activity.WebViewDetailActivity;
import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.bean.PushBean;
import cn.tormezo.ticket.stub.TravelBackend;
import cn.tormezo.ticket.utils.PushMessageManager;
import cn.tormezo.ticket.utils.UserManager;
import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

public class PushProfileTest extends AppTestBase {

    /**
     * clear() removes the current time's minutes, seconds and milliseconds, so equal arguments
     * give equal timestamps and a bean rebuilt with the same arguments can match a stored one. The
     * month argument is 1-based and is shifted for Calendar's 0-based months.
     */
    private static long at(int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, month - 1, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Sets only type, order number, message text and add time. The account id and read flag are
     * left for the manager to fill in.
     */
    private static PushBean push(String type, String orderNo, long addDate) {
        PushBean push = new PushBean();
        push.setType(type);
        push.setOrderNo(orderNo);
        push.setMessage("订单 " + orderNo);
        push.setAddDate(addDate);
        return push;
    }

    /**
     * Sends the broadcast the push receiver listens for, carrying the message text and the JSON
     * extras. It then idles so the receiver and the badge refresh run.
     */
    private void deliver(String message, String extras) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void receivedMessageIsKeptForTheAccountAndRefreshesTheBadge() {
        // With nobody logged in the message is not kept, so the list stays empty.
        deliver("ignored", "{}");
        assertTrue(BaseApp.pushMessageManager.getPushMessages().isEmpty());

        TravelBackend.Account li = account("li", "pw");
        logIn(li);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.msg_number).getVisibility());
        // The type, orderNo and isapprove fields of the extras are copied onto the stored bean.
        // Index 0 of the list is the day header, so the message sits at index 1.
        deliver("您的火车票已出票", "{\"type\":\"train\",\"orderNo\":\"T1\",\"isapprove\":true}");

        assertEquals(1, BaseApp.pushMessageManager.unreadCount);
        assertEquals("1", ((TextView) home.findViewById(R.id.msg_number)).getText().toString());
        PushBean kept = (PushBean) BaseApp.pushMessageManager.getPushMessages().get(1);
        assertEquals("a-li", kept.getAccountId());
        assertEquals("T1", kept.getOrderNo());
        assertTrue(kept.isIsapprove());
        assertFalse(kept.isRead());

        // Logging in as another account switches the unread count to that account's zero. After
        // switching back, a freshly built manager still counts 1, so messages persist per account.
        logIn(account("wang", "pw"));
        assertEquals(0, BaseApp.pushMessageManager.unreadCount);
        logIn(li);
        assertEquals(1, new PushMessageManager(app).unreadCount);
    }

    @Test
    public void messagesAreGroupedByDayNewestFirstAndCountedUntilRead() {
        logIn(account("li", "pw"));
        PushMessageManager messages = BaseApp.pushMessageManager;
        // The beans are added out of order on purpose. getPushMessages still puts the later day's
        // yyyy-MM-dd header first, then that day's messages newest first (C1 at 20:00 before T1 at
        // 09:00), then the earlier header and H1.
        PushBean older = push("hotel", "H1", at(12, 4, 9));
        PushBean morning = push("train", "T1", at(12, 5, 9));
        PushBean evening = push("car", "C1", at(12, 5, 20));
        messages.addPushMessage(older);
        messages.addPushMessage(evening);
        messages.addPushMessage(morning);
        assertEquals(3, messages.unreadCount);

        List<Object> grouped = messages.getPushMessages();
        assertEquals(Arrays.asList("2026-12-05", "C1", "T1", "2026-12-04", "H1"), Arrays.asList(
                grouped.get(0), ((PushBean) grouped.get(1)).getOrderNo(), ((PushBean) grouped.get(2)).getOrderNo(),
                grouped.get(3), ((PushBean) grouped.get(4)).getOrderNo()));

        // markAsRead receives a new bean with the same fields, not the stored object, and still
        // lowers the count from 3 to 2. Deleting the unread older message lowers it to 1. Reading
        // back gives three rows, one header and two messages, because the emptied day loses its
        // header.
        messages.markAsRead(push("train", "T1", at(12, 5, 9)));
        assertEquals(2, messages.unreadCount);
        messages.deletePushMessage(older);
        assertEquals(1, messages.unreadCount);
        assertEquals(3, new PushMessageManager(app).getPushMessages().size());
    }

    @Test
    public void messageListShowsDaysOpensAndDeletesMessages() {
        logIn(account("li", "pw"));
        // With no messages stored, the list shows layout_error as its empty state.
        PushMessageListActivity empty = Robolectric.buildActivity(PushMessageListActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_error).getVisibility());

        BaseApp.pushMessageManager.addPushMessage(push("airplan", "A1", at(12, 5, 9)));
        BaseApp.pushMessageManager.addPushMessage(push("train", "T1", at(12, 5, 10)));
        BaseApp.pushMessageManager.addPushMessage(push("other", "O1", at(12, 4, 10)));
        // Three messages over two days give five adapter rows, two headers and three messages.
        // Each header shows month-day and year in separate text views.
        PushMessageListActivity list = Robolectric.buildActivity(PushMessageListActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.layout_error).getVisibility());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.push_message_recyclerview);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("12月5日", text(rows.getChildAt(0), R.id.time_day_txt));
        assertEquals("2026年", text(rows.getChildAt(0), R.id.time_year_txt));
        // Row 1 is the train message, which is newer than the 09:00 one on the same day. Its icon
        // comes from home_message_licon_2. The bottom line shows between messages of a day and is
        // hidden on the day's last row. The unread badge is visible.
        View train = rows.getChildAt(1);
        assertEquals("home_message_licon_2", app.getResources().getResourceEntryName(
                shadowOf(((android.widget.ImageView) train.findViewById(R.id.msgitem_icontype)).getDrawable()).getCreatedFromResId()));
        assertEquals(View.VISIBLE, train.findViewById(R.id.bottom_line).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(R.id.bottom_line).getVisibility());
        assertEquals(View.VISIBLE, train.findViewById(R.id.msgitem_badge).getVisibility());

        // A click opens the detail web page at the root plus "/train/order/mylist/" and the order
        // number, and marks the message read at once (3 to 2). The badge only disappears after
        // idle, when the row is bound again.
        train.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(AppConfig.root + "/train/order/mylist/T1", opened.getStringExtra("url"));
        assertEquals(2, BaseApp.pushMessageManager.unreadCount);
        idle();
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.msgitem_badge).getVisibility());

        // A long press on row 2 opens a popup whose single item deletes. Choosing it drops the
        // rows from 5 to 4, since the day header stays while the train message remains, and the
        // unread count from 2 to 1.
        rows.getChildAt(2).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("删除", menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(1, BaseApp.pushMessageManager.unreadCount);
    }

    @Test
    public void profileShowsTheUserAndOpensItsRows() {
        logIn(account("li", "pw"));
        // The name and department shown come from the logged-in account's user info.
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("张三", text(profile.getWindow().getDecorView(), R.id.username));
        assertEquals("市场部", text(profile.getWindow().getDecorView(), R.id.user_dept));

        // Each profile row starts its own target: two web pages by URL, the message list, a dial
        // intent and the settings screen.
        profile.findViewById(R.id.login_header).performClick();
        assertEquals("https://h5.example/account/toEditMy", shadowOf(profile).getNextStartedActivity().getStringExtra("url"));
        profile.findViewById(R.id.set4).performClick();
        assertEquals("https://h5.example/address/showAddress", shadowOf(profile).getNextStartedActivity().getStringExtra("url"));
        profile.findViewById(R.id.set1).performClick();
        assertEquals(PushMessageListActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.set6).performClick();
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        profile.findViewById(R.id.set7).performClick();
        Intent settings = shadowOf(profile).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        // The logout button clears the logged-in user and closes the profile.
        profile.findViewById(R.id.login_btn).performClick();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void settingsShowTheVersionAndClose() {
        // Needs no login. The version line is the fixed prefix followed by the app's version name,
        // and nav_back closes the screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本 1.0.0", text(settings.getWindow().getDecorView(), R.id.app_version));
        assertTrue(text(settings.getWindow().getDecorView(), R.id.copyright_txt).startsWith("Copyright"));
        settings.findViewById(R.id.nav_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
