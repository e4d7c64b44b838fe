/*
 * Picker for parking places near the user's current location. onCreate copies the currently
 * selected name and address from the scene bundle, and initialize hands them to the adapter.
 * onFirstShow shows a busy indicator, gets the location and starts a nearby POI search for "停车".
 * onGetPoiResult closes the indicator and fills the list. Tapping a row sends poi_name and
 * poi_address back, which MCWSaveCarActivity.onActivityResult looks for.
 */
package com.fentero.coreCode.module.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.fentero.coreCode.baiduMap.MCWLatLng;
import com.fentero.coreCode.baiduMap.MCWLocationManager;
import com.fentero.coreCode.baseclass.MCWBaseActivity;
import com.fentero.coreCode.module.order.adapter.MCWAddressListAdapter;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.manualcarwash.R;
import com.utils.BusyUtils;
import com.utils.ToastUtils;

import java.util.List;

/**
 展示选择地址界面
 */
public class MCWAddressListActivity extends MCWBaseActivity implements AdapterView.OnItemClickListener, OnGetPoiSearchResultListener {
    /**
     * Created in initialize; onItemClick reads its rows as PoiInfo objects.
     */
    private MCWAddressListAdapter addressListAdapter = null;

    //POI检索实例，用于附近检索
    private PoiSearch mPoiSearch = null;

    /**
     * 地址名称
     */
    private String poi_name = "";
    /**
     * 地址
     */
    private String poi_address = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The values are read before super.onCreate, so they are set before any setup the base
        // class runs; a missing key leaves the field empty.
        Bundle bundle = getScenesVO();
        if (bundle != null) {
            if (bundle.containsKey("poi_name")) {
                poi_name = bundle.getString("poi_name");
            }

            if (bundle.containsKey("poi_address")) {
                poi_address = bundle.getString("poi_address");
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化
     *
     * @param toolInfo 标题名称
     * @param showHead 是否显示头部
     * @param layoutId 布局id
     * @param index    第几个
     */
    @Override
    protected void initialize(String toolInfo, Boolean showHead, int layoutId, int index) {
        // The caller's title, head flag and layout are replaced by fixed values; only index is
        // passed on.
        super.initialize("存车地址", true, R.layout.address_list_activity, index);

        ListView listView = (ListView) findViewById(R.id.address_list_activity_listview);
        addressListAdapter = new MCWAddressListAdapter(this);
        listView.setAdapter(addressListAdapter);
        listView.setOnItemClickListener(this);

        // The current selection is given to the adapter before any search results exist.
        addressListAdapter.setSeleterPoiNameAddress(poi_name, poi_address);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();

        // The tag "MCWAddressListActivity" must match the one in onGetPoiResult, or the indicator
        // is not closed.
        BusyUtils.showBusy(this, "MCWAddressListActivity", 30, R.string.marked_words26);
        MCWLocationManager.getInstance().getMyLocation(this, new MCWLocationManager.OnLocationSuccessHandle() {
            @Override
            public void onLocation(MCWLatLng latLng) {
                // The search asks for page 1 with up to 100 places within 10 km, nearest first.
                PoiNearbySearchOption option = new PoiNearbySearchOption();
                option.keyword("停车");
                option.location(new LatLng(latLng.latitude, latLng.longitude));
                option.radius(10000);  // 检索半径，单位米
                option.sortType(PoiSortType.distance_from_near_to_far);
                option.pageNum(1);
                option.pageCapacity(100);
                mPoiSearch.searchNearby(option);// 发起附近检索请求
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The check covers the case where initialize never created the search instance.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (addressListAdapter == null) {
            return;
        }
        // Rows are cast to PoiInfo; a null item returns nothing to the caller.
        PoiInfo poiInfo = (PoiInfo) addressListAdapter.getItem(position);
        if (poiInfo != null) {
            // Both keys are put in, because MCWSaveCarActivity only accepts the result when both
            // are present.
            Bundle bundle = new Bundle();
            bundle.putString("poi_name", poiInfo.name);
            bundle.putString("poi_address", poiInfo.address);
            MCWActivityNaviUtils.backwardBySystemReturnData(bundle);
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // The indicator is closed before any check, so it goes away on every outcome, including a
        // null result.
        BusyUtils.closeBusy("MCWAddressListActivity");
        // A null or not-found result shows a toast and leaves the current list in place.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtils.showToast("未找到结果");
            return;
        }

        // Other error codes are dropped without a message, and the list is left as it was.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiInfoList = poiResult.getAllPoi();
            addressListAdapter.setPoiList(poiInfoList);
        }
    }

    /**
     * 处理拿到POI详情数据事件
     *
     * @param poiDetailResult 查询详情的结果
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult == null) {
            return;
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        if (poiDetailSearchResult == null) {
            return;
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        if (poiIndoorResult == null) {
            return;
        }
    }
}
