/*
 * Robolectric tests that start the app through AppHost against a StubServer. They then drive the
 * station details screen, the web host activity and the function router. Results are checked
 * through the server's recorded requests, shadow views, toasts and dialogs, and the intents and
 * services started. setUp gives each test a fresh server and an app started at a fixed location.
 * AppHost.waitFor waits for asynchronous loading and layout, and AppHost.next gives the activity
 * just started.
 */
package com.raltelin.shengqian;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerFactory;
import com.app.controller.IFunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.form.FiledForm;
import com.app.model.form.TabbarForm;
import com.app.model.protocol.GasDetailsP;
import com.app.model.form.WebForm;
import com.google.gson.Gson;
import com.raltelin.shengqian.activity.GasDetailsActivity;
import com.raltelin.shengqian.activity.WebActivityOriginal;
import com.raltelin.shengqian.stub.AppHost;
import com.raltelin.shengqian.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Station details and the pay link, the web page host and the router (jobs 10, 15, 16). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DetailsAndWebTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        app = AppHost.startApp(39.9163, 116.3972);
    }

    /**
     * Returns null until that position has been laid out, which is why each use is preceded by a
     * wait.
     */
    private static RecyclerView.ViewHolder row(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void stationRowOpensDetailsAndTheGunLeadsToThePayPage() throws Exception {
        // Signs in through HomeTabTest, which leaves MainActivity showing the station list.
        MainActivity main = HomeTabTest.signIn(app, server, "13600000002");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The test waits until a holder exists at position 1, the row it taps, because the rows
        // appear only after asynchronous loading.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_root).performClick();
        GasDetailsActivity details = (GasDetailsActivity) AppHost.next(app);
        RecyclerView oils = details.findViewById(R.id.recy_gas_no);
        RecyclerView guns = details.findViewById(R.id.recy_gun_no);
        TextView order = details.findViewById(R.id.txt_post_order);
        AppHost.waitFor(() -> oils.getAdapter().getItemCount() > 0 && row(oils, 0) != null);
        // The tapped station is sent as id 103 in the details request.
        assertEquals("103", server.lastRequest.get("gases/detail").get("gas_id"));
        assertEquals("壳牌东四十条加油站", ((TextView) details.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(2, oils.getAdapter().getItemCount());
        // The first oil starts selected and has one gun. Ordering stays disabled until a gun is
        // chosen.
        assertTrue(row(oils, 0).itemView.findViewById(R.id.txt_item).isSelected()); // 92#, the list's oil
        assertEquals(1, guns.getAdapter().getItemCount());
        assertFalse(order.isEnabled());

        // Choosing the second oil replaces the gun list with that oil's two guns. No gun is chosen
        // yet, so ordering is still disabled.
        row(oils, 1).itemView.findViewById(R.id.txt_item).performClick(); // 95#: guns 2 and 3
        AppHost.waitFor(() -> guns.getAdapter().getItemCount() == 2 && row(guns, 1) != null);
        assertFalse(order.isEnabled());
        // The second gun is gun 3, and choosing a gun is what enables the order button.
        row(guns, 1).itemView.findViewById(R.id.txt_item).performClick();
        assertTrue(order.isEnabled());
        order.performClick();
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The pay request carries the chosen gun number and uses the station id as
        // union_serial_no.
        assertEquals("3", server.lastRequest.get("gases/pay_url").get("gun_no"));
        assertEquals("103", server.lastRequest.get("gases/pay_url").get("union_serial_no"));
        WebActivityOriginal web = (WebActivityOriginal) AppHost.next(app);
        String url = ((ShadowWebView) shadowOf((WebView) web.findViewById(R.id.cwebview_main))).getLastLoadedUrl();
        // The web host loads the pay page for the new order, with a sid parameter in its URL.
        assertTrue(url, url.startsWith(server.url() + "/m/pay?order_id=") && url.contains("&sid=s"));
    }

    @Test
    public void anOilWithoutGunsLeavesNoGunToOrder() throws Exception {
        AppHost.launch(app);
        FiledForm form = new FiledForm();
        // dataSuccess is fed directly below: 95 lists gun 3, and 92 has no gunNos at all.
        form.setGas_id(999); // no such station: the screen shows only the details given below
        form.setOil_no("92");
        GasDetailsActivity details = Robolectric.buildActivity(GasDetailsActivity.class,
                new Intent(app, GasDetailsActivity.class).putExtra("param", form)).setup().get();
        RecyclerView oils = details.findViewById(R.id.recy_gas_no);
        RecyclerView guns = details.findViewById(R.id.recy_gun_no);
        details.dataSuccess(new Gson().fromJson("{\"gas\":{\"name\":\"x\",\"oil_price_list\":["
                + "{\"oilNo\":\"95\",\"gunNos\":[{\"gunNo\":\"3\"}]},{\"oilNo\":\"92\"}]}}", GasDetailsP.class));
        // The gun list starts empty.
        AppHost.waitFor(() -> row(oils, 1) != null);
        assertEquals(0, guns.getAdapter().getItemCount());
        row(oils, 0).itemView.findViewById(R.id.txt_item).performClick();
        AppHost.waitFor(() -> row(guns, 0) != null);
        row(guns, 0).itemView.findViewById(R.id.txt_item).performClick();
        // Switching from 95 with gun 3 chosen to 92 must clear both the gun list and the earlier
        // gun choice, so the order button ends up disabled.
        row(oils, 1).itemView.findViewById(R.id.txt_item).performClick();
        AppHost.waitFor(() -> guns.getAdapter().getItemCount() == 0);
        assertFalse(details.findViewById(R.id.txt_post_order).isEnabled());
    }

    @Test
    public void detailsWithoutParamCloses() throws Exception {
        AppHost.launch(app);
        // Without the param extra, the screen closes at once and shows an error toast.
        GasDetailsActivity details = Robolectric.buildActivity(GasDetailsActivity.class).setup().get();
        assertTrue(details.isFinishing());
        assertEquals("数据有误,请重试!", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the web page host as the app does, through the router. */
    private WebActivityOriginal openWeb(String url) {
        // openWeex is the router's entry for any address, and here it starts the web host.
        ControllerFactory.getAppController().getFunctionRouter().openWeex(url);
        return (WebActivityOriginal) AppHost.next(app);
    }

    @Test
    public void webHostFollowsThePageEvents() throws Exception {
        WebActivityOriginal web = openWeb(server.url() + "/m/agreement/service?code=oil");
        WebView view = web.findViewById(R.id.cwebview_main);
        ShadowWebView shadow = (ShadowWebView) shadowOf(view);
        TextView title = web.findViewById(R.id.txt_top_center);
        // The host appends its own query parameters after the ones given, hence the trailing &.
        assertTrue(shadow.getLastLoadedUrl().startsWith(server.url() + "/m/agreement/service?code=oil&"));

        // Title and progress events from the page are mirrored in the title bar and the progress
        // bar.
        shadow.getWebChromeClient().onReceivedTitle(view, "用户服务协议");
        assertEquals("用户服务协议", title.getText().toString());
        shadow.getWebChromeClient().onProgressChanged(view, 60);
        assertEquals(60, ((android.widget.ProgressBar) web.findViewById(R.id.pgb_web_widget_load)).getProgress());

        // A load error shows the network error panel, and its retry button hides the panel again.
        shadow.getWebViewClient().onReceivedError(view, -2, "offline", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.network_error).getVisibility());
        web.findViewById(R.id.btn_network_error).performClick();
        assertEquals(View.GONE, web.findViewById(R.id.network_error).getVisibility());

        // non-http links go to the system
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "tel:4001234567"));
        assertEquals("tel:4001234567", shadowOf(app).getNextStartedActivity().getDataString());
        // The WebView is set to mixed-content compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, view.getSettings().getMixedContentMode());
        // web_view_show_all=yes leaves the title bar shown, unlike the value 1 used in the next
        // test.
        shadow.getWebViewClient().onPageStarted(view, server.url() + "/m/a?web_view_show_all=yes", null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.title_details).getVisibility());

        // a page with open_mobile_event=1 keeps the screen and leaves closing to the page
        shadow.pushEntryToHistory(server.url() + "/m/pay?open_mobile_event=1");
        shadow.getWebViewClient().onPageFinished(view, server.url() + "/m/pay?open_mobile_event=1");
        // The flag read from the finished page's URL is stored in RuntimeData.
        assertEquals(1, RuntimeData.getInstance().getOpen_mobile_event());
        web.findViewById(R.id.view_top_right).performClick();
        // With the flag set, the top-right control runs the page's appCloseWebView script instead
        // of finishing the activity.
        assertEquals("javascript:appCloseWebView()", shadow.getLastLoadedUrl());
        assertFalse(web.isFinishing());
    }

    @Test
    public void webHostGoesFullScreenAndBackThroughHistory() throws Exception {
        // web_view_show_all=1 hides the title bar and shows a separate back button over the page.
        WebActivityOriginal web = openWeb(server.url() + "/m/agreement/oil_course?web_view_show_all=1");
        assertEquals(View.GONE, web.findViewById(R.id.title_details).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.img_web_back).getVisibility());
        WebView view = web.findViewById(R.id.cwebview_main);
        ShadowWebView shadow = (ShadowWebView) shadowOf(view);
        shadow.pushEntryToHistory(server.url() + "/m/a");
        shadow.pushEntryToHistory(server.url() + "/m/b");
        shadow.getWebViewClient().onPageFinished(view, server.url() + "/m/b");
        // The first back press steps back through the page history. The second press, with no
        // history left, closes the screen.
        web.findViewById(R.id.img_web_back).performClick();
        assertFalse(web.isFinishing());
        assertFalse(view.canGoBack());
        web.findViewById(R.id.img_web_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void webHostPausesItsPageAndAnswersThePagesDialogs() throws Exception {
        AppHost.launch(app);
        WebForm form = new WebForm(); // a form that leaves back to the page's history, without the check
        form.setUrl(server.url() + "/m/agreement/service");
        ActivityController<WebActivityOriginal> controller = Robolectric.buildActivity(WebActivityOriginal.class,
                new Intent(app, WebActivityOriginal.class).putExtra("param", form)).setup();
        WebActivityOriginal web = controller.get();
        WebView view = web.findViewById(R.id.cwebview_main);
        ShadowWebView shadow = (ShadowWebView) shadowOf(view);
        // Pausing the activity also pauses the WebView.
        controller.pause();
        assertTrue(shadow.wasOnPauseCalled());
        controller.resume();

        JsPromptResult prompt = ShadowJsPromptResult.newInstance();
        // A JavaScript prompt opens a dialog. Cancelling that dialog must cancel the prompt result
        // so that the page's prompt call returns.
        shadow.getWebChromeClient().onJsPrompt(view, form.getUrl(), "车牌号", "", prompt);
        ShadowDialog.getLatestDialog().cancel(); // a touch outside the dialog
        // Running the main looper lets the dialog's cancel listener fire before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowJsPromptResult) Shadow.extract(prompt)).wasCancelled());

        shadow.pushEntryToHistory(server.url() + "/m/a");
        shadow.pushEntryToHistory(server.url() + "/m/b");
        // With this form, the top-left control steps back in the page history rather than closing
        // the screen.
        web.findViewById(R.id.view_top_left).performClick();
        assertFalse(view.canGoBack());
        assertFalse(web.isFinishing());
    }

    @Test
    public void pageDownloadsGoToTheDownloadManagerWithANotification() throws Exception {
        WebActivityOriginal web = openWeb(server.url() + "/m/agreement/service");
        WebView view = web.findViewById(R.id.cwebview_main);
        ((ShadowWebView) shadowOf(view)).getDownloadListener()
                .onDownloadStart(server.url() + "/files/doc.apk", "ua", "doc.apk", "application/octet-stream", 65536);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0);
        AppHost.waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        // Both the installer intent and the notification's tap intent carry a content URI rather
        // than a file path.
        assertEquals("content", shadowOf(app).getNextStartedActivity().getData().getScheme());
        PendingIntent tap = shadowOf(nm).getAllNotifications().get(0).contentIntent;
        assertEquals("content", shadowOf(tap).getSavedIntent().getData().getScheme());

        ((ShadowWebView) shadowOf(view)).getDownloadListener()
                .onDownloadStart(server.url() + "/files/missing.apk", "ua", "missing.apk", "application/octet-stream", 0);
        AppHost.waitFor(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(
                n -> "下载失败".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void routerOpensEachSchemeItsWay() throws Exception {
        Activity launcher = AppHost.launch(app);
        // The launcher finishes and passes to the login screen, which stays open while the router
        // is tested.
        AppHost.waitFor(launcher::isFinishing);
        Activity login = AppHost.next(app);
        IFunctionRouter router = ControllerFactory.getAppController().getFunctionRouter();

        router.openWeex("urls://m/users/logoff?code=oil");
        assertTrue(((WebForm) shadowOf(app).getNextStartedActivity().getSerializableExtra("param")).getUrl()
                .startsWith(server.url() + "/m/users/logoff?code=oil&"));
        router.openWeex("url://www.example.com/page");
        assertEquals("http://www.example.com/page",
                ((WebForm) shadowOf(app).getNextStartedActivity().getSerializableExtra("param")).getUrl());
        // An http address is passed through unchanged, even when it contains the server address.
        router.openWeex("http://www.example.com/page?from=" + server.url());
        assertEquals("http://www.example.com/page?from=" + server.url(),
                ((WebForm) shadowOf(app).getNextStartedActivity().getSerializableExtra("param")).getUrl());
        router.openWeex("browser://m/agreement/service");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/m/agreement/service", browser.getDataString());
        router.openWeex("tabbar://tab=1");
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertTrue(tab.getSerializableExtra("param") instanceof TabbarForm);
        router.openWeex("app://soft_versions/upgrade");
        Intent update = shadowOf(app).getNextStartedService();
        // Other services may be started as well, so started services are skipped until the one
        // with type 3, which must carry isshow true.
        while (update != null && update.getIntExtra("type", -1) != 3) {
            update = shadowOf(app).getNextStartedService();
        }
        assertTrue(update.getBooleanExtra("isshow", false));
        // Any other scheme is handed to the system as a VIEW intent.
        router.openWeex("geo:39.9,116.4");
        assertEquals("geo:39.9,116.4", shadowOf(app).getNextStartedActivity().getDataString());
        // Each address above started exactly one activity, so none is left in the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Routing an empty address is followed by the login screen finishing.
        router.openWeex("");
        assertTrue(login.isFinishing());
    }
}
