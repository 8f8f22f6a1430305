// Stand-in for the unserved spa.lyh.cn.statusbarlightmode library (the members this app calls).
package spa.lyh.cn.statusbarlightmode;

import android.content.Context;

/** The status bar colour and whether immersion is on. */
public class ImmersionConfiguration {
    final int color;
    final boolean enabled;

    private ImmersionConfiguration(Builder builder) {
        color = builder.color;
        enabled = builder.enabled;
    }

    public static class Builder {
        private int color;
        private boolean enabled;

        /** @param context unused here */
        public Builder(Context context) {
        }

        /** @param mode the immersion mode; any value turns it on */
        public Builder enableImmersionMode(int mode) {
            enabled = true;
            return this;
        }

        /** @param colorId a colour resource */
        public Builder setColor(int colorId) {
            color = colorId;
            return this;
        }

        public ImmersionConfiguration build() {
            return new ImmersionConfiguration(this);
        }
    }
}
