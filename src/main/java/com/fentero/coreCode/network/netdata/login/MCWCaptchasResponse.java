/*
 * Declares no fields of its own; everything it carries comes from MCWBaseResponseModel.
 */
package com.fentero.coreCode.network.netdata.login;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

public class MCWCaptchasResponse extends MCWBaseResponseModel {
}
