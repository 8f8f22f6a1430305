/*
 * Each open method builds the route-planning URI for one map app. It adds the start point only
 * when a start latitude is given, then calls open, which ties the intent to that app's package.
 * isInstalled asks the PackageManager through the RuntimeData context, so callers can check for an
 * app before opening it.
 */
package com.raltelin.shengqian.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.app.model.RuntimeData;

/**
 * 地图导航：判断高德、百度、腾讯地图是否安装，并以油站坐标和地址为终点打开
 */
public class MapUtil {
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    public static boolean isGdMapInstalled() {
        return isInstalled(PN_GAODE_MAP);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PN_BAIDU_MAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(PN_TENCENT_MAP);
    }

    /**
     * Only NameNotFoundException is treated as not installed. Any other exception propagates to
     * the caller.
     */
    private static boolean isInstalled(String packageName) {
        try {
            RuntimeData.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 起点为 0 时由地图用当前位置 */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        Uri.Builder uri = Uri.parse("amapuri://route/plan/").buildUpon()
                .appendQueryParameter("sourceApplication", context.getPackageName());
        // A start latitude of exactly 0 means no start, so slon and sname are ignored in that case
        // too. The same test is used in each open method.
        if (slat != 0) {
            uri.appendQueryParameter("slat", String.valueOf(slat)).appendQueryParameter("slon", String.valueOf(slon))
                    .appendQueryParameter("sname", sname);
        }
        uri.appendQueryParameter("dlat", String.valueOf(dlat)).appendQueryParameter("dlon", String.valueOf(dlon))
                .appendQueryParameter("dname", dname).appendQueryParameter("dev", "0").appendQueryParameter("t", "0");
        open(context, uri.build(), PN_GAODE_MAP);
    }

    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        Uri.Builder uri = Uri.parse("baidumap://map/direction").buildUpon();
        if (slat != 0) {
            // Name and coordinates are joined into one value. For example, sname A at 39.9, 116.4
            // gives name:A|latlng:39.9,116.4, which the builder percent-encodes.
            uri.appendQueryParameter("origin", "name:" + sname + "|latlng:" + slat + "," + slon);
        }
        uri.appendQueryParameter("destination", "name:" + dname + "|latlng:" + dlat + "," + dlon)
                .appendQueryParameter("coord_type", "gcj02").appendQueryParameter("mode", "driving")
                .appendQueryParameter("src", context.getPackageName());
        open(context, uri.build(), PN_BAIDU_MAP);
    }

    public static void openTencentMap(Context context, double slat, double slon, String sname,
                                      double dlat, double dlon, String dname) {
        Uri.Builder uri = Uri.parse("qqmap://map/routeplan").buildUpon().appendQueryParameter("type", "drive");
        if (slat != 0) {
            // Coordinates are sent as "lat,lon", e.g. 39.9,116.4.
            uri.appendQueryParameter("from", sname).appendQueryParameter("fromcoord", slat + "," + slon);
        }
        uri.appendQueryParameter("to", dname).appendQueryParameter("tocoord", dlat + "," + dlon)
                .appendQueryParameter("referer", context.getPackageName());
        open(context, uri.build(), PN_TENCENT_MAP);
    }

    private static void open(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Because the package is set, startActivity throws ActivityNotFoundException when that app
        // is missing, instead of offering a chooser.
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
