// Stand-in for the unserved spa.lyh.cn.statusbarlightmode library (the members this app calls): paints
// the status bar with the configured colour, with dark icons on a light colour.
package spa.lyh.cn.statusbarlightmode;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class ImmersionMode {
    private static ImmersionMode instance;
    private ImmersionConfiguration global;
    private ImmersionConfiguration temporary;

    public static ImmersionMode getInstance() {
        if (instance == null) {
            instance = new ImmersionMode();
        }
        return instance;
    }

    public void init(ImmersionConfiguration configuration) {
        global = configuration;
    }

    /** Used by the next execImmersionMode only. */
    public void setTemporaryConfig(ImmersionConfiguration configuration) {
        temporary = configuration;
    }

    public void execImmersionMode(Activity activity) {
        ImmersionConfiguration config = temporary != null ? temporary : global;
        temporary = null;
        if (config == null || !config.enabled) return;
        int color = activity.getResources().getColor(config.color);
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        boolean light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 186;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
