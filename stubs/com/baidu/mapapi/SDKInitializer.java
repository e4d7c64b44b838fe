// Stand-in for the Baidu Map SDK initializer (com.baidu.mapapi.SDKInitializer); the stand-in has no native engine to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // 替身无需加载地图引擎，定位和检索都在各自类里直接完成
    }
}
