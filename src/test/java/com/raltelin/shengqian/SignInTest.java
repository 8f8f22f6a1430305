/*
 * Drives the app's sign-in screens under Robolectric against the local StubServer. Each test
 * starts the app through AppHost.startApp, runs the launcher until it finishes, and opens the
 * screen it asked for. It then clicks views and checks toasts, dialogs, started intents and what
 * the server recorded. Steps that go through the server are awaited with AppHost.waitFor, which
 * idles the main looper until a condition holds, so a check made right after such a click would
 * run too early. The server is one instance shared by all tests, so its counts are compared with
 * values read before the action, and each test uses its own mobile number.
 */
package com.raltelin.shengqian;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.raltelin.shengqian.activity.LauncherActivity;
import com.raltelin.shengqian.activity.LoginActivity;
import com.raltelin.shengqian.activity.VerificationActivity;
import com.raltelin.shengqian.controller.impl.UserControllerImpl;
import com.raltelin.shengqian.stub.AppHost;
import com.raltelin.shengqian.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, the agreement dialogs, the SMS code and login (jobs 1 to 4). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInTest {
    private Application app;
    private StubServer server;

    /**
     * Runs before every test: the server is started once and reused, while startApp clears the
     * app's singletons and gives the device a fixed last known GPS location.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        app = AppHost.startApp(39.9163, 116.3972);
    }

    /** Splash, device activation, then login with no saved sid. */
    private LoginActivity launchToLogin() throws Exception {
        // The device list outlives single tests, so it is counted first; the launch must then add
        // exactly one activation.
        int devices = server.devices.size();
        Activity launcher = AppHost.launch(app);
        assertTrue(launcher instanceof LauncherActivity);
        // The device count is only checked once the launcher has finished after the splash;
        // waitFor moves the looper clock on until then.
        AppHost.waitFor(() -> launcher.isFinishing());
        assertEquals(devices + 1, server.devices.size());
        // The cast throws if the launcher opened any other screen, which is how the no-sid path is
        // checked.
        return (LoginActivity) AppHost.next(app);
    }

    @Test
    public void launchWithoutSidOpensLoginAfterTheSplash() throws Exception {
        LoginActivity login = launchToLogin();
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementDialogsSwapAndTheTitlesOpenThePages() throws Exception {
        LoginActivity login = launchToLogin();
        // Calling the focus callback directly is what brings up the service agreement dialog here.
        login.onWindowFocusChanged(true);
        Dialog service = ShadowDialog.getLatestDialog();
        assertTrue(service.isShowing());
        service.findViewById(R.id.txt_disagree).performClick();
        Dialog disagree = ShadowDialog.getLatestDialog();
        assertTrue(disagree.isShowing() && !service.isShowing());
        disagree.findViewById(R.id.txt_back).performClick();
        assertTrue(service.isShowing() && !disagree.isShowing());

        TextView content = service.findViewById(R.id.txt_content);
        android.text.Spanned text = (android.text.Spanned) content.getText();
        android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // Exactly two clickable spans, in text order: the licence agreement title first, then the
        // privacy policy title.
        assertEquals(2, spans.length);
        assertEquals("《软件许可及服务协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("《用户隐私保护政策》", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[1].onClick(content);
        Activity web = AppHost.next(app);
        // Only a prefix is compared, so further query parameters after code=oil still pass.
        assertTrue(((com.app.model.form.WebForm) web.getIntent().getSerializableExtra("param")).getUrl()
                .startsWith(server.url() + "/m/agreement/privacy_policies?code=oil"));

        service.findViewById(R.id.txt_agree).performClick();
        assertFalse(service.isShowing());
    }

    @Test
    public void codeButtonNeedsElevenCharactersAndTheAgreement() throws Exception {
        LoginActivity login = launchToLogin();
        EditText mobile = login.findViewById(R.id.edit_input_moblie);
        TextView getCode = login.findViewById(R.id.txt_get_code);
        // Ten digits keep the button disabled and eleven enable it; the client does not check the
        // leading digit, as the test with a leading 2 shows.
        mobile.setText("1380000000");
        assertFalse(getCode.isEnabled());
        mobile.setText("13800000000");
        assertTrue(getCode.isEnabled());
        // One click on img_check leaves the agreement unchecked, so the box starts checked and the
        // code request is refused before it reaches the server.
        login.findViewById(R.id.img_check).performClick();
        getCode.performClick();
        assertEquals("请先同意下方的用户协议和隐私条款", ShadowToast.getTextOfLatestToast());
        // No code stored for this number proves that no send_auth request was answered.
        assertNull(server.lastCode("13800000000"));
    }

    @Test
    public void aMalformedNumberShowsTheServersReason() throws Exception {
        LoginActivity login = launchToLogin();
        ((EditText) login.findViewById(R.id.edit_input_moblie)).setText("23800000000");
        // The number passes the client's length check, but the server only accepts 1 followed by
        // ten digits, and its error_reason becomes the toast.
        login.findViewById(R.id.txt_get_code).performClick();
        AppHost.waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** Code, login, MainActivity as a new task; the sid survives a restart of the launcher. */
    @Test
    public void loginWithTheSmsCodeKeepsTheSid() throws Exception {
        LoginActivity login = launchToLogin();
        ((EditText) login.findViewById(R.id.edit_input_moblie)).setText("13912345678");
        login.findViewById(R.id.txt_get_code).performClick();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        VerificationActivity verify = (VerificationActivity) AppHost.next(app);
        assertEquals("验证码已发送至 +86 13912345678", ((TextView) verify.findViewById(R.id.txt_moblie_tip)).getText().toString());
        TextView countDown = verify.findViewById(R.id.txt_count_down);
        assertFalse(countDown.isEnabled());

        EditText code = verify.findViewById(R.id.edit_input_code);
        TextView loginButton = verify.findViewById(R.id.txt_login);
        String sms = server.lastCode("13912345678");
        // Gives a code that surely differs from the sent one: 1111 when the sent code is 0000,
        // otherwise 0000.
        String wrong = sms.equals("0000") ? "1111" : "0000";
        // Three digits keep login disabled; the button needs the full four.
        code.setText(wrong.substring(0, 3));
        assertFalse(loginButton.isEnabled());
        code.setText(wrong);
        loginButton.performClick();
        AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(sms);
        loginButton.performClick();
        AppHost.waitFor(() -> verify.isFinishing());
        android.content.Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TASK means MainActivity replaces the sign-in screens instead of stacking on them.
        assertTrue((main.getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        String sid = RuntimeData.getInstance().getSid();
        // Signed-in sids start with s, while a sid handed to a device that is not signed in is d
        // plus hex digits, which never contain s, so this passes only for a sid from login.
        assertTrue(sid.contains("s"));
        assertTrue(SPManager.getInstance().getBoolean("has_login"));
        // The server masks the number as its first three digits, four stars and its last four.
        assertEquals("139****5678", UserControllerImpl.getInstance().getCurrentUser().getMasked_mobile());

        // a restart reads the kept sid and goes straight to the main screen
        java.lang.reflect.Field kept = RuntimeData.class.getDeclaredField("sid");
        kept.setAccessible(true);
        kept.set(RuntimeData.getInstance(), null);
        RuntimeData.getInstance().isInit = false;
        RuntimeData.getInstance().initLazy();
        Activity launcher = AppHost.launch(app);
        AppHost.waitFor(() -> launcher.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countdownEndsWithResend() throws Exception {
        LoginActivity login = launchToLogin();
        ((EditText) login.findViewById(R.id.edit_input_moblie)).setText("13700000000");
        login.findViewById(R.id.txt_get_code).performClick();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        VerificationActivity verify = (VerificationActivity) AppHost.next(app);
        TextView countDown = verify.findViewById(R.id.txt_count_down);
        // Moves the main looper 61 seconds on in one step, past the end of the countdown, with no
        // real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(countDown.isEnabled());
        assertEquals("重新获取验证码", countDown.getText().toString());
        // Counted before the click because the shared server keeps counts from earlier tests.
        int sends = server.requests("users/send_auth");
        countDown.performClick();
        AppHost.waitFor(() -> server.requests("users/send_auth") == sends + 1);
        assertEquals("13700000000", server.lastRequest.get("users/send_auth").get("mobile"));
    }
}
