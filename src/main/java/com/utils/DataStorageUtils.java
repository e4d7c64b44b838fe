/*
 * Wraps SessionUtils.shared, a SharedPreferences that must be set before any call, in static typed
 * getters and setters. Typed values go under keys prefixed with FIX, while the user entity and the
 * two search histories use fixed, unprefixed keys and are stored as Gson JSON. Every write uses
 * commit, which saves synchronously on the calling thread. A missing entry gives a default: null
 * for strings and lists, -1 for numbers and false for the first-entry flag. getInstance builds an
 * object, but every method is static.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.project.network.netdata.seach.HistoryData;

import java.io.Serializable;
import java.util.List;


public class DataStorageUtils {

    /**
     * Keeps typed keys apart from the unprefixed JSON keys; for example, writeString("name", v)
     * stores the key "fenteRo_name".
     */
    private static final String FIX = "fenteRo_";

    public static final String SETTINT = "setting";

    private static DataStorageUtils instance;

    public static DataStorageUtils getInstance() {
        if (instance == null) {
            instance = new DataStorageUtils();
        }
        return instance;
    }

    /**
     * The Context argument is not used, and nothing in this class sets the flag back to false.
     */
    public static void setFirstEntryData(Context context) {
        SharedPreferences.Editor editor = SessionUtils.shared.edit();
        editor.putBoolean(FIX + "first_entry_data", true);
        editor.commit();
    }

    public static Boolean getFirstEntryData(Context context) {
        return SessionUtils.shared.getBoolean(
                FIX + "first_entry_data", false);
    }


    public static void writeString(String key, String value) {
        SharedPreferences.Editor editor = SessionUtils.shared.edit();
        editor.putString(FIX + key, value);
        editor.commit();
    }

    public static String readString(String key) {
        return SessionUtils.shared.getString(FIX + key, null);
    }

    /**
     * The Integer is unboxed by putInt, so a null value throws NullPointerException.
     */
    public static void writeInteger(String key, Integer value) {
        SharedPreferences.Editor editor = SessionUtils.shared.edit();
        editor.putInt(FIX + key, value);
        editor.commit();
    }

    /**
     * -1 marks a missing key, so a stored -1 cannot be told apart from an absent one.
     */
    public static Integer readInteger(String key) {
        return SessionUtils.shared.getInt(FIX
                + key, -1);
    }

    public static void writeFloat(String key, float value) {
        SharedPreferences.Editor editor = SessionUtils.shared.edit();
        editor.putFloat(FIX + key, value);
        editor.commit();
    }

    public static float readFloat(String key) {
        return SessionUtils.shared.getFloat(FIX + key, -1);
    }

    /**
     * As with writeInteger, a null Long throws on unboxing.
     */
    public static void writeLong(String key, Long value) {
        SharedPreferences.Editor editor = SessionUtils.shared.edit();
        editor.putLong(FIX + key, value);
        editor.commit();
    }

    /**
     * Same -1 convention as readInteger.
     */
    public static Long readLong(String key) {
        return SessionUtils.shared.getLong(FIX + key, -1);
    }

    /**
     * A missing or empty entry gives null. Otherwise Gson builds an instance of entityClass, which must
     * be Serializable or the cast throws.
     */
    public static Serializable readUserEntity(Class<?> entityClass) {
        String json = SessionUtils.shared.getString("user_entity", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return (Serializable) new Gson().fromJson(json, entityClass);
        }
    }

    /**
     * A null entity is ignored, so this method cannot clear the stored entity.
     */
    public static void writeUserEntity(Serializable userInfo) {
        if (userInfo == null) {
            return;
        }

        SharedPreferences shared = SessionUtils.shared;
        Gson gson = new Gson();
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("user_entity", gson.toJson(userInfo));
        editor.commit();
    }

    /**
     * The list is wrapped in HistoryData, so the JSON is an object, and it replaces the whole
     * previously saved history.
     */
    public static void inSearchRecordButlerData(List<String> list) {
        HistoryData data = new HistoryData();
        data.setList(list);
        String json = new Gson().toJson(data);
        SharedPreferences.Editor editor = SessionUtils.shared.edit();
        editor.putString("search_butler_list", json);
        editor.commit();
    }

    /**
     * Returns null when the key is absent or empty, otherwise the list unwrapped from HistoryData.
     */
    public static List<String> inSearchButlerdData() {
        SharedPreferences shared = SessionUtils.shared;
        String json = shared.getString("search_butler_list", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return new Gson().fromJson(json, HistoryData.class).getList();
        }
    }
    /**
     * Same scheme as the general search history, but under its own key, so the two histories never
     * overwrite each other.
     */
    public static void inCitySearchRecordButlerData(List<String> list) {
        HistoryData data = new HistoryData();
        data.setList(list);
        String json = new Gson().toJson(data);
        SharedPreferences.Editor editor = SessionUtils.shared.edit();
        editor.putString("city_search_butler_list", json);
        editor.commit();
    }

    public static List<String> inCitySearchButlerdData() {
        SharedPreferences shared = SessionUtils.shared;
        String json = shared.getString("city_search_butler_list", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return new Gson().fromJson(json, HistoryData.class).getList();
        }
    }
}
