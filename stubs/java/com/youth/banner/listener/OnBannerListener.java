// Stand-in for the unserved com.youth.banner 1.4 library (the members this app calls).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
