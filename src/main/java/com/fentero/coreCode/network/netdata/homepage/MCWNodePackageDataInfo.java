/*
 * Describes one package with an id, name, explanation, price, related barcode URL and two
 * appointment counts split into am and pm fields, all exposed through plain getters and setters
 * without validation.
 */
package com.fentero.coreCode.network.netdata.homepage;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

public class MCWNodePackageDataInfo extends MCWBaseResponseModel {
    private int amAppiontNum = 0;
    private String packageExplain = "";
    private int packageId = 0;
    private String packageName = "";
    private int pmAppiontNum = 0;
    /**
     * Stored as a double, so arithmetic on prices follows binary floating point: 0.1 + 0.2 gives
     * 0.30000000000000004, not 0.3.
     */
    private double servicePrice = 0.00;
    /**
     * Defaults to the empty string, not null, like every String field in this class.
     */
    private String relatBarcodeUrl = "";

    public int getAmAppiontNum() {
        return amAppiontNum;
    }

    public void setAmAppiontNum(int amAppiontNum) {
        this.amAppiontNum = amAppiontNum;
    }

    public String getPackageExplain() {
        return packageExplain;
    }

    public void setPackageExplain(String packageExplain) {
        this.packageExplain = packageExplain;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPmAppiontNum() {
        return pmAppiontNum;
    }

    public void setPmAppiontNum(int pmAppiontNum) {
        this.pmAppiontNum = pmAppiontNum;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(double servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getRelatBarcodeUrl() {
        return relatBarcodeUrl;
    }

    public void setRelatBarcodeUrl(String relatBarcodeUrl) {
        this.relatBarcodeUrl = relatBarcodeUrl;
    }
}
