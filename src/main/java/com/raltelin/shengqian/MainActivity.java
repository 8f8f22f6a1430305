/*
 * The home screen: a bottom bar with three tabs, each tied to a fragment that is kept alive and
 * shown or hidden instead of rebuilt. Taps on the tab views go to setCurrentTab. It updates the
 * selected state and animation of the icons and labels, then calls changeFragement, which hides
 * the previous fragment and shows or adds the new one. onCreateContent must build the icon and
 * label arrays before the first setCurrentTab call, because that call indexes them.
 */
package com.raltelin.shengqian;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raltelin.shengqian.activity.BaseActivity;
import com.raltelin.shengqian.controller.BaseControllerFactory;
import com.raltelin.shengqian.controller.impl.UserControllerImpl;
import com.raltelin.shengqian.fragment.BaseFragment;
import com.raltelin.shengqian.fragment.MainFragment;
import com.raltelin.shengqian.fragment.OilOrderListFragment;
import com.raltelin.shengqian.fragment.UserInfoFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private TextView tab_found_txt;
	private ImageView tab_found_icon;
	private View      view_found;

	private ImageView tab_home_icon;
	private TextView tab_home_txt;
	private View      view_home;

	private ImageView tab_yougeng_icon;
	private TextView tab_yougeng_txt;
	private View      view_yougeng;

	/**
	 * It starts at -1 so that the first setCurrentTab(0) is not skipped by the same-tab check.
	 */
	private int currentTab = -1;
	/**
	 * The entries are in tab-id order: home (0), yougeng (1), found (2). The same index selects an
	 * icon here and a label in txts_tab.
	 */
	private ImageView[] imgs_tab;
	private TextView[]  txts_tab;



	private Animation animationJelly;// 果冻特效

	private Fragment mLastFragment;// 上次显示的fragment
	private UserInfoFragment userInfoFragment;
	/**
	 * Built up front, unlike the other two tabs, because tab 0 is shown at start and onBackPressed
	 * always asks it first.
	 */
	private MainFragment        mainFragment     = new MainFragment();//首页
	private OilOrderListFragment orderFragment    = null;
	private UserControllerImpl  userController;

	private void setCurrentTab(int tabId) {
		// A tap on the tab already showing returns here, so its animation does not replay and no
		// transaction is made.
		if (currentTab == tabId)
			return;
		currentTab = tabId;

		BaseFragment fragment = null;

		// Tabs 1 and 2 build their fragment on first use and reuse it afterwards. Valid ids are 0
		// to 2; any other id leaves fragment null and then fails when imgs_tab is indexed.
		switch (tabId) {
			case 0:// 首页
				if (mainFragment == null) {
					mainFragment = new MainFragment();
				}
				fragment = mainFragment;
				break;
			case 1:
				if (orderFragment == null) {
					orderFragment = new OilOrderListFragment();
				}
				fragment = orderFragment;
				break;
			case 2:// 个人中心
				if (userInfoFragment == null) {
					userInfoFragment = new UserInfoFragment();
				}
				fragment = userInfoFragment;
				break;
		}

		for (int i = 0; i < imgs_tab.length; i++) {
			// Any jelly animation still running on any icon is stopped before the selection
			// changes.
			if (imgs_tab[i].getAnimation() != null)
				imgs_tab[i].clearAnimation();
			if (tabId == i) {
				imgs_tab[i].setSelected(true);
				txts_tab[i].setSelected(true);
			} else {
				imgs_tab[i].setSelected(false);
				txts_tab[i].setSelected(false);
			}
		}

		imgs_tab[tabId].startAnimation(animationJelly);

		if (null != fragment)
			changeFragement(fragment);
	}

	/**
	 * 切换到指定的fragment
	 *
	 * @param target
	 */

	private void changeFragement(Fragment target) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction mCurTransaction = fm.beginTransaction();
		// The tag is the fragment's simple class name, the same tag used in add below. After the
		// activity is recreated, the FragmentManager's restored instance is used instead of the
		// new field value, so no duplicate is added.
		Fragment to = fm.findFragmentByTag(target.getClass().getSimpleName());
		if (null != to)
			target = to;

		if (mLastFragment != null && !mLastFragment.isHidden()) {
			mCurTransaction.hide(mLastFragment);
		}
		// After a recreate the tab shown before is restored but not remembered, so it is hidden here.
		if (mLastFragment == null) {
			for (Fragment f : fm.getFragments())
				if (f != target) mCurTransaction.hide(f);
		}

		// A fragment already in the manager is only shown again, which keeps its state; a new one
		// is added into R.id.layout_cententview.
		if (target.isAdded()) {
			mCurTransaction.show(target);
		} else {
			mCurTransaction.add(R.id.layout_cententview, target,
					target.getClass().getSimpleName());
		}

		// commit() is asynchronous, so the hide, show and add take effect on a later pass of the
		// main thread.
		mCurTransaction.commit();
		// The next switch uses this to know which fragment to hide.
		mLastFragment = target;
	}

	//******生命周期************************************************************************

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set before the base class runs, so the findViewById calls below find the
		// tab views.
		setContentView(R.layout.activity_main);
		super.onCreateContent(savedInstanceState);

		tab_found_txt = findViewById(R.id.tab_found_txt);
		tab_found_icon = findViewById(R.id.tab_found_icon);
		tab_home_icon = findViewById(R.id.tab_home_icon);
		tab_home_txt = findViewById(R.id.tab_home_txt);
		tab_yougeng_icon = findViewById(R.id.tab_yougeng_icon);
		tab_yougeng_txt = findViewById(R.id.tab_yougeng_txt);

		view_home = findViewById(R.id.view_home);
		view_yougeng = findViewById(R.id.view_yougeng);
		view_found = findViewById(R.id.view_found);

		imgs_tab = new ImageView[]{tab_home_icon,tab_yougeng_icon, tab_found_icon};

		txts_tab = new TextView[]{tab_home_txt,tab_yougeng_txt, tab_found_txt};

		animationJelly = AnimationUtils.loadAnimation(this, R.anim.jelly_effect);

		// Opens the home tab. This must come after the arrays and animation are set, because
		// setCurrentTab uses them.
		setCurrentTab(0);

		// The check runs once each time the screen is created. false is passed through to the app
		// controller.
		BaseControllerFactory.getAppController().checkUpdate(false);

	}


	@Override
	protected void addViewAction() {
		super.addViewAction();

		view_home.setOnClickListener(this);
		view_found.setOnClickListener(this);
		view_yougeng.setOnClickListener(this);
	}


	//******监听************************************************************************

	@Override
	public void onClick(View v) {
		// Note the mapping: view_yougeng opens tab 1 (orders) and view_found opens tab 2 (user
		// info), not in layout order.
		switch (v.getId()) {
			case R.id.view_home://首页
				setCurrentTab(0);
				break;
			case R.id.view_found://我的
				setCurrentTab(2);
				break;
			case R.id.view_yougeng:
				setCurrentTab(1);
				break;
		}
	}



	@Override
	public void onBackPressed() {
		// Back always goes to the home fragment first, whichever tab is showing. The activity's
		// default Back runs only when that fragment returns false, meaning it did not use the
		// press.
		if(mainFragment == null) {
			super.onBackPressed();
		}else{
			if(!mainFragment.onBackPressed()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public int getColorId() {
		return R.color.mainColor;
	}
}
