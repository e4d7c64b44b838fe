/*
 * Describes one machine by id, a status int and a shortNumber string; it is the element type of
 * MCWStartDeviceResponseModel.result and MCWOrderInfoResponseModel.nodeMachineList.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

public class MCWStartDeviceDataInfo extends MCWBaseResponseModel {
    private String machineId = "";
    /**
     * Defaults to 1 rather than 0, so an entry whose status was never set reports 1.
     */
    private int machineStatus = 1;
    private String shortNumber = "";

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public int getMachineStatus() {
        return machineStatus;
    }

    public void setMachineStatus(int machineStatus) {
        this.machineStatus = machineStatus;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }
}
