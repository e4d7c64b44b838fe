/*
 * Holds one map point: its coordinates, its province, city and district names with their IDs, and
 * an optional list of nearby POIs. Every field starts from a fixed default until a location fix
 * overwrites it, and clone copies all the fields across.
 */
package com.fentero.coreCode.baiduMap;

import com.baidu.location.Poi;

import java.io.Serializable;
import java.util.List;

/**
 * 地图点
 */
public class MCWLatLng implements Serializable
{
	// 纬度

	public double latitude = 22.606414;
	/** 经度 */
	public double longitude = 113.840835;

	/** 地理位置 省份名称 */
	public String provinceName = "广东省";
	public int provinceID = 0;

	/** 地理位置 城市名称 */
	public String cityName = "深圳市";
	public int cityID = 0;

	/** 地理位置 行政区域名称 */
	public String districtName = "宝安区";

	public int districtID = 0;

	/**
	 * Stays null unless a fix supplies a POI list.
	 */
	public List<Poi> poiList = null;

	/**
	 * Copies into nLatLng, or into a new instance when nLatLng is null. The POI list reference is
	 * shared, not the list copied.
	 */
	public MCWLatLng clone(MCWLatLng nLatLng)
	{
		if (nLatLng == null)
			nLatLng = new MCWLatLng();

		nLatLng.latitude = latitude;
		nLatLng.longitude = longitude;
		nLatLng.provinceName = provinceName;
		nLatLng.provinceID = provinceID;
		nLatLng.cityName = cityName;
		nLatLng.cityID = cityID;
		nLatLng.districtName = districtName;
		nLatLng.districtID = districtID;
		nLatLng.poiList = poiList;
		return nLatLng;
	}
}
