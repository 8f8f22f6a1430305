/*
 * Robolectric tests for error handling and background work: how presenters react to server error
 * codes and failed requests, the update check and APK download run by MainService, the desktop
 * shortcut, image loading, the activation failure on the splash screen, and first-launch
 * detection. Robolectric does not run started services, so each service test takes the queued
 * intent with nextService. It then runs MainService by hand with
 * Robolectric.buildService(...).create().startCommand. The results are checked through dialogs,
 * notifications, started activities and files on disk.
 */
package com.raltelin.shengqian;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.RequestDataCallback;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.google.gson.Gson;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UpdateP;
import com.app.presenter.ImagePresenter;
import com.app.picasso.RoundCornerTransformation;
import com.app.widget.DialogBuilder;
import com.app.controller.ControllerFactory;
import com.raltelin.shengqian.activity.GasDetailsActivity;
import com.raltelin.shengqian.activity.LauncherActivity;
import com.raltelin.shengqian.activity.LoginActivity;
import com.raltelin.shengqian.presenter.GasDetailsPresenter;
import com.raltelin.shengqian.presenter.LauncherPresenter;
import com.raltelin.shengqian.stub.AppHost;
import com.raltelin.shengqian.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server errors, the update check and downloads, MainService, images, activation and first launch (jobs 1, 17 to 21). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServiceAndErrorsTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        app = AppHost.startApp(39.9163, 116.3972);
    }

    /**
     * Takes started-service intents in order and discards each one whose "type" extra differs, so
     * a later call cannot find an intent skipped here. Intents without "type" read as -1 and never
     * match. The AssertionError is thrown once the queue is empty.
     */
    private Intent nextService(int type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getIntExtra("type", -1) == type) return intent;
        }
        throw new AssertionError("no service intent of type " + type);
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into the string "null", which fails the equality
        // check instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void mainScreenChecksForUpdatesAndTheUpdateDownloadsWithANotification() throws Exception {
        HomeTabTest.signIn(app, server, "13400000001");
        // Signing in queues a type 3 service intent. Running it performs the update check, which
        // shows the tip dialog.
        Robolectric.buildService(MainService.class, nextService(3)).create().startCommand(0, 1);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The check sends the installed version code "1" and platform "android".
        assertEquals("1", server.lastRequest.get("soft_versions/upgrade").get("versionCode"));
        assertEquals("android", server.lastRequest.get("soft_versions/upgrade").get("platform"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1.0", ((TextView) dialog.findViewById(R.id.txt_update_tip_title)).getText().toString());
        // The ignore button is visible because this update is not forced; the forced case below
        // hides it.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_update_tip_ignore).getVisibility());
        dialog.findViewById(R.id.btn_update_tip_update).performClick();

        // Tapping update queues a type 2 service intent carrying a DownloadTask marked to notify.
        Intent down = nextService(2);
        assertTrue(((DownloadTask) down.getSerializableExtra("down")).isNeedNotify());
        Robolectric.buildService(MainService.class, down).create().startCommand(0, 2);
        // Download completion is detected by the install activity, whose type is the APK MIME
        // type.
        AppHost.waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // The APK is offered through a content URI with a read grant, not as a file path.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("/file_path/download/省钱加油 1.1.0", install.getData().getPath()); // the files folder's root
        // The downloaded file lands under the files folder in download/, named after the app and
        // version.
        java.io.File file = new java.io.File(app.getFilesDir(), "download/省钱加油 1.1.0");
        assertEquals("省钱加油 1.1.0 安装包（替身文件）",
                new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8));
    }

    @Test
    public void forceUpdateShowsTheDownloadDialogAndItsInstallButton() throws Exception {
        // After the launcher finishes, next consumes its successor, so the dialog below has a
        // current screen to attach to.
        Activity launcher = AppHost.launch(app);
        AppHost.waitFor(launcher::isFinishing);
        AppHost.next(app);
        UpdateP update = new UpdateP();
        update.version_name = "1.1.0";
        // force_update 1 hides the ignore button, and file_url is a path relative to the server.
        update.force_update = 1;
        update.file_url = "/files/shengqian-1.1.0.apk";
        DialogBuilder.Instance().showNewVersionTipDialog(ControllerFactory.getAppController(), update, null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, tip.findViewById(R.id.btn_update_tip_ignore).getVisibility());
        tip.findViewById(R.id.btn_update_tip_update).performClick();
        // After the update tap, the latest dialog is the download dialog. Its title switches from
        // downloading to done once the install button becomes visible.
        Dialog down = ShadowDialog.getLatestDialog();
        assertEquals("正在下载 V1.1.0", ((TextView) down.findViewById(R.id.txt_update_down_title)).getText().toString());
        AppHost.waitFor(() -> down.findViewById(R.id.btn_update_down_install).getVisibility() == View.VISIBLE);
        assertEquals("V1.1.0 下载完成", ((TextView) down.findViewById(R.id.txt_update_down_title)).getText().toString());
    }

    @Test
    public void failedDownloadShowsItsNotification() throws Exception {
        AppHost.launch(app);
        DownloadTask task = new DownloadTask();
        task.setUrl(server.url() + "/missing/file.apk");
        task.setName("file.apk");
        task.setNeedNotify(true);
        // A URL the server does not serve makes the download fail, and the failure notification is
        // the only one posted.
        ControllerFactory.getAppController().downSoft(task);
        Robolectric.buildService(MainService.class, nextService(2)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        assertEquals("下载失败", text(shadowOf(nm).getAllNotifications().get(0)));
    }

    @Test
    public void serviceStartAddsTheShortcutWhenConfigured() throws Exception {
        AppHost.launch(app);
        // The shortcut class is set before the type 0 service runs; the pinned shortcut then has
        // that class name as its id.
        RuntimeData.getInstance().getAppConfig().shortcutClassName = MainActivity.class.getName();
        Robolectric.buildService(MainService.class, nextService(0)).create().startCommand(0, 1);
        ShortcutManager sm = app.getSystemService(ShortcutManager.class);
        assertEquals(MainActivity.class.getName(), sm.getPinnedShortcuts().get(0).getId());
    }

    @Test
    public void serverErrorsAreHandledByTheirCode() throws Exception {
        Activity launcher = AppHost.launch(app);
        AppHost.waitFor(launcher::isFinishing);
        LoginActivity login = (LoginActivity) AppHost.next(app);
        // The presenter gets no view, but getIView returns the login activity, so its toasts and
        // started activities have a context.
        GasDetailsPresenter presenter = new GasDetailsPresenter((com.raltelin.shengqian.iview.IGasDetailsView) null) {
            @Override
            public com.app.iview.IView getIView() {
                return login;
            }
        };
        Gson gson = new Gson();
        // Error -101 makes checkCallbackData return false and shows the locked-account toast.
        assertFalse(presenter.checkCallbackData(gson.fromJson("{\"error\":-101}", BaseProtocol.class), true));
        assertEquals("账号被锁定", ShadowToast.getTextOfLatestToast());
        presenter.checkCallbackData(gson.fromJson("{\"error\":-102}", BaseProtocol.class), true);
        assertEquals("设备被锁定", ShadowToast.getTextOfLatestToast());
        presenter.checkCallbackData(gson.fromJson("{\"error\":-9}", BaseProtocol.class), true);
        assertEquals("请绑定手机", ShadowToast.getTextOfLatestToast());
        // Error -5 opens error_url as a web page, resolved against the server base URL.
        presenter.checkCallbackData(gson.fromJson("{\"error\":-5,\"error_url\":\"m/agreement/service\"}", BaseProtocol.class), true);
        assertTrue(((WebForm) shadowOf(app).getNextStartedActivity().getSerializableExtra("param")).getUrl()
                .startsWith(server.url() + "/m/agreement/service?"));
        // Error -100 sends the user to login with FLAG_ACTIVITY_CLEAR_TASK.
        presenter.checkCallbackData(gson.fromJson("{\"error\":-100}", BaseProtocol.class), true);
        Intent relogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue((relogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A protocol with no error set passes the check.
        assertTrue(presenter.checkCallbackData(new BaseProtocol(), true));

        // no response: the server is down, or the network is off
        RuntimeData.getInstance().getAppConfig().ip = "http://127.0.0.1:9";
        presenter.getGasDetails(101);
        AppHost.waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a null response shows a toast when the second argument is false
        // and a dialog when it is true.
        shadowOf(cm).setActiveNetworkInfo(null);
        presenter.checkCallbackData(null, false);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        presenter.checkCallbackData(null, true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void activationFailureShowsItsToastAndStaysOnTheSplash() throws Exception {
        // With the base address changed before launch, activation fails, the toast shows and the
        // splash screen does not finish.
        RuntimeData.getInstance().getAppConfig().ip = "http://127.0.0.1:9";
        Activity launcher = AppHost.launch(app);
        AppHost.waitFor(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void imagesLoadFromTheirUrls() throws Exception {
        Activity launcher = AppHost.launch(app);
        ImagePresenter images = new ImagePresenter(0);
        List<Boolean> results = new ArrayList<>();
        RequestDataCallback<Boolean> record = new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean ok) {
                results.add(ok);
            }
        };
        ImageView a = new ImageView(launcher), b = new ImageView(launcher), c = new ImageView(launcher), d = new ImageView(launcher);
        // Each of the four loads reports once through record: true for the three served images and
        // false for the missing URL.
        images.displayImageWithNoCache(server.url() + "/img/gas101", a, record);
        images.displayImageRound(server.url() + "/img/banner1", b, R.drawable.icon_banner_default,
                RoundCornerTransformation.CornerType.TOP, record);
        images.displayImageCircle(server.url() + "/img/avatar", c, record);
        images.displayImageUseCacheDefaultImage(server.url() + "/missing", d, R.drawable.icon_banner_default, record);
        AppHost.waitFor(() -> results.size() == 4);
        assertEquals(3, results.stream().filter(r -> r).count());
        assertTrue(a.getDrawable() != null && b.getDrawable() != null && c.getDrawable() != null);
        // The failed load falls back to the default banner drawable passed as its placeholder.
        assertEquals(R.drawable.icon_banner_default, shadowOf(d.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void firstLaunchIsTrueOnceAndAgainAfterAnUpgrade() throws Exception {
        LauncherActivity launcher = (LauncherActivity) AppHost.launch(app);
        LauncherPresenter presenter = new LauncherPresenter(launcher);
        // The first call returns true and the second false, so the call itself records the launch.
        assertTrue(presenter.isFirstLauncher(launcher));
        assertFalse(presenter.isFirstLauncher(launcher));
        // Raising the package's versionCode to 2 makes the next call true again, which shows the
        // stored mark is tied to the installed version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertTrue(presenter.isFirstLauncher(launcher));
    }
}
