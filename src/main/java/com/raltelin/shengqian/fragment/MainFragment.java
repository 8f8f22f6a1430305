/*
 * Shows a list of fuel stations in a RecyclerView, whose header holds a banner and a filter bar
 * for sort order and oil grade. Pull-to-refresh calls presenter.getFirst and load-more calls
 * presenter.getNext; the presenter reports back through the IMainView callbacks (initBanner,
 * getDataSucess, getLocationFail, requestDataFinish). startRequestData sets mIsRefreshing, which
 * blocks list touches and location taps; requestDataFinish clears it after a delay. The filter
 * options open in the overlay layout_top and are mirrored on the header bar and a floating copy.
 * Order matters: initView must run before initBanner, because initBanner uses the adapter that
 * initView creates.
 */
package com.raltelin.shengqian.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerFactory;
import com.app.model.RuntimeData;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.PermissionUtil;
import com.app.widget.CircleImageView;
import com.app.widget.CoreDialogManager;
import com.raltelin.shengqian.R;
import com.raltelin.shengqian.adapter.BaseRecyclerAdapter;
import com.raltelin.shengqian.iview.IMainView;
import com.raltelin.shengqian.model.APIDefineConst;
import com.raltelin.shengqian.model.OilBannersP;
import com.raltelin.shengqian.model.OilsP;
import com.raltelin.shengqian.model.bean.BannerB;
import com.raltelin.shengqian.model.bean.OilSearchConditionP;
import com.raltelin.shengqian.model.bean.OilsB;
import com.raltelin.shengqian.presenter.MainPresenter;
import com.raltelin.shengqian.util.MapUtil;
import com.raltelin.shengqian.util.Utils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：加油优惠
 */

public class MainFragment extends BaseFragment implements IMainView, View.OnClickListener {

    /**
     * Shared by the banner image loader and the list rows for loading remote images.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(-1);
    private LinearLayout layout_top;//头部布局
    private AVLoadingIndicatorView avi_loading;//加载中动画
    private TextView txt_sort;//价格最低
    private TextView txt_oil_no;//92号油
    private TextView txt_sort_top;//价格最低
    private TextView txt_oil_no_top;//92号油
    /**
     * Arrow icons loaded in initView: up marks the open dropdown, down an inactive label, and the
     * black down arrow the label of the filter chosen last.
     */
    private Drawable drawableup;
    private Drawable drawableDown;
    private Drawable drawableDownBlack;
    /**
     * Created lazily by getPresenter. initView and the adapter use it directly, so it must exist
     * before onViewCreated calls initView.
     */
    private MainPresenter presenter;
    /**
     * Stays null until initBanner inflates the header; initBanerView checks for this.
     */
    private Banner banner = null;
    private View layout_navigation; //导航选择
    private TextView txt_gaode_map; //使用高德地图
    private TextView txt_baidu_map;//使用百度地图
    private TextView txt_tencent_map;//腾讯地图
    private TextView txt_cancel;//取消
    private RecyclerView recyView;
    private RefreshLayout refreshLayout;
    private ListAdapter adapter;
    /**
     * Stays null until initBanner runs, and onScrolled returns early while it is null.
     * layout_empty, imgView_open_location, layout_head_menu, txt_sort and txt_oil_no also come
     * from the header and are unset until then.
     */
    private View headerView;
    private ImageView imgView_location;
    private View layout_empty;
    private View imgView_open_location;
    private View layout_head_menu;//筛选
    private View layout_top_menu;//筛选悬浮
    private TextView txt_sort_top_menu;//价格最低悬浮
    private TextView txt_oil_no_top_menu;//92号油悬浮


    /**
     * 按钮上次点击的时间
     */
    private long ClickTime;

    /**
     * Builds the list header from the banner response and wires the header copies of the filter
     * controls. Each call inflates a new header and gives it to the adapter, so the header fields
     * below always point at the newest header.
     */
    @Override
    public void initBanner(OilBannersP p) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_header, null);
        adapter.setHeaderView(headerView);
        adapter.notifyDataSetChanged();

        imgView_open_location = headerView.findViewById(R.id.imgView_open_location);
        layout_head_menu = headerView.findViewById(R.id.layout_head_menu);
        layout_empty = headerView.findViewById(R.id.layout_empty);
        txt_sort = headerView.findViewById(R.id.txt_sort);
        txt_oil_no = headerView.findViewById(R.id.txt_oil_no);

        banner = (Banner) headerView.findViewById(R.id.banner);
        // A null response or an empty banner list only hides the banner. The header still shows,
        // so the filter bar and the empty view stay available.
        if (p != null && p.getScroll_banners().size() > 0) {
            banner.setVisibility(View.VISIBLE);
            initBanerView(p.getScroll_banners());
            //设置指示器样式
            banner.setBannerStyle(1);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(7);
        } else {
            banner.setVisibility(View.GONE);
        }

        // These clicks go to onClick, which treats header, overlay and floating controls the same
        // way.
        txt_sort.setOnClickListener(this);
        txt_oil_no.setOnClickListener(this);
        imgView_open_location.setOnClickListener(this);
    }


    /**
     * Builds two lists from hot_banners in the same order: image URLs for display and target URLs
     * for taps. A click position therefore indexes the banner, its id and its link consistently.
     */
    private void initBanerView(final List<BannerB> hot_banners) {
        final List<String> list = new ArrayList<String>();
        final List<String> urlList = new ArrayList<String>();
        for (BannerB b : hot_banners) {
            urlList.add(b.getUrl());
            list.add(b.getImage_url());
        }

        if (banner != null) {
            // Auto-play is on only when there is more than one image, so a single banner stays
            // still.
            if (list.size() > 1) {
                banner.isAutoPlay(true);
            } else {
                banner.isAutoPlay(false);
            }
            banner.setDelayTime(5 * 1000);//设置轮播时间
            banner.setImages(list);//设置图片源
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imagePresenter.displayImageUseCacheDefaultImage((String) path, imageView, R.drawable.icon_banner_default);
                }
            });

            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // A tap counts only if more than 200 ms have passed since the previous tap.
                    // Because ClickTime is reset on every tap, taps at 0, 150 and 300 ms run only
                    // the first one: the second is 150 ms after the first and the third is 150 ms
                    // after the second.
                    if (System.currentTimeMillis() - ClickTime > 200) {
                        presenter.bannerClickReport(hot_banners.get(position).getId());
                        // Reports the click with the banner id first, then opens the banner's link
                        // in the app router.
                        presenter.getAppController().getFunctionRouter().openWeex(urlList.get(position));
                    }
                    ClickTime = System.currentTimeMillis();
                }
            });

            //start
            banner.start();
        }
    }

    /**
     * Binds the root-layout views and listeners and creates the adapter. It needs setRootView
     * (from onCreateView) and the presenter to be in place already.
     */
    private void initView() {
        // Shifts the title bar by the status bar height only on API 19 through 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Utils.setStateBarTop(findViewById(R.id.title_top_base), 44);
        }
        setTitle("加油优惠");
        setRightPic(R.drawable.fragment_main_icon_course, this);
        avi_loading = (AVLoadingIndicatorView) findViewById(R.id.avi_view);
        txt_gaode_map = (TextView) findViewById(R.id.txt_gaode_map);
        txt_baidu_map = (TextView) findViewById(R.id.txt_baidu_map);
        txt_tencent_map = (TextView) findViewById(R.id.txt_tencent_map);
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        layout_navigation = findViewById(R.id.layout_navigation);
        txt_sort_top_menu = (TextView) findViewById(R.id.txt_sort_top_menu);
        txt_oil_no_top_menu = (TextView) findViewById(R.id.txt_oil_no_top_menu);
        layout_top_menu = findViewById(R.id.layout_top_menu);
        imgView_location = (ImageView) findViewById(R.id.imgView_location);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Both refresh and load-more are ended in requestDataFinish, which finishes both kinds of
        // request whichever one ran.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.getFirst();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                presenter.getNext();
            }
        });
        //list
        recyView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new ListAdapter(activity);
        // Gives the presenter's list to the base adapter as a raw ArrayList; onBind separately
        // reads rows from presenter.getList() by position.
        adapter.setDatas((ArrayList) presenter.getList());
        // Keeps the manager in a field so onScrolled can ask for the first visible position.
        recyView.setLayoutManager(linearLayoutManager = new NoErrorLinearLayoutManager(getActivity()));
        recyView.setAdapter(adapter);
        recyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state above SCROLL_STATE_IDLE, meaning dragging or settling, counts as
                // scrolling. isScrolling blocks the location refresh tap.
                if (newState > RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Before initBanner there is no header filter row to compare against, so the
                // floating bar is left as it is.
                if (headerView == null) {
                    return;
                }
                if (linearLayoutManager == null) {
                    return;
                }
                // If the first visible position is above 0, the floating filter bar shows. At
                // position 0 it shows only when Utils.isCover reports the header's filter row as
                // covered, and otherwise it is hidden.
                if (linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                    layout_top_menu.setVisibility(View.VISIBLE);
                } else {
                    if (Utils.isCover(layout_head_menu)) {
                        layout_top_menu.setVisibility(View.VISIBLE);
                    } else {
                        layout_top_menu.setVisibility(View.GONE);
                    }
                }
            }
        });

        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        // The tag records whether the overlay was opened by showTopSort or showTopOil;
        // onBackPressed reads it.
        layout_top.setTag(false);
        txt_sort_top = (TextView) findViewById(R.id.txt_sort_top);
        txt_oil_no_top = (TextView) findViewById(R.id.txt_oil_no_top);

        drawableup = getResources().getDrawable(R.drawable.fragment_main_icon_up);
        drawableDown = getResources().getDrawable(R.drawable.fragment_main_icon_down);
        drawableDownBlack = getResources().getDrawable(R.drawable.fragment_main_icon_down_black);
        imgView_location.setOnClickListener(this);
        txt_sort_top.setOnClickListener(this);//价格最低
        txt_oil_no_top.setOnClickListener(this);//92号油

        txt_sort_top_menu.setOnClickListener(this);//价格最低
        txt_oil_no_top_menu.setOnClickListener(this);

        layout_top.setOnClickListener(this);
        layout_navigation.setOnClickListener(this);//地图选择

        // Consumes every touch while mIsRefreshing is true, so rows cannot be scrolled or tapped
        // until the delayed reset after requestDataFinish.
        recyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsRefreshing) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Parallel arrays: option i shows SORT_TEXT[i] and sends SORT_PARAMS[i] to the presenter, so
     * both must keep the same length and order.
     */
    private final String[] SORT_TEXT = {"距离最近", "价格最低"};
    private final String[] SORT_PARAMS = {"gep", "price_yfq"};

    //排序
    private void showTopSort() {
        layout_top.setVisibility(View.VISIBLE);
        layout_top.setBackgroundColor(Color.parseColor("#66000000"));
        layout_top.setTag(true);

        // The overlay copies the header labels, so the header controls must already hold the
        // current choices.
        txt_sort_top.setText(txt_sort.getText());
        txt_sort_top.setTextColor(Color.parseColor("#FF333333"));
        txt_sort_top.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableup, null);
        txt_sort_top.getPaint().setFakeBoldText(true);

        txt_oil_no_top.setText(txt_oil_no.getText());
        txt_oil_no_top.setTextColor(Color.parseColor("#FF666666"));
        txt_oil_no_top.getPaint().setFakeBoldText(false);
        txt_oil_no_top.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);

        // Keeps the first two children of layout_top and removes the options added last time, so
        // the lists do not pile up. For example, after the oil list the overlay has 2 + 4 = 6
        // children; opening sort trims it to 2 and adds 2, giving 4.
        while (layout_top.getChildCount() > 2) {
            layout_top.removeViewAt(layout_top.getChildCount() - 1);
        }
        for (int i = 0; i < SORT_TEXT.length; i++) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.fragment_main_top_item, null);
            view.setText(SORT_TEXT[i]);
            // The option is highlighted only if its parameter equals the presenter's current sort
            // string.
            if (SORT_PARAMS[i].equals(presenter.getSort())) {
                view.setTextColor(Color.parseColor("#FFFF632A"));
            } else {
                view.setTextColor(Color.parseColor("#FF666666"));
            }
            layout_top.addView(view);
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the choice, closes the overlay, then relabels both the header and the
                    // floating bar so they agree. The next showTop call reads the label back from
                    // txt_sort.
                    presenter.setSort(SORT_PARAMS[finalI]);
                    hideTop();

                    txt_sort.setText(SORT_TEXT[finalI]);
                    selectedText(txt_sort, txt_oil_no);

                    txt_sort_top_menu.setText(SORT_TEXT[finalI]);
                    selectedText(txt_sort_top_menu, txt_oil_no_top_menu);
                }
            });

        }
    }

    /**
     * Styles textView as the active filter (dark, bold, black arrow) and textView2 as the inactive
     * one.
     */
    private void selectedText(TextView textView, TextView textView2) {
        textView.setTextColor(Color.parseColor("#FF333333"));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDownBlack, null);
        textView.getPaint().setFakeBoldText(true);

        textView2.setTextColor(Color.parseColor("#FF666666"));
        textView2.getPaint().setFakeBoldText(false);
        textView2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);
    }

    /**
     * Parallel arrays, as with the sort options: OIL_TEXT[i] is shown and OIL_PARAMS[i] is passed
     * to setOil and compared with getOil.
     */
    private final String[] OIL_TEXT = {"92号油", "95号油", "0号油", "98号油"};
    private final String[] OIL_PARAMS = {"92", "95", "0", "98"};

    //油号
    private void showTopOil() {
        layout_top.setVisibility(View.VISIBLE);
        layout_top.setBackgroundColor(Color.parseColor("#66000000"));
        layout_top.setTag(true);

        txt_sort_top.setText(txt_sort.getText());
        txt_sort_top.setTextColor(Color.parseColor("#FF666666"));
        txt_sort_top.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);
        txt_sort_top.getPaint().setFakeBoldText(false);


        txt_oil_no_top.setText(txt_oil_no.getText());
        txt_oil_no_top.setTextColor(Color.parseColor("#FF333333"));
        txt_oil_no_top.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableup, null);
        txt_oil_no_top.getPaint().setFakeBoldText(true);


        // The same trim to the first two children as in showTopSort, so switching between the two
        // menus leaves only the options of the current one.
        while (layout_top.getChildCount() > 2) {
            layout_top.removeViewAt(layout_top.getChildCount() - 1);
        }
        for (int i = 0; i < OIL_TEXT.length; i++) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.fragment_main_top_item, null);
            view.setText(OIL_TEXT[i]);
            if (OIL_PARAMS[i].equals(presenter.getOil())) {
                view.setTextColor(Color.parseColor("#FFFF632A"));
            } else {
                view.setTextColor(Color.parseColor("#FF666666"));
            }
            layout_top.addView(view);
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.setOil(OIL_PARAMS[finalI]);
                    hideTop();

                    txt_oil_no.setText(OIL_TEXT[finalI]);
                    selectedText(txt_oil_no, txt_sort);

                    txt_oil_no_top_menu.setText(OIL_TEXT[finalI]);
                    selectedText(txt_oil_no_top_menu, txt_sort_top_menu);
                }
            });

        }
    }


    /**
     * Clears the tag together with the visibility, so onBackPressed stops consuming the back key.
     */
    private void hideTop() {
        layout_top.setTag(false);
        layout_top.setVisibility(View.GONE);
    }

    /**
     * Asks for coarse location. If granted, the presenter fetches the location with false. If
     * denied, a dialog offers system settings ("去开启") or continuing without location ("取消"), which
     * calls getNoLocation.
     */
    private void requestedPermissions() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 已允许定位权限
                        presenter.getLocation(false);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        MLog.d("XX", "AndPermission:用户拒绝之后,当然我们也可以弹出一个窗口,直接跳转到系统设置页面");
                        CoreDialogManager.Instance().showCommonDialog(getContext(),
                                "没有获取到你的位置",
                                "需要您允许我们获取你的位置，才能精准推荐你身边的加油站",
                                "取消", "去开启", new CoreDialogManager.EventListener() {
                                    @Override
                                    public void sureListener() {
                                        PermissionUtil.gotoPermission(getContext());
                                    }

                                    @Override
                                    public void cancleListener() {
                                        presenter.getNoLocation();
                                    }

                                    @Override
                                    public void customListener(Object data) {
                                    }
                                });
                    }
                })
                .start();
    }

    /**
     * 顶部筛选弹层展开时先收起弹层
     *
     * @return 是否已处理返回键
     */
    public boolean onBackPressed() {
        // Consumes the back key only when the overlay is visible and its tag is true, meaning it
        // was opened by a menu. The null check on the tag comes before the boolean cast.
        if (layout_top != null && layout_top.getVisibility() == View.VISIBLE && layout_top.getTag() != null && (boolean) layout_top.getTag()) {
            hideTop();
            return true;
        }
        return false;
    }


    /**
     * Called after the presenter changes its list. An IndexOutOfBoundsException from the refresh
     * is logged and not rethrown, so the empty-state check below still runs.
     */
    @Override
    public void getDataSucess(OilsP p) {
        if (adapter != null) {
            try {
                adapter.notifyDataSetChanged();
            } catch (IndexOutOfBoundsException e) {
                MLog.w("XX", "getDataSucess:" + e.toString());
            }

        }
        // layout_empty is part of the header, so nothing is done here before initBanner.
        if (layout_empty != null) {
            // The empty view shows only when the list has no entries. Its button for enabling
            // location appears only if no location is known yet.
            if (presenter.getList().size() <= 0) {
                //没列表数据才提示开启 定位权限
                if (RuntimeData.getInstance().hasLocation()) {
                    imgView_open_location.setVisibility(View.GONE);
                } else {
                    imgView_open_location.setVisibility(View.VISIBLE);
                }
                layout_empty.setVisibility(View.VISIBLE);
            } else {
                layout_empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the location icon to the refresh look and runs the permission flow again.
     */
    @Override
    public void getLocationFail() {
        imgView_location.setImageResource(R.drawable.fragment_main_item_icon_refresh);
        requestedPermissions();
    }


    /**
     * Creates the presenter on first use and returns the same instance on later calls.
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new MainPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Registers the root view so the findViewById calls in initView can find the layout's
        // views.
        setRootView(view);
        return view;
    }

    /**
     * True while the list is being dragged or settling; a location-refresh tap is ignored
     * meanwhile.
     */
    private boolean isScrolling = false;
    /**
     * Set by startRequestData and cleared 444 ms after requestDataFinish. While true it blocks
     * list touches and location taps.
     */
    private boolean mIsRefreshing = false;
    private NoErrorLinearLayoutManager linearLayoutManager;


    /**
     * Marks a request as running: blocks touches, shows the loading animation and switches the
     * location icon to its location image.
     */
    @Override
    public void startRequestData() {
        super.startRequestData();
        mIsRefreshing = true;
        avi_loading.smoothToShow();
        imgView_location.setImageResource(R.drawable.fragment_main_item_icon_location);
    }

    /**
     * Runs initView first, because everything after it uses the adapter and views. With a known
     * location it loads the first page directly; otherwise it starts the permission flow. Banners
     * are requested in both cases.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

        if (RuntimeData.getInstance().hasLocation()) {
            startRequestData();
            presenter.getFirst();
        } else {
            requestedPermissions();
        }
        presenter.getOilBanners();
    }

    /**
     * Filter conditions from the presenter are not used here; the options come from the fixed
     * arrays.
     */
    @Override
    public void getOilTableSuccess(OilSearchConditionP p) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_oil_no://92号油
            case R.id.txt_oil_no_top:
            case R.id.txt_oil_no_top_menu:
                showTopOil();
                break;
            case R.id.txt_sort://排序
            case R.id.txt_sort_top:
            case R.id.txt_sort_top_menu:
                showTopSort();
                break;
            case R.id.imgView_location://刷新位置
                // The location refresh runs only when the list is idle and no request is in
                // progress. It passes true to getLocation, while the permission grant path passes
                // false.
                if (!isScrolling && !mIsRefreshing) {
                    startRequestData();
                    presenter.getLocation(true);
                }
                break;
            case R.id.imgView_open_location://开启定位权限

                requestedPermissions();
                break;
            case R.id.layout_top:
                hideTop();
                break;

            //加油课堂
            case R.id.iv_top_right:
            // The title-bar course icon opens the in-app course page through the router.
            case R.id.view_top_right:
            case R.id.btn_top_right:
                ControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/agreement/oil_course?code=oil");
                break;
        }
    }

    /**
     * Ends a request of either kind and resets the location icon. The touch block is lifted only
     * later, by runnable.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        imgView_location.setImageResource(R.drawable.fragment_main_item_icon_refresh);
        // The loading animation is hidden only if it is currently shown.
        if (avi_loading.isShown()) {
            avi_loading.smoothToHide();
        }
        // Each finished request posts its own reset, so several quick finishes only set the flag
        // false more than once.
        handler.postDelayed(runnable, 444);//延迟解除刷新中状态
    }


    /**
     * Created when the fragment is constructed, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            mIsRefreshing = false;
        }
    };

    /**
     * Shows a map choice sheet for the station, with one entry for each map app that MapUtil finds
     * installed.
     */
    private void showNavigation(final OilsB oilsB) {
        if (MapUtil.isGdMapInstalled()) {
            txt_gaode_map.setVisibility(View.VISIBLE);
        } else {
            txt_gaode_map.setVisibility(View.GONE);
        }
        if (MapUtil.isBaiduMapInstalled()) {
            txt_baidu_map.setVisibility(View.VISIBLE);
        } else {
            txt_baidu_map.setVisibility(View.GONE);
        }
        if (MapUtil.isTencentMapInstalled()) {
            txt_tencent_map.setVisibility(View.VISIBLE);
        } else {
            txt_tencent_map.setVisibility(View.GONE);
        }

        // If no map app is installed, only a toast is shown and the sheet stays closed.
        if (txt_gaode_map.getVisibility() == View.GONE && txt_baidu_map.getVisibility() == View.GONE && txt_tencent_map.getVisibility() == View.GONE) {
            showToast("您未安装任何地图APP");
            return;
        }

        layout_navigation.setVisibility(View.VISIBLE);
        // Created again on each call so it captures the station that was tapped last. The
        // station's latitude and longitude strings go through Double.parseDouble when a map entry
        // is tapped.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.txt_gaode_map://使用高德地图导航
                        MapUtil.openGaoDeNavi(getContext(), 0.0D, 0.0D, null, Double.parseDouble(oilsB.getAddress_latitude()), Double.parseDouble(oilsB.getAddress_longitude()), oilsB.getAddress());
                        break;
                    case R.id.txt_baidu_map://使用百度地图导航
                        MapUtil.openBaiDuNavi(getContext(), 0.0D, 0.0D, null, Double.parseDouble(oilsB.getAddress_latitude()), Double.parseDouble(oilsB.getAddress_longitude()), oilsB.getAddress());
                        break;
                    case R.id.txt_tencent_map:
                        MapUtil.openTencentMap(getContext(), 0.0D, 0.0D, null, Double.parseDouble(oilsB.getAddress_latitude()), Double.parseDouble(oilsB.getAddress_longitude()), oilsB.getAddress());
                        break;
                    // Tapping the dimmed sheet background or cancel closes the sheet.
                    case R.id.layout_navigation:
                    case R.id.txt_cancel:
                        layout_navigation.setVisibility(View.GONE);
                        break;
                }
            }
        };

        txt_gaode_map.setOnClickListener(clickListener);
        txt_baidu_map.setOnClickListener(clickListener);
        txt_tencent_map.setOnClickListener(clickListener);
        txt_cancel.setOnClickListener(clickListener);
        layout_navigation.setOnClickListener(clickListener);
    }


    /**
     * An inner class, so it reads rows from the fragment's presenter and uses the fragment's
     * imagePresenter and showNavigation. Row and navigation taps come back to its own onClick.
     */
    public class ListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private Context context;

        public ListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            // If inflation throws IndexOutOfBoundsException, the error is logged and null is
            // returned.
            ViewHolder viewHolder = null;
            try {
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_main_item, parent, false));
            } catch (IndexOutOfBoundsException e) {
                MLog.w("XX", "RecyclerView.ViewHolder:" + e.toString());
            }
            return viewHolder;
        }

        @Override
        public void onBind(RecyclerView.ViewHolder viewHolder1, int position, Object payloads) {
            ViewHolder viewHolder = (ViewHolder) viewHolder1;
            // Each row binds the station at this position in the presenter's list.
            OilsB o = presenter.getList().get(position);
            // Stations with no small logo show the launcher icon instead of a remote image.
            if (TextUtils.isEmpty(o.getLogo_small())) {
                viewHolder.imgView_avatar.setImageResource(R.mipmap.ic_launcher);
            } else {
                imagePresenter.displayImageWithCacheable(o.getLogo_small(), viewHolder.imgView_avatar);
            }

            viewHolder.txt_name.setText("" + o.getName());
            viewHolder.txt_gep.setText("" + o.getGep_text());
            viewHolder.txt_address.setText("" + o.getAddress());
            // The savings label is shown only when the station has savings text; otherwise it is
            // hidden so a reused row keeps no old value.
            if (TextUtils.isEmpty(o.getSave_amount_text())) {
                viewHolder.txt_save_amount.setVisibility(View.GONE);
            } else {
                viewHolder.txt_save_amount.setText(o.getSave_amount_text());
                viewHolder.txt_save_amount.setVisibility(View.VISIBLE);
            }
            viewHolder.txt_price_official.setText("国标价￥" + o.getPrice_official());
            viewHolder.txt_premium_price.setText("" + o.getPrice_yfq());
            // Stores the station on both clickable views, keyed by the row layout id, so onClick
            // can get it back without the position.
            viewHolder.layout_root.setTag(R.layout.fragment_main_item, o);
            viewHolder.layout_root.setOnClickListener(this);
            viewHolder.txt_navigation.setTag(R.layout.fragment_main_item, o);
            viewHolder.txt_navigation.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A view that has no station under that key is ignored.
            OilsB oils = (OilsB) v.getTag(R.layout.fragment_main_item);
            if (oils == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.layout_root:
                    String url = oils.getProtocol_url();
                    // Adds the current oil grade only to detail links that do not carry oil_no
                    // yet. For example, with grade "95" the text "&oil_no=95" is appended; other
                    // links open unchanged.
                    if (!url.contains("oil_no=") && url.startsWith(APIDefineConst.APP_CARS_DETAIL)) {
                        url += "&oil_no=" + presenter.getOil();
                    }
                    ControllerFactory.getAppController().getFunctionRouter().openWeex(url);
                    break;
                case R.id.txt_navigation:
                    showNavigation(oils);
                    break;
            }
        }

        /**
         * The item id is just the position, so ids follow positions rather than stations.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Holds the views of one station row; the avatar is rounded once, when the holder is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_gep;
        private CircleImageView imgView_avatar;
        private View layout_root;
        private TextView txt_name;
        private TextView txt_address;
        private TextView txt_navigation;
        private TextView txt_save_amount;
        private TextView txt_price_official;
        private TextView txt_premium_price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_gep = itemView.findViewById(R.id.txt_gep);
            txt_name = itemView.findViewById(R.id.txt_name);
            imgView_avatar = itemView.findViewById(R.id.imgView_avatar);
            layout_root = itemView.findViewById(R.id.layout_root);
            imgView_avatar.setRound(5, 5);
            txt_address = itemView.findViewById(R.id.txt_address);
            txt_navigation = itemView.findViewById(R.id.txt_navigation);
            txt_save_amount = itemView.findViewById(R.id.txt_save_amount);
            txt_price_official = itemView.findViewById(R.id.txt_price_official);
            txt_premium_price = itemView.findViewById(R.id.txt_premium_price);
        }
    }


    /**
     * A LinearLayoutManager that logs IndexOutOfBoundsException during child layout instead of
     * throwing it. The same exception is also caught in getDataSucess and onCreate.
     */
    private class NoErrorLinearLayoutManager extends LinearLayoutManager {
        public NoErrorLinearLayoutManager(Context context) {
            super(context);
        }

        public NoErrorLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public NoErrorLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                MLog.w("XX", "RecyclerView:" + e.toString());
            }
        }
    }
}
