// Stand-in for the Baidu location SDK client (com.baidu.location.LocationClient): reports the last known fix of
// Android's LocationManager (gps, network, fused), with city and district from Geocoder, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reports come only from the cached last-known fixes of the device's own providers, plus Geocoder
 * and the bundled place list. No fresh fix is requested and no Baidu server is asked, unlike the
 * SDK, so a device with no earlier fix gets reports without coordinates on every scan.
 */
public class LocationClient {

    private Context context;
    private LocationClientOption option = new LocationClientOption();
    private List<BDLocationListener> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;

    /** 一次定位：回调所有监听，开启中且间隔>=1000毫秒时按间隔重复 */
    private Runnable scan = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners))
                listener.onReceiveLocation(location);
            if (started && option.scanSpan >= 1000)
                handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started)
            return;
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /** 取各定位源最新的上次位置，没有位置或没有权限时返回失败类型 167 */
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"}) {
            if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider))
                continue;
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime()))
                    best = fix;
            } catch (SecurityException | IllegalArgumentException e) {
                // 无定位权限，或本机没有该定位源
            }
        }

        BDLocation location = new BDLocation();
        if (best == null)
            return location;
        location.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.latitude = best.getLatitude();
        location.longitude = best.getLongitude();

        if ("all".equals(option.addrType) && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    // 直辖市等没有 locality 时取上一级
                    location.city = address.getLocality() != null ? address.getLocality()
                            : address.getSubAdminArea() != null ? address.getSubAdminArea() : address.getAdminArea();
                    location.district = address.getSubLocality() != null ? address.getSubLocality() : address.getSubAdminArea();
                }
            } catch (IOException e) {
                // 地址解析失败，下面按附近地点推断
            }
            if (location.city == null) {
                // 无地址解析结果时，取20公里内最近的已知地点，从其地址截出“xx市”“xx区/县”
                List<PoiInfo> near = PoiSearch.nearby(location.latitude, location.longitude, null, 20000, true);
                Matcher m = near.isEmpty() ? null : Pattern.compile("^(.+?市)(.+?[区县])").matcher(near.get(0).address);
                if (m != null && m.find()) {
                    location.city = m.group(1);
                    location.district = m.group(2);
                }
            }
        }

        if (option.needPoiList) {
            // 周边1公里内的地点，由近到远
            location.poiList = new ArrayList<>();
            for (PoiInfo info : PoiSearch.nearby(location.latitude, location.longitude, null, 1000, true))
                location.poiList.add(new Poi(info.name));
        }
        return location;
    }
}
