/*
 * Robolectric tests for the orders tab, the order doubt and product channel dialogs, the profile
 * tab with its service floors, and the settings screen including logout and its aftermath. Each
 * test signs in with its own mobile number through HomeTabTest.signIn. Orders are created by
 * calling UserControllerImpl.getPayUrl against the stub server through payLink, and then read back
 * through the real orders list. Assertions combine view text, started intents and the stub
 * server's recorded requests and click counts.
 */
package com.raltelin.shengqian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.RequestDataCallback;
import com.app.model.form.WebForm;
import com.app.model.protocol.GeneralResultP;
import com.raltelin.shengqian.activity.LoginActivity;
import com.raltelin.shengqian.activity.SettingActivity;
import com.raltelin.shengqian.controller.impl.UserControllerImpl;
import com.raltelin.shengqian.fragment.OilOrderListFragment;
import com.raltelin.shengqian.presenter.OilOrderListPresenter;
import com.raltelin.shengqian.stub.AppHost;
import com.raltelin.shengqian.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders, the product channel dialog, the profile tab and settings (jobs 11 to 14). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrdersAndProfileTest {
    private Application app;
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        app = AppHost.startApp(39.9163, 116.3972);
    }

    /**
     * The callback sets done only when the server answers with no error, so the wait succeeds only
     * after a successful pay-link request. In these tests each successful call shows up as one
     * more order in the list. A one-element array is used because the anonymous class and the
     * lambda can only share an effectively final reference.
     */
    private void payLink(String gasId, int gun) throws Exception {
        boolean[] done = {false};
        UserControllerImpl.getInstance().getPayUrl(gasId, gun, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                done[0] = p.isErrorNone();
            }
        });
        AppHost.waitFor(() -> done[0]);
    }

    private RecyclerView ordersTab() throws Exception {
        // The orders tab loads its fragment asynchronously, so the wait needs both the fragment
        // tag and its recycler in the view tree.
        main.findViewById(R.id.view_yougeng).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("OilOrderListFragment") != null
                && main.findViewById(R.id.recy_view) != null);
        return main.findViewById(R.id.recy_view);
    }

    @Test
    public void ordersTabListsTheUsersOrdersAndRefreshes() throws Exception {
        main = HomeTabTest.signIn(app, server, "13500000001");
        RecyclerView orders = ordersTab();
        // A user with no orders sees the txt_null placeholder and an empty adapter.
        AppHost.waitFor(() -> main.findViewById(R.id.txt_null).getVisibility() == View.VISIBLE);
        assertEquals(0, orders.getAdapter().getItemCount());

        payLink("101", 1);
        payLink("102", 6);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) main.findViewById(R.id.smart_refresh)).autoRefresh();
        AppHost.waitFor(() -> orders.getAdapter().getItemCount() == 2 && orders.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, main.findViewById(R.id.txt_null).getVisibility());
        View first = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("中石油建国门加油站", ((TextView) first.findViewById(R.id.gas_name)).getText().toString());
        assertEquals("待支付", ((TextView) first.findViewById(R.id.order_status_name)).getText().toString());
        // An order waiting for payment shows a paid amount of 0.00.
        assertEquals("实付金额: ￥0.00", ((TextView) first.findViewById(R.id.amount_pay)).getText().toString());

        // order doubt: CALL_PHONE, then the dialog that calls
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        first.findViewById(R.id.txt_order_doubt).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView phone = dialog.findViewById(R.id.txt_czb_service_phone);
        assertEquals("4001234567", phone.getText().toString());
        phone.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://4001234567", call.getDataString());
    }

    @Test
    public void pullingUpLoadsTheNextPageOfOrders() throws Exception {
        main = HomeTabTest.signIn(app, server, "13500000002");
        // Twenty-one orders are more than one page. The first load shows 20, and loading more adds
        // the 21st from page "2".
        for (int i = 0; i < 21; i++) {
            payLink("101", 1);
        }
        RecyclerView orders = ordersTab();
        AppHost.waitFor(() -> orders.getAdapter().getItemCount() == 20);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) main.findViewById(R.id.smart_refresh)).autoLoadMore();
        AppHost.waitFor(() -> orders.getAdapter().getItemCount() == 21);
        assertEquals("2", server.lastRequest.get("gases/order_list").get("page"));
    }

    @Test
    public void productChannelDialogShowsTheServicePhone() throws Exception {
        main = HomeTabTest.signIn(app, server, "13500000003");
        ordersTab();
        OilOrderListFragment fragment = (OilOrderListFragment) main.getSupportFragmentManager().findFragmentByTag("OilOrderListFragment");
        // A fresh presenter on the live fragment fetches the product channel, which shows the same
        // service-phone dialog used for order doubts.
        new OilOrderListPresenter(fragment).getProductChannel();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("4001234567", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_czb_service_phone)).getText().toString());
    }

    @Test
    public void profileShowsTheUserAndFloorsAndOpensSettings() throws Exception {
        main = HomeTabTest.signIn(app, server, "13500000004");
        main.findViewById(R.id.view_found).performClick();
        // The wait ends once the profile has built both floors into ll_config.
        AppHost.waitFor(() -> main.findViewById(R.id.ll_config) != null
                && ((LinearLayout) main.findViewById(R.id.ll_config)).getChildCount() == 2);
        // The mobile shows masked as 135****0004.
        assertEquals("135****0004", ((TextView) main.findViewById(R.id.txt_moblie)).getText().toString());
        LinearLayout floors = main.findViewById(R.id.ll_config);
        assertEquals("常用服务", ((TextView) floors.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        RecyclerView grid = floors.getChildAt(0).findViewById(R.id.recy_floor_configs);
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The baseline defaults to 0 when floor config 11 has never been clicked. Tapping the
        // first grid item reports one click for it, then opens its web page.
        int clicks = server.floorClicks.getOrDefault(11, 0);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.waitFor(() -> server.floorClicks.getOrDefault(11, 0) == clicks + 1);
        assertTrue(((WebForm) shadowOf(app).getNextStartedActivity().getSerializableExtra("param")).getUrl()
                .startsWith(server.url() + "/m/agreement/oil_course?code=oil&"));

        main.findViewById(R.id.img_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheVersionLinkThePagesAndLogOut() throws Exception {
        main = HomeTabTest.signIn(app, server, "13500000005");
        // the user is kept: a fresh controller reads it back
        Field instance = UserControllerImpl.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("135****0005", UserControllerImpl.getInstance().getCurrentUser().getMasked_mobile());

        Activity settings = AppHost.start(new Intent(app, SettingActivity.class));
        assertEquals("版本号 :1.0.0", ((TextView) settings.findViewById(R.id.txt_version)).getText().toString());
        // txt_cancel opens the account logoff page; txt_privacy opens the privacy policy. Both are
        // web screens under the server base URL.
        settings.findViewById(R.id.txt_cancel).performClick();
        assertTrue(((WebForm) shadowOf(app).getNextStartedActivity().getSerializableExtra("param")).getUrl()
                .startsWith(server.url() + "/m/users/logoff?code=oil&"));
        settings.findViewById(R.id.txt_privacy).performClick();
        assertTrue(((WebForm) shadowOf(app).getNextStartedActivity().getSerializableExtra("param")).getUrl()
                .startsWith(server.url() + "/m/agreement/privacy_policies?code=oil&"));

        // Logout finishes settings, starts login with FLAG_ACTIVITY_CLEAR_TASK and leaves no
        // current user.
        settings.findViewById(R.id.txt_login_out).performClick();
        AppHost.waitFor(settings::isFinishing);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserControllerImpl.getInstance().getCurrentUser());

        // the sid has ended on the server: a second logout fails with its reason
        Activity again = AppHost.start(new Intent(app, SettingActivity.class));
        again.findViewById(R.id.txt_login_out).performClick();
        // The server answers the second logout with an error whose message is shown as a toast.
        AppHost.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // the next launch still opens the main screen; its list meets -100, whose new sid sends this launch and the next to login
        Activity launcher = AppHost.launch(app);
        AppHost.waitFor(launcher::isFinishing);
        // The stored state still sends this launch to the main screen. Its list request then
        // starts login, and the relaunch goes to login directly.
        assertTrue(AppHost.next(app) instanceof MainActivity);
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Activity relaunch = AppHost.launch(app);
        AppHost.waitFor(relaunch::isFinishing);
        assertTrue(AppHost.next(app) instanceof LoginActivity);
    }
}
