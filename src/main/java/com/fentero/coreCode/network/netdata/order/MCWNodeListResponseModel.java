/*
 * Wraps an ArrayList of MCWSigninNodeResponseModel, the same element type
 * MCWEmploySignNodeResponseModel holds in a List; result stays null until setResult is called.
 */
package com.fentero.coreCode.network.netdata.order;

import com.fentero.coreCode.network.netdata.homepage.MCWSigninNodeResponseModel;
import com.fentero.coreCode.network.response.MCWBaseResponseModel;

import java.util.ArrayList;

public class MCWNodeListResponseModel extends MCWBaseResponseModel {
    private ArrayList<MCWSigninNodeResponseModel> result = null;

    public ArrayList<MCWSigninNodeResponseModel> getResult() {
        return result;
    }

    public void setResult(ArrayList<MCWSigninNodeResponseModel> result) {
        this.result = result;
    }

}
