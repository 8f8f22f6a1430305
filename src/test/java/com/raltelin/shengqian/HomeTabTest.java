/*
 * Robolectric tests that drive the home screen through its real views: tab switching, the station
 * list with its banner header, the filter popups, the location prompt and the map-app navigation
 * sheet. setUp gets the stub server and starts the app at a fixed device position. Each test then
 * signs in through the real screens and clicks views. It polls with AppHost.waitFor until the
 * asynchronous requests land. Assertions read both the view tree and what the stub server recorded
 * (lastRequest parameters, request counts, banner clicks). The static signIn is shared with the
 * other test classes.
 */
package com.raltelin.shengqian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.form.WebForm;
import com.raltelin.shengqian.fragment.MainFragment;
import com.raltelin.shengqian.fragment.OilOrderListFragment;
import com.raltelin.shengqian.fragment.UserInfoFragment;
import com.raltelin.shengqian.iview.IMainView;
import com.raltelin.shengqian.model.OilBannersP;
import com.raltelin.shengqian.model.OilsP;
import com.raltelin.shengqian.model.bean.OilSearchConditionP;
import com.raltelin.shengqian.presenter.MainPresenter;
import com.raltelin.shengqian.stub.AppHost;
import com.raltelin.shengqian.stub.StubServer;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom tabs, station list, filters, banners and navigation sheet (jobs 5 to 9, 22). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeTabTest {
    private Application app;
    private StubServer server;
    /**
     * Set only by openHome or by a test that signs in itself; null before that.
     */
    private MainActivity main;
    /**
     * The home list, whose adapter position 0 is the banner header and whose station rows start at
     * 1.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The server is taken before the app starts, and the app is given the position 39.9163,
        // 116.3972. The list test later expects that latitude as "39.9163" in the gases/list
        // request.
        server = AppHost.server();
        app = AppHost.startApp(39.9163, 116.3972);
    }

    /** Signs in through the launcher, login and code screens, as a user does, and returns the main screen. */
    static MainActivity signIn(Application app, StubServer server, String mobile) throws Exception {
        Activity launcher = AppHost.launch(app);
        // Waiting for the launcher to finish makes sure it has already started the login screen
        // that next returns.
        AppHost.waitFor(launcher::isFinishing);
        Activity login = AppHost.next(app);
        ((EditText) login.findViewById(R.id.edit_input_moblie)).setText(mobile);
        login.findViewById(R.id.txt_get_code).performClick();
        // The code request is asynchronous. peekNextStartedActivity leaves the intent queued, so
        // AppHost.next can still take the verification screen.
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity verify = AppHost.next(app);
        ((EditText) verify.findViewById(R.id.edit_input_code)).setText(server.lastCode(mobile));
        verify.findViewById(R.id.txt_login).performClick();
        AppHost.waitFor(verify::isFinishing);
        return (MainActivity) AppHost.next(app);
    }

    private void openHome() throws Exception {
        // Every home test signs in with the same mobile number.
        main = signIn(app, server, "13600000001");
        list = main.findViewById(R.id.recyclerView);
        // A count above 1 means at least one station row has arrived besides the header, and the
        // banner lookup confirms that the header has been bound as well.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && list.findViewById(R.id.banner) != null);
    }

    private String rowText(int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // wait for the holder before reading a row past the first screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Picks option i of the popup that the filter view opens. */
    private void pick(int filterId, int i) throws Exception {
        main.findViewById(filterId).performClick();
        LinearLayout top = main.findViewById(R.id.layout_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.getChildAt(2 + i).performClick();
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void tabsSwapFragmentsAndBackClosesThePopupFirst() throws Exception {
        openHome();
        main.findViewById(R.id.view_yougeng).performClick();
        // The icon animation is checked right after the click, before the fragment transaction is
        // awaited.
        assertTrue(main.findViewById(R.id.tab_yougeng_icon).getAnimation() != null);
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("OilOrderListFragment") != null);
        assertTrue(main.findViewById(R.id.tab_yougeng_icon).isSelected());
        assertFalse(main.findViewById(R.id.tab_home_icon).isSelected());
        // Tabs hide the fragments they leave rather than removing them, so every fragment stays
        // findable by its tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainFragment").isHidden());
        main.findViewById(R.id.view_found).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("UserInfoFragment") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("OilOrderListFragment").isHidden());
        main.findViewById(R.id.view_home).performClick();
        AppHost.waitFor(() -> !main.getSupportFragmentManager().findFragmentByTag("MainFragment").isHidden());

        // The sort filter in the list header opens the popup. The first back press must only close
        // it, and the second one finishes the activity.
        list.findViewById(R.id.txt_sort).performClick();
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.layout_top).getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenShowsOnlyTheHomeTab() throws Exception {
        // Sign-in leaves a stored user, so the MainActivity built directly below opens without
        // passing through login.
        signIn(app, server, "13600000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.view_found).performClick();
        AppHost.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("UserInfoFragment") != null);
        // Before recreating, the profile tab is selected so that the restore can be checked
        // against it.
        controller.recreate(); // a rotation
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // Restored fragments are attached only once pending transactions run, so their hidden
        // state is read after this call.
        fm.executePendingTransactions();
        assertFalse(fm.findFragmentByTag("MainFragment").isHidden());
        assertTrue(fm.findFragmentByTag("UserInfoFragment").isHidden());
    }

    @Test
    public void stationListIsSortedByDistanceFromTheDevice() throws Exception {
        openHome();
        // The count of 6 is one banner header plus five stations.
        assertEquals(6, list.getAdapter().getItemCount()); // the banner header and five stations selling 92
        // The banner header is as wide as the list.
        assertEquals(list.getWidth(), list.findViewById(R.id.banner).getWidth());
        assertEquals("39.9163", server.lastRequest.get("gases/list").get("latitude"));
        assertEquals("壳牌东四十条加油站", rowText(1, R.id.txt_name));
        // Each row shows its distance from the device position given in setUp.
        assertEquals("3.1km", rowText(1, R.id.txt_gep));
        assertEquals("国标价￥7.60", rowText(1, R.id.txt_price_official));


        // pull up on the only page
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadMore();
        AppHost.waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(home.isVisible());

        // the location button locates the device again and reloads
        int lists = server.requests("gases/list");
        main.findViewById(R.id.imgView_location).performClick();
        // The toast is read without waiting, so it is already shown when performClick returns.
        assertEquals("定位成功，已刷新您的位置", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor(() -> server.requests("gases/list") == lists + 1);
    }

    @Test
    public void deniedLocationOffersSettingsOrAListWithoutLocation() throws Exception {
        // Coarse location is denied before sign-in, so the main screen's location request opens
        // the permission library's screen instead of locating the device.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        main = signIn(app, server, "13600000003");
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity bridge = AppHost.next(app); // the permission library asks the user
        String[] asked = shadowOf(bridge).getLastRequestedPermission().requestedPermissions;
        // The test answers the request with request code 1 and a result array of the same length
        // as the permissions asked, then closes that screen.
        bridge.onRequestPermissionsResult(1, asked, new int[asked.length]);
        bridge.finish();
        AppHost.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有获取到你的位置", shadowOf(dialog).getTitle().toString());
        // The negative button loads the list without a position: latitude goes out as an empty
        // string, and rows show no distance.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        list = main.findViewById(R.id.recyclerView);
        // The wait covers both the reload (6 items) and a bound first row, so that rowText can
        // read it.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("", server.lastRequest.get("gases/list").get("latitude"));
        assertEquals("", rowText(1, R.id.txt_gep));
    }

    @Test
    public void filtersReloadTheFirstPage() throws Exception {
        openHome();
        // Option 3 sends oil_no "98". The list then has 3 items: the header and two stations.
        pick(R.id.txt_oil_no, 3); // 98号油
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("98", server.lastRequest.get("gases/list").get("oil_no"));
        // A filter change restarts paging at page "1".
        assertEquals("1", server.lastRequest.get("gases/list").get("page"));
        assertEquals("98号油", ((TextView) list.findViewById(R.id.txt_oil_no)).getText().toString());
        // The chosen label appears both in the list header and in the popup's top menu.
        assertEquals("98号油", ((TextView) main.findViewById(R.id.txt_oil_no_top_menu)).getText().toString());

        pick(R.id.txt_sort, 1); // 价格最低
        // Sort option 1 sends sort "price_yfq". The first row then becomes the station at 8.30.
        AppHost.waitFor(() -> "price_yfq".equals(server.lastRequest.get("gases/list").get("sort")));
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null && "8.30".equals(rowText(1, R.id.txt_premium_price)));
        assertEquals("中石油建国门加油站", rowText(1, R.id.txt_name));
    }

    @Test
    public void bannerTapReportsAndOpensItsUrl() throws Exception {
        openHome();
        Banner banner = list.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner has two children.
        assertEquals(2, banner.getChildCount());
        // Banners are requested with type "1".
        assertEquals("1", server.lastRequest.get("banners").get("type"));
        // getOrDefault makes the baseline 0 before any click is recorded, so the wait checks
        // exactly one new report for banner 1.
        int clicks = server.bannerClicks.getOrDefault(1, 0);
        banner.performClick();
        AppHost.waitFor(() -> server.bannerClicks.getOrDefault(1, 0) == clicks + 1);
        // After the report, the tap opens a web screen whose WebForm URL is the server base plus
        // the banner's path.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertTrue(((WebForm) web.getSerializableExtra("param")).getUrl()
                .startsWith(server.url() + "/m/agreement/oil_course?code=oil&"));
    }

    @Test
    public void navigationListsTheInstalledMapApps() throws Exception {
        openHome();
        // Navigation is tried from the first station row.
        View navigate = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_navigation);
        navigate.performClick();
        // With no map package installed, a toast shows instead of the sheet.
        assertEquals("您未安装任何地图APP", ShadowToast.getTextOfLatestToast());

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installing only this package shows its option and leaves the Baidu option gone.
        shadowOf(app.getPackageManager()).installPackage(gaode);
        navigate.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_navigation).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txt_baidu_map).getVisibility());
        main.findViewById(R.id.txt_gaode_map).performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", map.getPackage());
        // The map intent carries the station's latitude as dlat and its address as dname in the
        // URI query.
        assertEquals("39.9339", map.getData().getQueryParameter("dlat"));
        assertEquals("北京市东城区东四十条甲22号", map.getData().getQueryParameter("dname"));
    }

    @Test
    public void oilSearchTablesReachTheView() throws Exception {
        // Signing in first gives the presenter below a session. Its view only collects what
        // getOilTableSuccess receives.
        openHome();
        List<OilSearchConditionP> got = new ArrayList<>();
        MainPresenter presenter = new MainPresenter(new IMainView() {
            public void getDataSucess(OilsP paged) { }
            public void getLocationFail() { }
            public void initBanner(OilBannersP oilBannersP) { }
            public void getOilTableSuccess(OilSearchConditionP p) { got.add(p); }
            public void showToast(String message) { }
            public void startRequestData() { }
            public void requestDataFinish() { }
            public void requestDataFail(String message) { }
            public void netUnable() { }
            public void netUnablePrompt() { }
        });
        presenter.getOilSearchTables();
        AppHost.waitFor(() -> !got.isEmpty());
        // The stub answers with 4 gas tables and 2 sort options.
        assertEquals(4, got.get(0).getGas_table().size());
        assertEquals(2, got.get(0).getSort().size());
    }
}
