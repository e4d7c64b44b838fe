/*
 * A table of server URLs. Each host constant passes through server(), which lets the mcw.server
 * system property replace the scheme, host and port while keeping the path. Endpoint constants
 * append fixed paths to MICROSERVICES_REQUEST_HOST. isDebugging picks between two host sets;
 * because it is false, the second address of each pair applies.
 */
package com.fentero.coreCode.network;

/**
 * 服务器根路径定义
 *
 */
public class MCWServerRootPath {
	// 系统属性 mcw.server（如 http://127.0.0.1:18080）替换地址的协议、主机和端口
	private static String server(String url) {
		// The property is read while the class is being initialized, so it must be set before the
		// class is first used.
		String server = System.getProperty("mcw.server");
		if (server == null) {
			return url;
		}
		// pathStart is the first slash after the scheme separator. With the property set,
		// FILE_NET_URL keeps only its trailing "/" after the property value. A URL with no path,
		// such as the microservice host, becomes exactly the property value.
		int pathStart = url.indexOf('/', url.indexOf("://") + 3);
		return server + (pathStart == -1 ? "" : url.substring(pathStart));
	}

	/**
	 * This constant is set before server() runs for the fields below; with false, every ternary
	 * takes its second address.
	 */
	public static final Boolean isDebugging=false;
	/**
	 * Both branches are identical, so REQUEST_HOST does not depend on isDebugging.
	 */
	public static final String REQUEST_HOST=server(isDebugging?"http://app.carwash.example:55535":"http://app.carwash.example:55535");
	/**
	 * Only a path segment: it holds no host and does not pass through server().
	 */
	public static final String APP_SERVER="/appServer";
	/**
	 * The full upload path is kept when server() replaces the host.
	 */
	public static final String FILE_UPLOAD_URL_HOST=server(isDebugging?"http://192.168.0.23/uploadinterface/Home/UploadManager/app_upload_file":"http://upload.carwash.example/Home/UploadManager/app_upload_file");
	/**
	 * The trailing slash is the path that server() keeps.
	 */
	public static final String FILE_NET_URL=server(isDebugging?"http://192.168.0.23:8088/":"http://upload.carwash.example:8088/");

	// 微服务
	public static final String MICROSERVICES_REQUEST_HOST = server(isDebugging ? "http://dev.carwash.example:8000"
			: "http://api.carwash.example:8000");

	// 登录验证
	public static final String LOGIN = MICROSERVICES_REQUEST_HOST + "/employeeService/outh/v3/staffController/employeeLoginForAndroid";
	// 验证码
	public static final String SEND_MSG_CODE = MICROSERVICES_REQUEST_HOST + "/pushMsgService/outh/v3/sendSmsController/sendSmsCodeForAndroid";
	// 通过token获取员工信息
	public static final String EMPLOY_INFO_BY_TOKEN = MICROSERVICES_REQUEST_HOST + "/employeeService/api/v3/staffOuthController/getEmployInfoByTokenForAndroid";
	// 绑定ket以及信鸽
	public static final String BIND_EMPLOY_UTANDXGT = MICROSERVICES_REQUEST_HOST + "/employeeService/api/v3/staffOuthController/bindEmployUTandxgtForAndroid";
	// 检查版本信息
	public static final String VERSIONINFORMATION = MICROSERVICES_REQUEST_HOST + "/v1/api/appver/checkAppVersion";
	// 外调人工列表
	public static final String ORDERARTIFICIALLIST = MICROSERVICES_REQUEST_HOST + "/orderService/api/v1/artOrderController/staffOrderListForAndroid";
	/**
	 * Like every endpoint here, this is built once during class initialization from the
	 * already-overridden host, so all endpoints share that host and later property changes do not
	 * affect them.
	 */
	public static final String ORDERARTIFICIALINFO = MICROSERVICES_REQUEST_HOST + "/orderService/api/v1/artOrderController/staffOrderInfoForAndroid";
	// 外调到站到岗以及下岗
	public static final String EMPLOYSIGNNODE = MICROSERVICES_REQUEST_HOST + "/employeeService/api/v3/staffOuthController/employSignNodeForAndroid";
	/**
	 * Shares the staffOuthController path with EMPLOYSIGNNODE and differs only in the final
	 * segment.
	 */
	public static final String EMPLOYSIGNHANDLE = MICROSERVICES_REQUEST_HOST + "/employeeService/api/v3/staffOuthController/employSignHandleForAndroid";
	public static final String ORDERARTIFICIALSERVICEHANDLE = MICROSERVICES_REQUEST_HOST + "/orderService/api/v1/artOrderController/staffOperateOrderForAndroid";
	public static final String ORDERARTIFICIALORDERPACKAGES = MICROSERVICES_REQUEST_HOST + "/nodeService/outh/v3/artNodePackageController/nodePackageListForAndroid";
	public static final String ORDERARTIFICIALMACHINESTART = MICROSERVICES_REQUEST_HOST + "/orderService/api/v1/artOrderController/artMachineStartUpForAndroid";
	/**
	 * This endpoint is on the node service, while the transfer, cabinet and different-order
	 * actions below are on the order service.
	 */
	public static final String TRANSFERNODELIST = MICROSERVICES_REQUEST_HOST + "/nodeService/api/v3/nodeReserveController/transferNodeListForAndroid";
	public static final String STAFFADDTRANSFERORDER = MICROSERVICES_REQUEST_HOST + "/orderService/api/v1/transferOrderController/staffAddTransferOrderForAndroid";
	/**
	 * The three cabinetOrderController endpoints differ only in their final method segment.
	 */
	public static final String STAFFFILLCARPOSITION = MICROSERVICES_REQUEST_HOST + "/orderService/api/v1/cabinetOrderController/staffFillCarPositionForAndroid";
	public static final String STAFFOPENCABINET = MICROSERVICES_REQUEST_HOST + "/orderService/api/v1/cabinetOrderController/staffScanCabinetForAndroid";
	public static final String STAFFCHECKCABINET = MICROSERVICES_REQUEST_HOST + "/orderService/api/v1/cabinetOrderController/staffCheckCabinetForAndroid";
	public static final String STAFFADDDIFFERENTORDER = MICROSERVICES_REQUEST_HOST + "/orderService/api/v1/artDifferentOrderController/staffAddDifferentOrderForAndroid";
}
