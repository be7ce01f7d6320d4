/*
 * Checks a cold start: the application object, its push manager and the logged-out state, then
 * that each SDK tag logged something during startup. It also checks that the launcher intent opens
 * the home screen with the expected images and texts. The view list comes from StartApp.describe
 * walking the decor view. The last check requires the version query to be the first request the
 * backend sees.
 */
package cn.tormezo.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.tormezo.ticket.activity.HomeActivity;
import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.stub.StartApp;
import cn.tormezo.ticket.utils.UserManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends AppTestBase {

    @Test
    public void startsTheApplicationThenTheLoggedOutHome() throws Exception {
        assertTrue(app instanceof BaseApp);
        assertNotNull(BaseApp.pushMessageManager);
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Each tag must have at least one log line; an empty list fails with the tag as the
        // message.
        for (String tag : new String[]{"MobSDK", "JPush", "UMConfigure", "MobclickAgent"}) {
            assertFalse(tag, ShadowLog.getLogsForTag(tag).isEmpty());
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = StartApp.launch(launch);

        assertTrue(home instanceof HomeActivity);
        // The list is compared in order, so moving or adding a visible view on the home screen
        // changes this expectation.
        assertEquals(Arrays.asList("[image] login_head", "[image] logo_baoku", "[image] home_message_licon_5",
                "[image] ad_default",
                "[image] home_main_icon_5", "[text] 机票", "[image] home_main_icon_6", "[text] 酒店",
                "[image] home_main_icon_7", "[text] 火车票", "[image] home_main_icon_8", "[text] 用车",
                "[image] home_main_icon_1", "[text] 出差申请", "[image] home_main_icon_4", "[text] 报销",
                "[image] home_main_icon_3", "[text] 审批", "[image] home_main_icon_2", "[text] 订单",
                "[image] home_tag_null_03", "[text] 无行程", "[image] home_tag_null_03", "[text] 无行程",
                "[image] home_tag_null_03", "[text] 无行程",
                "[text] 我的差标", "[text] 暂无", "[text] 系统公告", "[text] 暂无"),
                StartApp.describe(home.getWindow().getDecorView()));
        assertTrue(backend.received.get(0).path.equals("/app/getVersion"));
    }
}
