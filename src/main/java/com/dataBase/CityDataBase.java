/*
 * Singleton lookups on the city database. Each public method runs a one-column query with bound
 * arguments and returns the first row's value. getInstance builds a new instance when none exists
 * or when its db handle is null or closed. Setup is supplied through initParams.
 */
package com.dataBase;

import android.database.Cursor;

import com.utils.SessionUtils;

/**
 * 省市区数据库（assets/city.db，只读）。
 * 表：Province(provId, provName)、City(cityId, cityName, provId)、District(distId, distName, cityId)，
 * 编号为行政区划代码，名称与定位返回的一致（如 "深圳市"、"南山区"）。
 */
public class CityDataBase extends DataBase {

	private static CityDataBase instance;

	// 数据库被关闭后（如宿主重置）重新打开
	public static synchronized CityDataBase getInstance() {
		// Synchronized so two threads cannot both build an instance.
		if (instance == null || instance.db == null || !instance.db.isOpen()) {
			instance = new CityDataBase();
		}
		return instance;
	}

	/**
	 * 父类构造函数最先调用本方法，此时子类字段尚未初始化，所以参数在这里设置。
	 */
	@Override
	protected void initParams() {
		_context = SessionUtils.appContext;
		_fileName = "city.db";
		_fileVer = SessionUtils.DB_CITY_VER;
		super.initParams();
	}

	public int getCityID(String cityName) {
		// Exact name match; an unknown name yields 0.
		return getIntValue("City", "cityId", "cityName = ?", cityName);
	}

	public int getDistID(int cityId, String districtName) {
		return getIntValue("District", "distId", "cityId = ? AND distName = ?", String.valueOf(cityId), districtName);
	}

	public int getProvID(int cityId) {
		// Finds the province through the city's row.
		return getIntValue("City", "provId", "cityId = ?", String.valueOf(cityId));
	}

	public String getProvName(int provId) {
		return getStringValue("Province", "provName", "provId = ?", String.valueOf(provId));
	}

	/**
	 * 同 getSingIntValue，值以参数传入；0 表示无结果或失败
	 */
	private int getIntValue(String tableName, String field, String where, String... args) {
		String value = getStringValue(tableName, field, where, args);
		// A null result maps to 0; a non-numeric value makes parseInt throw, and that is not
		// caught here.
		return value == null ? 0 : Integer.parseInt(value);
	}

	/**
	 * 同 getSingStringValue，值以参数传入；无结果或失败返回 null
	 */
	private String getStringValue(String tableName, String field, String where, String... args) {
		Cursor cursor = null;
		try {
			// The args fill the ? placeholders in order.
			cursor = db.query(tableName, new String[]{field}, where, args, null, null, null);
			// Only the first row is read; any further matches are ignored.
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// Errors are printed and fall through to return null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// Runs on every path, including the early return of a found value.
				cursor.close();
			}
		}
		return null;
	}
}
