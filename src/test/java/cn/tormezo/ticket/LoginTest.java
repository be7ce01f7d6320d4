/*
 * Drives LoginActivity and the screens it opens through Robolectric against the backend: the
 * first-launch agreement dialog, the agreement box that gates the login button, password login
 * with its field checks and client number, the SMS step, QQ login with account binding, password
 * reset, and restoring the session at app start. Launch state lives in the shared preferences read
 * by prefs(): FIRST set to false skips the dialog, and AGREE records the answer. Field checks only
 * show a toast and send nothing, which the tests verify through an empty backend.received. Server
 * answers arrive asynchronously, so the tests await a toast text or isFinishing.
 */
package cn.tormezo.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.tormezo.ticket.activity.BindAccountActivity;
import cn.tormezo.ticket.activity.FindPwdActivity;
import cn.tormezo.ticket.activity.LoginActivity;
import cn.tormezo.ticket.activity.PrivacyProtocolActivity;
import cn.tormezo.ticket.bean.UserInfo;
import cn.tormezo.ticket.stub.TravelBackend;
import cn.tormezo.ticket.utils.UserManager;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private SharedPreferences prefs() {
        return app.getSharedPreferences("cn.tormezo.ticket", Context.MODE_PRIVATE);
    }

    /** The login screen of a later launch, with the agreement ticked. */
    private LoginActivity agreedLogin() {
        // commit writes synchronously, so the value is in place before the activity reads it
        // during setup.
        prefs().edit().putBoolean("FIRST", false).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ticking the box is what enables the login button, as the later-launch test shows.
        login.findViewById(R.id.cb_agree).performClick();
        return login;
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void clickLink(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        // Clicks the first ClickableSpan in the text; this fails if the text is not Spanned or has
        // no such span.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void firstLaunchAsksForTheAgreementAndStoresTheAnswer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without FIRST set, the first launch opens the agreement dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        clickLink((TextView) dialog.findViewById(R.id.tv_protocol_content1));
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyProtocolActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyProtocolActivity protocol = Robolectric.buildActivity(PrivacyProtocolActivity.class, privacy).setup().get();
        protocol.findViewById(R.id.nav_back).performClick();
        assertTrue(protocol.isFinishing());

        dialog.findViewById(R.id.tv_disagree).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The default passed here is true, so the assertion proves that false was actually stored.
        assertFalse(prefs().getBoolean("AGREE", true));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_agree).getVisibility());
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void laterLaunchKeepsLoginDisabledUntilTheBoxIsTicked() {
        prefs().edit().putBoolean("FIRST", false).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.login_btn);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_agree).getVisibility());
        assertFalse(button.isEnabled());
        // The disabled button is drawn translucent (alpha below 255), while auth_btn stays fully
        // opaque.
        assertTrue(button.getBackground().getAlpha() < 255);
        assertEquals(255, login.findViewById(R.id.auth_btn).getBackground().getAlpha());

        login.findViewById(R.id.cb_agree).performClick();
        assertTrue(button.isEnabled());
        assertEquals(255, button.getBackground().getAlpha());

        clickLink((TextView) login.findViewById(R.id.tv_agree));
        assertEquals(PrivacyProtocolActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordLoginKeepsTheUserAndCloses() throws Exception {
        account("li", "secret");
        LoginActivity login = agreedLogin();
        type(login, R.id.username, "li");
        type(login, R.id.upwd, "secret");
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The default passed here is false, so the assertion proves that a successful login stored
        // the agreement.
        assertTrue(prefs().getBoolean("AGREE", false));
        UserInfo user = UserManager.getInstance().getCurrentUser();
        assertEquals("张三", user.getUser_info().getName());
        // The username check is the first request, sent before the login itself.
        assertEquals("/app/checkUsername", backend.received.get(0).path);

        // autoLogin restores the saved user; the same token shows that the login was kept.
        UserManager.getInstance().autoLogin();
        assertEquals(user.getApp_token(), UserManager.getInstance().getCurrentUser().getApp_token());
    }

    @Test
    public void passwordLoginChecksItsFieldsAndTheServersAnswer() throws Exception {
        TravelBackend.Account account = account("li", "secret");
        // needsCid makes the backend ask for a client number, so the screen reveals cidLine and
        // prompts for it.
        account.needsCid = true;
        LoginActivity login = agreedLogin();
        View button = login.findViewById(R.id.login_btn);
        button.performClick();
        assertEquals("请输入手机号或邮箱或员工号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.username, "li");
        button.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Both empty-field checks stopped before any request was sent.
        assertTrue(backend.received.isEmpty());

        type(login, R.id.upwd, "secret");
        button.performClick();
        await(() -> "请输入客户编号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.cidLine).getVisibility());

        type(login, R.id.cid, "C01");
        type(login, R.id.upwd, "wrong");
        button.performClick();
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());

        TextView toggle = (TextView) login.findViewById(R.id.change_cid_status);
        // The toggle hides and shows cidLine and swaps its own label to match.
        toggle.performClick();
        assertEquals(View.GONE, login.findViewById(R.id.cidLine).getVisibility());
        assertEquals("指定客户编号", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.cidLine).getVisibility());
        assertEquals("收起客户编号", toggle.getText().toString());
    }

    @Test
    public void abcSwitchesToTestModeWithoutARequest() {
        LoginActivity login = agreedLogin();
        // The username "abc" is handled locally: it switches to test mode without sending a
        // request.
        type(login, R.id.username, "abc");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(UserManager.isDebug);
        assertEquals("切换测试模式成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.received.isEmpty());
    }

    @Test
    public void smsStepCountsDownAndLogsInWithTheRightCode() throws Exception {
        // An account with a mobile number sends the login into the SMS step, and the tips text
        // shows that number.
        account("li", "secret").mobile = "13800000000";
        LoginActivity login = agreedLogin();
        type(login, R.id.username, "li");
        type(login, R.id.upwd, "secret");
        login.findViewById(R.id.login_btn).performClick();
        // Waits until the backend has issued a code, then idle runs the UI updates that show the
        // SMS panel.
        await(() -> backend.smsCode("li") != null);
        idle();

        assertEquals(View.VISIBLE, login.findViewById(R.id.mfa_auth).getVisibility());
        assertTrue(((TextView) login.findViewById(R.id.tips)).getText().toString().contains("13800000000"));
        TextView countdown = (TextView) login.findViewById(R.id.countdown);
        // The countdown has already begun, so the text starts with 5; the label is not clickable
        // until it runs out.
        assertTrue(countdown.getText().toString().startsWith("5"));
        assertFalse(countdown.isClickable());

        // Advances the main looper past the whole countdown, after which the label offers to
        // resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", countdown.getText().toString());
        assertTrue(countdown.isClickable());
        // Keeps the first code, which the resend replaces; the resend is the fourth recorded
        // request.
        String first = backend.smsCode("li");
        countdown.performClick();
        await(() -> backend.received.size() == 4);
        assertEquals("/app/send/sms", backend.received.get(3).path);

        View verify = login.findViewById(R.id.auth_btn);
        verify.performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        // Prefixing "x" makes the code wrong for sure; the correct one is read fresh from the
        // backend afterwards, since the resend issued a new code.
        type(login, R.id.vcode, "x" + first);
        verify.performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.vcode, backend.smsCode("li"));
        verify.performClick();
        await(login::isFinishing);
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void qqLoginCancelsLogsInOrAsksToBind() throws Exception {
        account("li", "secret");
        // With no authorized user, the QQ step ends without a spinner or any request.
        ShareSDK.getPlatform(QQ.NAME).setAuthorizedUser(null, null, null, null);
        LoginActivity login = agreedLogin();
        View qq = login.findViewById(R.id.third_login_btn);
        qq.performClick();
        assertEquals(View.GONE, login.findViewById(R.id.loading_progress).getVisibility());
        assertTrue(backend.received.isEmpty());

        // An authorized user whose openid is not bound leads to BindAccountActivity, opened for a
        // result with the openid and loginType extras.
        ShareSDK.getPlatform(QQ.NAME).setAuthorizedUser("open-1", "小李", "http://icon", "m");
        qq.performClick();
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent bind = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("open-1", bind.getStringExtra("openid"));
        assertEquals("qq", bind.getStringExtra("loginType"));

        BindAccountActivity binding = Robolectric.buildActivity(BindAccountActivity.class, bind).setup().get();
        type(binding, R.id.username, "li");
        type(binding, R.id.upwd, "bad");
        binding.findViewById(R.id.bind_btn).performClick();
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(binding, R.id.upwd, "secret");
        binding.findViewById(R.id.bind_btn).performClick();
        await(binding::isFinishing);
        // A successful bind finishes with result code 200, and the backend now maps open-1 to li.
        assertEquals(200, shadowOf(binding).getResultCode());
        assertEquals("li", backend.boundUsername("open-1"));

        // The result is handed back to the login screen by hand; code 200 makes it report success
        // and close.
        shadowOf(login).receiveResult(bind, 200, null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());

        UserManager.getInstance().logout();
        // After logout, the QQ login finds the existing binding and logs in directly, without the
        // bind screen.
        LoginActivity again = agreedLogin();
        again.findViewById(R.id.third_login_btn).performClick();
        await(again::isFinishing);
        assertEquals("a-li", UserManager.getInstance().getCurrentUser().getUser_info().getAid());
    }

    @Test
    public void bindingRefusesEmptyFieldsBeforeAnyRequest() {
        // Built without extras, so the check below rests on the empty fields alone.
        BindAccountActivity binding = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        binding.findViewById(R.id.bind_btn).performClick();
        assertEquals("请输入手机号或邮箱或员工号", ShadowToast.getTextOfLatestToast());
        type(binding, R.id.username, "li");
        binding.findViewById(R.id.bind_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.received.isEmpty());
    }

    @Test
    public void findPasswordAsksTheServerToReset() throws Exception {
        account("li", "secret");
        LoginActivity login = agreedLogin();
        login.findViewById(R.id.find_pwd).performClick();
        Intent find = shadowOf(login).getNextStartedActivity();
        FindPwdActivity reset = Robolectric.buildActivity(FindPwdActivity.class, find).setup().get();
        View button = reset.findViewById(R.id.reset_btn);
        button.performClick();
        assertEquals("请输入手机号或邮箱或员工号", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.username, "nobody");
        button.performClick();
        // An unknown user only produces a toast, and the screen stays open.
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        type(reset, R.id.username, "li");
        button.performClick();
        await(reset::isFinishing);
        // resetRequests records the username of each reset the backend received.
        assertEquals("li", backend.resetRequests.get(0));
    }

    @Test
    public void startRestoresTheKeptUserAndLogsOutWhenTheSessionIsGone() throws Exception {
        UserInfo kept = logIn(account("li", "secret"));
        // Running onCreate again acts as a new launch: it restores the kept user, sets the push
        // alias, and then a session login with the kept token replaces it with a new token.
        app.onCreate();
        assertEquals(kept.getApp_token(), UserManager.getInstance().getCurrentUser().getApp_token());
        assertEquals("ali", JPushInterface.getAlias());
        await(() -> !kept.getApp_token().equals(UserManager.getInstance().getCurrentUser().getApp_token()));
        assertEquals(kept.getApp_token(), backend.received.get(0).headers.get("app-token"));
        String refreshed = UserManager.getInstance().getCurrentUser().getApp_token();
        assertNotEquals(kept.getApp_token(), refreshed);

        // Once the refreshed session is dropped, the next launch's session login fails, so the
        // user is logged out, the alias is cleared and autoLogin has nothing left to restore.
        backend.dropSession(refreshed);
        app.onCreate();
        await(() -> !UserManager.getInstance().isLoggedIn());
        assertEquals("", JPushInterface.getAlias());
        UserManager.getInstance().autoLogin();
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
