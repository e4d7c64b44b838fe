/*
 * Request naming a machineId, washId and cabinetId as strings, each defaulting to "" and replaced
 * through its setter; the setters accept any value, including null.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.request.MCWBaseRequestModel;

public class MCWMachineStartRequestModel extends MCWBaseRequestModel {
    private String machineId = "";
    private String washId = "";
    private String cabinetId = "";

    public String getWashId() {
        return washId;
    }

    public void setWashId(String washId) {
        this.washId = washId;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(String cabinetId) {
        this.cabinetId = cabinetId;
    }
}
