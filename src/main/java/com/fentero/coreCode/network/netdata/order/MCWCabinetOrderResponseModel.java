/*
 * Describes one cabinet order with its id, car brand name and id, car number, a step counter and
 * two parallel sets of data, one for staff and one for user, each a path string plus a list of
 * picture strings. All fields are read and written through plain getters and setters; strings
 * default to "", carBrandId to 0, stepFlag to 1 and both picture lists to null.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

import java.util.ArrayList;

public class MCWCabinetOrderResponseModel extends MCWBaseResponseModel {
    // 柜机单ID
    private String cabinetOrderId = "";
    // 车品牌
    private String carBrand = "";
    // 车品牌ID
    private int carBrandId = 0;
    // 车牌号
    private String carNo = "";
    // 上架提车路径
    private String staffSaveCarPath = "";
    /**
     * User-side path string paired with staffSaveCarPath, also defaulting to "".
     */
    private String userSaveCarPath = "";
    // 柜机单步骤
    private int stepFlag = 1;
    /**
     * Declared as ArrayList rather than List, so the setters accept only ArrayList instances; both
     * lists stay null until set, and the getters return the stored list, not a copy.
     */
    private ArrayList<String> staffSaveCarPics = null;
    private ArrayList<String> userSaveCarPics = null;

    public String getCabinetOrderId() {
        return cabinetOrderId;
    }

    public void setCabinetOrderId(String cabinetOrderId) {
        this.cabinetOrderId = cabinetOrderId;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public int getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(int carBrandId) {
        this.carBrandId = carBrandId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getStaffSaveCarPath() {
        return staffSaveCarPath;
    }

    public void setStaffSaveCarPath(String staffSaveCarPath) {
        this.staffSaveCarPath = staffSaveCarPath;
    }

    public String getUserSaveCarPath() {
        return userSaveCarPath;
    }

    public void setUserSaveCarPath(String userSaveCarPath) {
        this.userSaveCarPath = userSaveCarPath;
    }

    public int getStepFlag() {
        return stepFlag;
    }

    public void setStepFlag(int stepFlag) {
        this.stepFlag = stepFlag;
    }

    public ArrayList<String> getStaffSaveCarPics() {
        return staffSaveCarPics;
    }

    public void setStaffSaveCarPics(ArrayList<String> staffSaveCarPics) {
        this.staffSaveCarPics = staffSaveCarPics;
    }

    public ArrayList<String> getUserSaveCarPics() {
        return userSaveCarPics;
    }

    public void setUserSaveCarPics(ArrayList<String> userSaveCarPics) {
        this.userSaveCarPics = userSaveCarPics;
    }
}
