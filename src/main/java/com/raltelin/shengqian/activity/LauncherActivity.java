/*
 * Splash screen that, once the core launcher reports startup finished, waits until at least
 * waitTime milliseconds have passed since the instance was created. It then routes to MainActivity
 * or LoginActivity based on the stored session id. restrtAppConfig rebuilds the application config
 * and reruns RuntimeData's lazy init.
 */
package com.raltelin.shengqian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.app.activity.CoreLaunchActivity;
import com.app.model.RuntimeData;
import com.app.presenter.Presenter;
import com.raltelin.shengqian.MainActivity;
import com.raltelin.shengqian.MainApplication;
import com.raltelin.shengqian.iview.ILauncherView;
import com.raltelin.shengqian.presenter.LauncherPresenter;

public class LauncherActivity extends CoreLaunchActivity implements ILauncherView {

    private boolean toMain = false;
    private final Class<? extends Activity> DESTINATION_ACTIVITY = MainActivity.class;

    /**
     * Set when the instance is built, so the splash timer also counts onCreate and startup work.
     */
    private long startTime = System.currentTimeMillis();
    private final long waitTime = 1444L;

    private EditText editText;
    private LauncherPresenter presenter;

    /**
     * Example: if startup finished after 500 ms, toMain is posted on the main looper with a 944 ms
     * delay; after 2000 ms it is called at once.
     */
    private void readyToMain() {
        long useTime = System.currentTimeMillis() - startTime;

        if (useTime > waitTime) {
            toMain();
            return;
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toMain();
                }
            }, waitTime - useTime);
        }
    }

    @Override
    protected void startFinish(boolean isSuccess) {
        super.startFinish(isSuccess);
        if (!isTaskRoot()) {
            // Android启动Activity的启动模式中，singleTask和singleInstance等启动模式，可能会导致当前 Task
            // 内开启了其他的Activity。当我们从桌面点击应用图标时，有可能发生系统不会调用 Activity#onCreate
            // 方法，而是直接复用之前的 Activity。这是系统的机制，这时候当我们finish掉当前 Activity，
            // 或许能恢复到我们想要的那个 Activity
            finish();
            return;
        }
        // Routing happens whatever the value of isSuccess, once the minimum splash time has passed.
        readyToMain();
    }

    @Override
    protected void error(String message) {
        super.error(message);
        showToast(message);
    }

    @Override
    public void toMain() {
        // The sid counts as a session only if it is non-empty and contains "s"; anything else goes
        // to login.
        String sid = RuntimeData.getInstance().getSid();
        if(!TextUtils.isEmpty(sid)&&sid.contains("s")){
            goTo(MainActivity.class);
        }else{
            goTo(LoginActivity.class);
        }
        // Finishing removes the splash, so Back from the next screen does not return to it.
        finish();
    }

    @Override
    protected Presenter getPresenter() {
        if (presenter == null)
            presenter = new LauncherPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void netCallback() {
        // Marks the network usable in the shared RuntimeData before the base callback runs.
        RuntimeData.getInstance().isNetUsable = true;
        super.netCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void registerSDK() {
        // 这里添加三方SDK注册代码
    }

    @Override
    public void restrtAppConfig() {
        super.restrtAppConfig();
        ((MainApplication) getApplication()).initAPPConfig();
        // isInit is cleared after the config is rebuilt and before initLazy runs again.
        RuntimeData.getInstance().isInit = false;
        RuntimeData.getInstance().initLazy();
    }
}
