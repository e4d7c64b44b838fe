/*
 * Static helpers that send the home page and outlet staff requests, keeping no state between
 * calls. Each method fills a request model where one is needed and builds an MCWResponse from the
 * caller's IBusReceiver, a response model class and the caller's event. It then hands both to
 * MCWHttpConnection.Get().sendToJava, wrapped by MCWRequestPackage.newTokenSign with one
 * MCWServerRootPath entry. Nothing is returned. As the login screen shows, a reply comes back as
 * the event, with the parsed model as its target. Some calls add a trailing false to newSign,
 * which picks its five-argument overload.
 */
package com.fentero.coreCode.module.homepage.netmanage;

import com.fentero.coreCode.baiduMap.MCWLatLng;
import com.fentero.coreCode.network.MCWHttpConnection;
import com.fentero.coreCode.network.MCWServerRootPath;
import com.fentero.coreCode.network.netdata.homepage.MCWArtificialOrderResponseModel;
import com.fentero.coreCode.network.netdata.homepage.MCWEmploySignNodeRequestModel;
import com.fentero.coreCode.network.netdata.homepage.MCWEmploySignNodeResponseModel;
import com.fentero.coreCode.network.netdata.homepage.MCWNodeInfoResponseModel;
import com.fentero.coreCode.network.netdata.homepage.MCWStaffSignNodeRequestModel;
import com.fentero.coreCode.network.netdata.homepage.MCWStaffSignResponseModel;
import com.fentero.coreCode.network.netdata.order.MCWAddCarAddressRequestModel;
import com.fentero.coreCode.network.netdata.order.MCWAddTransferOrderResponseModel;
import com.fentero.coreCode.network.netdata.order.MCWMachineStartRequestModel;
import com.fentero.coreCode.network.netdata.order.MCWNodeListResponseModel;
import com.fentero.coreCode.network.netdata.order.MCWOrderInfoRequestModel;
import com.fentero.coreCode.network.netdata.order.MCWOrderInfoResponseModel;
import com.fentero.coreCode.network.netdata.order.MCWSpreadOrderRequestModel;
import com.fentero.coreCode.network.netdata.order.MCWStaffOpenCabinetResponseModel;
import com.fentero.coreCode.network.netdata.order.MCWStartDeviceRequestModel;
import com.fentero.coreCode.network.netdata.order.MCWStartDeviceResponseModel;
import com.fentero.coreCode.network.request.MCWRequestPackage;
import com.fentero.coreCode.network.response.MCWBaseResponseModel;
import com.fentero.coreCode.network.response.MCWResponse;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;

import java.util.List;

public class MCWHomePageNetManage {

    /**
     * 获取服务点信息
     *
     * @param eventType
     */
    public static void employSignNodeDataInfo(MCWLatLng mcwLatLng,
                                              IBusReceiver busReceiver, BaseEvent eventType) {
        // mcwLatLng is dereferenced at once, so it must not be null. Its cityID, latitude and
        // longitude become the request fields, and the reply is parsed as
        // MCWEmploySignNodeResponseModel.
        MCWEmploySignNodeRequestModel request = new MCWEmploySignNodeRequestModel();
        request.setCityId(mcwLatLng.cityID);
        request.setLat(mcwLatLng.latitude);
        request.setLng(mcwLatLng.longitude);
        MCWResponse response = MCWResponse.newSign(busReceiver,
                false, MCWEmploySignNodeResponseModel.class,eventType);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(MCWServerRootPath.EMPLOYSIGNNODE, request),
                response);
    }

    /**
     * 服务点签到或签退
     *
     * @param eventType
     */
    public static void staffSignNode(int nodeid,int flag,IBusReceiver busReceiver, BaseEvent eventType) {
        // flag is copied unchanged into the sign status, and nothing here limits its values. This
        // call goes to EMPLOYSIGNHANDLE, while employSignNodeDataInfo goes to EMPLOYSIGNNODE.
        MCWStaffSignNodeRequestModel request = new MCWStaffSignNodeRequestModel();
        request.setNodeId(nodeid);
        request.setSignStatus(flag);
        MCWResponse response = MCWResponse.newSign(busReceiver,
                false, MCWStaffSignResponseModel.class,eventType);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(MCWServerRootPath.EMPLOYSIGNHANDLE, request),
                response);
    }

    /**
     * 获取人工下单清单
     * @param handler
     * @param eventType
     */
    public static void getOutletsOrders(IBusReceiver handler, BaseEvent eventType){
        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWArtificialOrderResponseModel.class,eventType);
        // The caller supplies no parameters, so null is passed as the request body.
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.ORDERARTIFICIALLIST, null),
                response);
    }

    /**
     * 获取待服务详情
     * @param washId
     * @param handler
     * @param eventType
     */
    public static void getServiceOrdersDetails(String washId, IBusReceiver handler, BaseEvent eventType){
        // washId alone identifies the order; the reply is parsed as MCWOrderInfoResponseModel.
        MCWOrderInfoRequestModel request = new MCWOrderInfoRequestModel();
        request.setWashId(washId);

        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWOrderInfoResponseModel.class,eventType);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.ORDERARTIFICIALINFO, request),
                response);
    }

    /**
     * 获取启动设置
     * @param operateType
     * @param washId
     * @param handler
     * @param eventType
     */
    public static void getStartDeviceLists(int operateType, String washId, IBusReceiver handler, BaseEvent eventType){
        // operateType and washId are passed through unchanged.
        MCWStartDeviceRequestModel request = new MCWStartDeviceRequestModel();
        request.setOperateType(operateType);
        request.setWashId(washId);

        // The trailing false selects the five-argument newSign. outletsTransferNodeList,
        // outletsStaffOpenCabinet and outletsStaffCheckCabinet use the same form.
        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWStartDeviceResponseModel.class,eventType,false);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.ORDERARTIFICIALSERVICEHANDLE, request),
                response);
    }

    /**
     * 获取网点打包设备信息
     * @param nodeId
     * @param handler
     * @param eventType
     */
    public static void getOutletsPackages(int nodeId, IBusReceiver handler, BaseEvent eventType){
        // This reuses the sign-node request model and sets only nodeId, so the sign status stays
        // at whatever the model holds by default.
        MCWStaffSignNodeRequestModel request = new MCWStaffSignNodeRequestModel();
        request.setNodeId(nodeId);
        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWNodeInfoResponseModel.class,eventType);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.ORDERARTIFICIALORDERPACKAGES, request),
                response);
    }

    /**
     * 设备启动
     * @param machineId
     * @param washId
     * @param handler
     * @param eventType
     */
    public static void outletsMachineStart(String machineId, String washId, IBusReceiver handler, BaseEvent eventType){
        MCWMachineStartRequestModel request = new MCWMachineStartRequestModel();
        request.setMachineId(machineId);
        request.setWashId(washId);
        // The reply is parsed only as MCWBaseResponseModel, so no endpoint-specific fields are
        // read.
        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWBaseResponseModel.class,eventType);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.ORDERARTIFICIALMACHINESTART, request),
                response);
    }

    /**
     * 获取中转服务点
     * @param handler
     * @param eventType
     */
    public static void outletsTransferNodeList(IBusReceiver handler, BaseEvent eventType){
        // Needs no request body, so null is sent, with the trailing-false form of newSign.
        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWNodeListResponseModel.class,eventType,false);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.TRANSFERNODELIST, null),
                response);
    }

    /**
     * 网点中转订单
     * @param washId
     * @param nodeId
     * @param orderPrice
     * @param pics
     * @param handler
     * @param eventType
     */
    public static void outletsstaffAddTransferOrder(String washId, int nodeId, double orderPrice, List<String> pics, IBusReceiver handler, BaseEvent eventType){
        // The body sent is an MCWAddTransferOrderResponseModel. nodeId goes into its current-node
        // field, and the pics list is handed over as given.
        MCWAddTransferOrderResponseModel request = new MCWAddTransferOrderResponseModel();
        request.setWashId(washId);
        request.setCuurNodeId(nodeId);
        request.setOrderPrice(orderPrice);
        request.setTransferPics(pics);
        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWBaseResponseModel.class,eventType);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.STAFFADDTRANSFERORDER, request),
                response);
    }

    /**
     * 服务点上传车位置图片
     *
     * @param washId
     * @param staffSaveCarPath
     * @param pics
     */
    public static void outletsStaffFillCarPosition(String washId, String staffSaveCarPath, List<String> pics,
                                                          IBusReceiver handler, BaseEvent eventType) {
        // staffSaveCarPath and the pics list are set on the request exactly as received.
        MCWAddCarAddressRequestModel request = new MCWAddCarAddressRequestModel();
        request.setWashId(washId);
        request.setStaffSaveCarPath(staffSaveCarPath);
        request.setStaffSaveCarPics(pics);
        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWBaseResponseModel.class,eventType);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.STAFFFILLCARPOSITION, request),
                response);
    }

    /**
     * 开柜
     * @param cabinetId
     * @param handler
     * @param eventType
     */
    public static void outletsStaffOpenCabinet(String cabinetId, IBusReceiver handler, BaseEvent eventType){
        // This reuses MCWMachineStartRequestModel, setting only cabinetId, with the trailing-false
        // newSign and a base response model.
        MCWMachineStartRequestModel request = new MCWMachineStartRequestModel();
        request.setCabinetId(cabinetId);
        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWBaseResponseModel.class,eventType,false);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.STAFFOPENCABINET, request),
                response);
    }

    /**
     * 检查
     * @param washId
     * @param handler
     * @param eventType
     */
    public static void outletsStaffCheckCabinet(String washId, IBusReceiver handler, BaseEvent eventType){
        // The same request model is filled with washId only, and the reply is parsed as
        // MCWStaffOpenCabinetResponseModel.
        MCWMachineStartRequestModel request = new MCWMachineStartRequestModel();
        request.setWashId(washId);
        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWStaffOpenCabinetResponseModel.class,eventType,false);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.STAFFCHECKCABINET, request),
                response);
    }

    /**
     * 线下关联订单
     * @param washId
     * @param wCarNo
     * @param handler
     * @param eventType
     */
    public static void outletsStaffAddDifferentOrder(String washId, String wCarNo, IBusReceiver handler, BaseEvent eventType){
        // wCarNo is stored as the request's wash car number next to washId.
        MCWSpreadOrderRequestModel request = new MCWSpreadOrderRequestModel();
        request.setWashId(washId);
        request.setWashCarNo(wCarNo);
        MCWResponse response = MCWResponse.newSign(handler, false,
                MCWBaseResponseModel.class,eventType);
        MCWHttpConnection.Get().sendToJava(
                MCWRequestPackage.newTokenSign(
                        MCWServerRootPath.STAFFADDDIFFERENTORDER, request),
                response);
    }



}
