// Stand-in for the Baidu search SDK POI search (com.baidu.mapapi.search.poi.PoiSearch): answers nearby searches from
// the small list of Shenzhen places in places.txt beside this class (read from the class path).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches never leave the device. Results come from places.txt with haversine distances, and
 * keywords match as plain substrings of name or address. The comprehensive order keeps the file
 * order rather than the service's ranking.
 */
public class PoiSearch {

    /** 地点资料：名称、地址、纬度、经度 */
    private static List<String[]> places;

    private OnGetPoiSearchResultListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** 附近检索，结果在主线程回调 onGetPoiResult */
    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = nearby(option.location.latitude, option.location.longitude, option.keyword, option.radius,
                option.sortType == PoiSortType.distance_from_near_to_far);
        int from = Math.min((option.pageNum - 1) * option.pageCapacity, found.size());
        int to = Math.min(from + option.pageCapacity, found.size());
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 半径内名称或地址含关键字的地点（关键字为空则不限），nearFirst 时由近到远。
     * 替身自用，定位的周边 POI 也取自这里。
     */
    public static List<PoiInfo> nearby(final double lat, final double lng, String keyword, int radius, boolean nearFirst) {
        final List<String[]> hits = new ArrayList<>();
        for (String[] p : loadPlaces()) {
            boolean match = keyword == null || keyword.isEmpty() || p[0].contains(keyword) || p[1].contains(keyword);
            if (match && distance(lat, lng, Double.parseDouble(p[2]), Double.parseDouble(p[3])) <= radius)
                hits.add(p);
        }
        if (nearFirst) {
            Collections.sort(hits, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return Double.compare(distance(lat, lng, Double.parseDouble(a[2]), Double.parseDouble(a[3])),
                            distance(lat, lng, Double.parseDouble(b[2]), Double.parseDouble(b[3])));
                }
            });
        }
        List<PoiInfo> list = new ArrayList<>();
        for (String[] p : hits) {
            PoiInfo info = new PoiInfo();
            info.name = p[0];
            info.address = p[1];
            list.add(info);
        }
        return list;
    }

    /** 两点球面距离（haversine），单位米 */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** 读取 places.txt：每行 名称<TAB>地址<TAB>纬度<TAB>经度，# 开头为注释 */
    private static synchronized List<String[]> loadPlaces() {
        if (places != null)
            return places;
        List<String[]> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(PoiSearch.class.getResourceAsStream("places.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("#"))
                    list.add(line.split("\t"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("places.txt", e);
        }
        places = list;
        return places;
    }
}
