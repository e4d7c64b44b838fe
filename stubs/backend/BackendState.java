// Stands in for the car-wash backend: its in-memory data (seeded from seed.json) and the rules of every API call.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendState {
    public static final int OK = 20000;
    public static final int FAIL = 20001;         // 业务规则不允许
    public static final int LOGIN_FAIL = 10003;   // 账号、密码或验证码错误
    public static final int CABINET_OPENING = 20017;

    // ---- 种子数据（字段名即接口字段名）----
    static class Staff {
        int staffId; String staffName, staffPhone, password, staffImgUrl; int signStatus, nodeId;
        transient String token, smsCode, xgToken;
    }
    static class Pkg {
        int packageId, amAppiontNum, pmAppiontNum; String packageName, packageExplain, relatBarcodeUrl; double servicePrice;
    }
    static class Machine { String machineId, shortNumber, washId; int machineStatus; }
    static class Node {
        int nodeId; String nodeName, nodeLocation, pkgsQrcode; double lat, lng;
        List<Pkg> packages; List<Machine> machines; List<String> cabinets;
    }
    static class CabinetOrder {
        String cabinetOrderId, cabinetId, carBrand, carNo, userSaveCarPath, staffSaveCarPath = "";
        int carBrandId, stepFlag = 1; List<String> userSaveCarPics, staffSaveCarPics;
        transient long openAt; transient int checks;   // 开柜中：指令时间与已查询次数
    }
    static class Transfer {
        String transferOrderId, nodeName; int nodeId, transferSta = 1; double orderPrice; List<String> transferPics;
    }
    static class Order {
        String washId, appiontTime, serviceName, userMobile, startTime = "", endTime = "", staffName = "";
        String bindCarNo = "", washCarNo = "";
        int nodeId, orderStatus, cabinetOrderSta = 1, memberFlag = 1, staffId; double orderPrice;
        CabinetOrder cabinetOrder; Transfer transferOrder;
    }
    static class Version { String appMainVer, appMainURL, appMainDesc, minVer; int isUpdate, apkSize; }   // minVer: 更低的版本必须更新
    static class Seed { List<Staff> staff; List<Node> nodes; List<Order> orders; Version version; }

    // 一次应答
    public static class Reply {
        final int status; final String msg; final Object result;
        Reply(int status, String msg, Object result) { this.status = status; this.msg = msg; this.result = result; }
    }

    final Seed seed;
    private final Map<String, Staff> tokens = new HashMap<String, Staff>();
    private final Random random = new Random();

    BackendState(Seed seed) {
        this.seed = seed;
    }

    private static Reply ok(String msg, Object result) { return new Reply(OK, msg, result); }
    private static Reply fail(String msg) { return new Reply(FAIL, msg, null); }

    private static String str(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
    private static int num(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
    private static double dbl(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
    private static List<String> strs(JsonObject b, String k) {
        List<String> list = new ArrayList<String>();
        JsonElement e = b.get(k);
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) list.add(s.getAsString());
        }
        return list;
    }
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    synchronized Staff staffByToken(String token) {
        return token == null ? null : tokens.get(token);
    }
    private Staff staffByPhone(String phone) {
        for (Staff s : seed.staff) if (s.staffPhone.equals(phone)) return s;
        return null;
    }
    private Node node(int nodeId) {
        for (Node n : seed.nodes) if (n.nodeId == nodeId) return n;
        return null;
    }
    private Order order(String washId) {
        for (Order o : seed.orders) if (o.washId.equals(washId)) return o;
        return null;
    }
    // 订单属于该网点，或已转单到该网点
    private static boolean ofNode(Order o, int nodeId) {
        return o.nodeId == nodeId || (o.transferOrder != null && o.transferOrder.nodeId == nodeId);
    }
    private static JsonObject nodeJson(Node n) {
        JsonObject j = new JsonObject();
        j.addProperty("nodeId", n.nodeId);
        j.addProperty("nodeName", n.nodeName);
        j.addProperty("nodeLocation", n.nodeLocation);
        return j;
    }
    private JsonObject userJson(Staff s) {
        Node n = node(s.nodeId);
        JsonObject j = new JsonObject();
        j.addProperty("staffToken", s.token);
        j.addProperty("staffId", s.staffId);
        j.addProperty("staffName", s.staffName);
        j.addProperty("staffPhone", s.staffPhone);
        j.addProperty("staffImgUrl", s.staffImgUrl);
        j.addProperty("signStatus", s.signStatus);
        j.addProperty("nodeId", n == null ? 0 : n.nodeId);
        j.addProperty("nodeName", n == null ? "" : n.nodeName);
        j.addProperty("nodeLocation", n == null ? "" : n.nodeLocation);
        return j;
    }

    static final String LOGIN = "/employeeService/outh/v3/staffController/employeeLoginForAndroid";
    static final String SEND_MSG_CODE = "/pushMsgService/outh/v3/sendSmsController/sendSmsCodeForAndroid";
    static final String VERSIONINFORMATION = "/v1/api/appver/checkAppVersion";
    static final String EMPLOYEE = "/employeeService/api/v3/staffOuthController/";
    static final String ART_ORDER = "/orderService/api/v1/artOrderController/";
    static final String CABINET = "/orderService/api/v1/cabinetOrderController/";
    static final String[] PATHS = {LOGIN, SEND_MSG_CODE, VERSIONINFORMATION,
            EMPLOYEE + "getEmployInfoByTokenForAndroid", EMPLOYEE + "bindEmployUTandxgtForAndroid",
            EMPLOYEE + "employSignNodeForAndroid", EMPLOYEE + "employSignHandleForAndroid",
            ART_ORDER + "staffOrderListForAndroid", ART_ORDER + "staffOrderInfoForAndroid",
            ART_ORDER + "staffOperateOrderForAndroid", ART_ORDER + "artMachineStartUpForAndroid",
            "/nodeService/outh/v3/artNodePackageController/nodePackageListForAndroid",
            "/nodeService/api/v3/nodeReserveController/transferNodeListForAndroid",
            "/orderService/api/v1/transferOrderController/staffAddTransferOrderForAndroid",
            CABINET + "staffFillCarPositionForAndroid", CABINET + "staffScanCabinetForAndroid",
            CABINET + "staffCheckCabinetForAndroid",
            "/orderService/api/v1/artDifferentOrderController/staffAddDifferentOrderForAndroid"};

    // 登录、验证码、版本检查之外的接口都要 ut
    static boolean needsToken(String path) {
        return !path.equals(LOGIN) && !path.equals(SEND_MSG_CODE) && !path.equals(VERSIONINFORMATION);
    }

    /** 处理一个已验签的请求（path 为 PATHS 之一）；staff 为 ut 对应的员工（免登录接口为 null） */
    public synchronized Reply handle(String path, JsonObject b, Staff staff) {
        if (path.equals(LOGIN)) return login(b);
        if (path.equals(SEND_MSG_CODE)) return sendCode(b);
        if (path.equals(VERSIONINFORMATION)) return version(b);
        String p = path.substring(path.lastIndexOf('/') + 1);
        if (p.equals("getEmployInfoByTokenForAndroid")) return ok("", userJson(staff));
        if (p.equals("bindEmployUTandxgtForAndroid")) {
            staff.xgToken = str(b, "xgToken");
            return ok("绑定成功", null);
        }
        if (p.equals("employSignNodeForAndroid")) return signNodes(b);
        if (p.equals("employSignHandleForAndroid")) return signHandle(staff, b);
        if (p.equals("staffOrderListForAndroid")) return orderList(staff);
        if (p.equals("staffOrderInfoForAndroid")) return orderInfo(staff, b);
        if (p.equals("staffOperateOrderForAndroid")) return operate(staff, b);
        if (p.equals("nodePackageListForAndroid")) return packages(b);
        if (p.equals("artMachineStartUpForAndroid")) return machineStart(b);
        if (p.equals("transferNodeListForAndroid")) return transferNodes(staff);
        if (p.equals("staffAddTransferOrderForAndroid")) return addTransfer(staff, b);
        if (p.equals("staffFillCarPositionForAndroid")) return fillCarPosition(b);
        if (p.equals("staffScanCabinetForAndroid")) return openCabinet(staff, b);
        if (p.equals("staffCheckCabinetForAndroid")) return checkCabinet(b);
        return differentOrder(b);
    }

    private Reply login(JsonObject b) {
        Staff s = staffByPhone(str(b, "staffPhone"));
        if (s == null) return new Reply(LOGIN_FAIL, "账号不存在", null);
        int type = num(b, "loginType");
        if (type == 2) {
            if (!md5Hex(s.password).equalsIgnoreCase(str(b, "staffPwd"))) return new Reply(LOGIN_FAIL, "密码错误", null);
        } else if (type == 1) {
            if (s.smsCode == null || !s.smsCode.equals(str(b, "smsCode"))) return new Reply(LOGIN_FAIL, "验证码错误", null);
            s.smsCode = null;
        } else {
            return new Reply(LOGIN_FAIL, "不支持的登录方式", null);
        }
        // 每次登录发新token，旧token失效
        tokens.remove(s.token);
        s.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(s.token, s);
        return ok("登录成功", userJson(s));
    }

    private Reply sendCode(JsonObject b) {
        String phone = str(b, "mobile");
        Staff s = staffByPhone(phone);
        if (s == null) return fail("该手机号未注册");
        s.smsCode = String.format("%06d", random.nextInt(1000000));
        // 代替短信网关：验证码打印在控制台
        System.out.println("[SMS -> " + phone + "] 非洗不可您的验证码是：" + s.smsCode);
        return ok("验证码已发送", null);
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i].trim()) : 0, v = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (u != v) return u < v ? -1 : 1;
        }
        return 0;
    }

    private Reply version(JsonObject b) {
        String sent = str(b, "version");
        Version v = seed.version;
        JsonObject j = new JsonObject();
        if (compareVersion(sent, v.appMainVer) < 0) {
            j.addProperty("appMainVer", v.appMainVer);
            j.addProperty("appMainURL", v.appMainURL);
            j.addProperty("appMainDesc", v.appMainDesc);
            j.addProperty("isUpdate", v.minVer != null && compareVersion(sent, v.minVer) < 0 ? 2 : v.isUpdate);
            return ok("发现新版本", j);
        }
        // 已是最新：回传客户端版本，客户端比较后不提示更新
        j.addProperty("appMainVer", sent);
        j.addProperty("appMainURL", "");
        j.addProperty("appMainDesc", "");
        j.addProperty("isUpdate", 0);
        return ok("已是最新版本", j);
    }

    private Reply signNodes(JsonObject b) {
        final double lat = dbl(b, "lat"), lng = dbl(b, "lng");
        List<Node> list = new ArrayList<Node>(seed.nodes);
        Collections.sort(list, new Comparator<Node>() {
            @Override
            public int compare(Node a, Node c) {
                return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, c.lat, c.lng));
            }
        });
        JsonArray arr = new JsonArray();
        for (Node n : list) arr.add(nodeJson(n));
        return ok("", arr);
    }

    // 两点间球面距离（米）
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // 1签到上班 2离开 3继续上班 4签退
    private Reply signHandle(Staff s, JsonObject b) {
        int flag = num(b, "signStatus");
        if (flag == 1) {
            Node n = node(num(b, "nodeId"));
            if (n == null) return fail("网点不存在");
            if (s.signStatus >= 1 && s.signStatus <= 3) return fail("已签到上班，请勿重复签到");
            s.nodeId = n.nodeId;
        } else if (flag == 2) {
            if (s.signStatus != 1 && s.signStatus != 3) return fail("当前不在上班状态");
        } else if (flag == 3) {
            if (s.signStatus != 2) return fail("当前不在离开状态");
        } else if (flag == 4) {
            s.nodeId = 0;
        } else {
            return fail("签到状态错误");
        }
        s.signStatus = flag;
        JsonObject j = new JsonObject();
        j.addProperty("signStatus", s.signStatus);
        j.addProperty("employImgUrl", s.staffImgUrl);
        return ok("操作成功", j);
    }

    private Reply orderList(Staff s) {
        JsonArray arr = new JsonArray();
        for (Order o : seed.orders) {
            if (s.nodeId == 0 || !ofNode(o, s.nodeId)) continue;
            JsonObject j = new JsonObject();
            j.addProperty("washId", o.washId);
            j.addProperty("appiontTime", o.appiontTime);
            j.addProperty("userMobile", o.userMobile);
            j.addProperty("serviceName", o.serviceName);
            j.addProperty("cabinetOrderSta", o.cabinetOrderSta);
            j.addProperty("orderStatus", o.orderStatus);
            j.addProperty("staffId", o.staffId);
            arr.add(j);
        }
        return ok("", arr);
    }

    private Reply orderInfo(Staff s, JsonObject b) {
        Order o = order(str(b, "washId"));
        if (o == null) return fail("订单不存在");
        JsonObject j = BackendServer.GSON.toJsonTree(o).getAsJsonObject();
        j.addProperty("selfOrder", s.nodeId != 0 && o.nodeId == s.nodeId);
        j.add("nodeMachineList", BackendServer.GSON.toJsonTree(node(o.nodeId).machines));
        return ok("", j);
    }

    // operateType 为客户端所见的订单状态：1/2 开始服务 -> 3，3 确定完成 -> 4
    private Reply operate(Staff s, JsonObject b) {
        Order o = order(str(b, "washId"));
        if (o == null) return fail("订单不存在");
        if (s.nodeId == 0 || !ofNode(o, s.nodeId)) return fail("非本网点订单");
        if (num(b, "operateType") != o.orderStatus) return fail("订单状态已变更，请刷新后重试");
        if (o.orderStatus == 1 || o.orderStatus == 2) {
            o.orderStatus = 3;
            o.startTime = now();
            o.staffId = s.staffId;
            o.staffName = s.staffName;
        } else if (o.orderStatus == 3) {
            if (o.cabinetOrder != null && (o.cabinetOrder.stepFlag == 2 || o.cabinetOrder.stepFlag == 3)) {
                return fail("请先还钥匙，再完成订单");
            }
            if (o.cabinetOrder != null && o.cabinetOrder.stepFlag > 1
                    && (o.cabinetOrder.staffSaveCarPics == null || o.cabinetOrder.staffSaveCarPics.size() < 2)) {
                return fail("请先填写取车车位，再完成订单");
            }
            o.orderStatus = 4;
            o.endTime = now();
            // 订单完成，释放其占用的设备
            for (Machine m : node(o.nodeId).machines) {
                if (o.washId.equals(m.washId)) {
                    m.machineStatus = 1;
                    m.washId = null;
                }
            }
        } else {
            return fail("订单已完成或已取消");
        }
        return ok("操作成功", BackendServer.GSON.toJsonTree(node(o.nodeId).machines));
    }

    private Reply packages(JsonObject b) {
        Node n = node(num(b, "nodeId"));
        if (n == null) return fail("网点不存在");
        JsonObject j = nodeJson(n);
        j.addProperty("pkgsQrcode", n.pkgsQrcode);
        j.add("packageList", BackendServer.GSON.toJsonTree(n.packages));
        return ok("", j);
    }

    private Reply machineStart(JsonObject b) {
        Order o = order(str(b, "washId"));
        if (o == null) return fail("订单不存在");
        if (o.orderStatus >= 4) return fail("订单已完成或已取消");
        Machine m = null;
        for (Machine x : node(o.nodeId).machines) if (x.machineId.equals(str(b, "machineId"))) m = x;
        if (m == null) return fail("设备不存在");
        if (m.machineStatus == 2) return fail("设备忙碌中");
        if (m.machineStatus == 3) return fail("设备离线");
        m.machineStatus = 2;
        m.washId = o.washId;
        return ok("设备已启动", null);
    }

    private Reply transferNodes(Staff s) {
        JsonArray arr = new JsonArray();
        for (Node n : seed.nodes) if (n.nodeId != s.nodeId) arr.add(nodeJson(n));
        return ok("", arr);
    }

    private Reply addTransfer(Staff s, JsonObject b) {
        Order o = order(str(b, "washId"));
        if (o == null) return fail("订单不存在");
        if (o.nodeId != s.nodeId) return fail("非本网点订单");
        if (o.orderStatus >= 4) return fail("订单已完成或已取消");
        if (o.transferOrder != null) return fail("该订单已转单");
        Node n = node(num(b, "cuurNodeId"));
        if (n == null || n.nodeId == o.nodeId) return fail("请选择转场网点");
        List<String> pics = strs(b, "transferPics");
        if (pics.isEmpty()) return fail("请上传转单凭证");
        Transfer t = new Transfer();
        t.transferOrderId = "T" + o.washId;
        t.nodeId = n.nodeId;
        t.nodeName = n.nodeName;
        t.orderPrice = dbl(b, "orderPrice");
        t.transferPics = pics;
        o.transferOrder = t;
        return ok("保存成功", null);
    }

    private Reply fillCarPosition(JsonObject b) {
        Order o = order(str(b, "washId"));
        if (o == null) return fail("订单不存在");
        if (o.orderStatus != 3) return fail("订单当前状态不能填写取车车位");
        String path = str(b, "staffSaveCarPath");
        List<String> pics = strs(b, "staffSaveCarPics");
        if (path.isEmpty()) return fail("请输入存车车位");
        if (pics.size() < 2) return fail("必须上传两张图片");
        if (o.cabinetOrder == null) {
            o.cabinetOrder = new CabinetOrder();
            o.cabinetOrder.cabinetOrderId = "C" + o.washId;
            o.cabinetOrder.carNo = o.washCarNo.isEmpty() ? o.bindCarNo : o.washCarNo;
        }
        o.cabinetOrder.staffSaveCarPath = path;
        o.cabinetOrder.staffSaveCarPics = pics;
        return ok("保存成功", null);
    }

    // 扫码开柜：柜子所存钥匙的订单须处于取钥匙(2)或还钥匙(3)步骤
    private Reply openCabinet(Staff s, JsonObject b) {
        String cabinetId = str(b, "cabinetId");
        Node n = null;
        for (Node x : seed.nodes) if (x.cabinets.contains(cabinetId)) n = x;
        if (n == null) return fail("无效的柜子编码");
        if (n.nodeId != s.nodeId) return fail("非本网点柜子");
        for (Order o : seed.orders) {
            CabinetOrder c = o.cabinetOrder;
            if (c != null && cabinetId.equals(c.cabinetId) && (c.stepFlag == 2 || c.stepFlag == 3)) {
                // No command reaches any cabinet here. Opening only records the time, and
                // checkCabinet treats the door as open once it has been polled at least once and
                // two seconds have passed.
                c.openAt = System.currentTimeMillis();
                c.checks = 0;
                return ok("开柜指令已发送", null);
            }
        }
        return fail("该柜子无待取还钥匙的订单");
    }

    // 首次查询或开柜不足2秒时仍在开启中（20017），之后柜门已开，步骤前进
    private Reply checkCabinet(JsonObject b) {
        Order o = order(str(b, "washId"));
        CabinetOrder c = o == null ? null : o.cabinetOrder;
        if (c == null || c.openAt == 0) return fail("柜门未开启");
        if (c.checks++ == 0 || System.currentTimeMillis() - c.openAt < 2000) {
            return new Reply(CABINET_OPENING, "柜门正在开启，请稍候", null);
        }
        c.openAt = 0;
        String text = c.stepFlag == 2 ? "柜门已打开，请取出钥匙后关好柜门" : "柜门已打开，请放回钥匙后关好柜门";
        c.stepFlag++;
        return ok("开柜成功", text);
    }

    private Reply differentOrder(JsonObject b) {
        Order o = order(str(b, "washId"));
        if (o == null) return fail("订单不存在");
        if (o.memberFlag != 2) return fail("非会员订单");
        if (o.orderStatus > 2) return fail("订单已开始服务，无法生成新订单");
        String carNo = str(b, "washCarNo");
        if (carNo.isEmpty()) return fail("请输入当前服务的车牌号码");
        if (carNo.equals(o.bindCarNo)) return fail("车牌号一致，无需生成新订单");
        o.washCarNo = carNo;
        return ok("新订单已生成", null);
    }
}
