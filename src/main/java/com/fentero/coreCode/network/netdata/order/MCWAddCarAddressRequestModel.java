/*
 * Request bundling a washId, a staffSaveCarPath string and a list of staffSaveCarPics strings,
 * each set and read through plain accessors.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

import java.util.List;

public class MCWAddCarAddressRequestModel extends MCWBaseRequestModel {
    private String staffSaveCarPath = "";
    /**
     * Starts as null, not an empty list; setStaffSaveCarPics stores the caller's list reference,
     * so later edits by the caller change what this request holds.
     */
    private List<String> staffSaveCarPics = null;
    private String washId = "";

    public String getStaffSaveCarPath() {
        return staffSaveCarPath;
    }

    public void setStaffSaveCarPath(String staffSaveCarPath) {
        this.staffSaveCarPath = staffSaveCarPath;
    }

    public List<String> getStaffSaveCarPics() {
        return staffSaveCarPics;
    }

    public void setStaffSaveCarPics(List<String> staffSaveCarPics) {
        this.staffSaveCarPics = staffSaveCarPics;
    }

    public String getWashId() {
        return washId;
    }

    public void setWashId(String washId) {
        this.washId = washId;
    }
}
