// Stands in for the car-wash backend: the HTTP server (API endpoints, photo upload and file host) on one port.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.utils.SignVerify;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * 启动：java -cp ... backend.BackendServer [port]（默认18080）；测试里用 start(port)，结束时 stop(0)。
 * 数据取自 stubs/backend/seed.json（相对项目根目录），找不到时取类路径上的 backend/seed.json。
 */
public class BackendServer {
    static final Gson GSON = new Gson();
    static final String UPLOAD = "/Home/UploadManager/app_upload_file";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final BackendState state;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Set<String> seededFiles = new HashSet<String>();
    private int uploadCount = 0;

    private BackendServer(BackendState state, String seedJson) {
        this.state = state;
        collectFiles(JsonParser.parseString(seedJson));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = start(port);
        System.out.println("car-wash backend stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        String seedJson = readSeed();
        final BackendServer backend = new BackendServer(new BackendState(GSON.fromJson(seedJson, BackendState.Seed.class)), seedJson);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        for (String path : BackendState.PATHS) {
            server.createContext(path, new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    backend.api(ex);
                }
            });
        }
        server.createContext(UPLOAD, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                backend.upload(ex);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                backend.file(ex);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
        return server;
    }

    private static String readSeed() throws IOException {
        File f = new File("stubs/backend/seed.json");
        InputStream in = f.exists() ? new FileInputStream(f) : BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found");
        try {
            return new String(readAll(in), UTF8);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // 种子里出现的 "files/<name>" 都由文件服务提供
    private void collectFiles(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) collectFiles(en.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collectFiles(x);
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("files/")) {
            seededFiles.add(e.getAsString().substring(6));
        }
    }

    // 相对地址 "files/..." 换成请求主机上的完整地址
    private static JsonElement absolute(JsonElement e, String host) {
        if (e == null) return null;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue(), host));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), host));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive("http://" + host + "/" + e.getAsString());
        }
        return e;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!Arrays.asList(BackendState.PATHS).contains(path) || !"POST".equals(ex.getRequestMethod())) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        BackendState.Reply reply;
        String text = new String(readAll(ex.getRequestBody()), UTF8);
        JsonObject body = null;
        try {
            body = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            // 不是JSON对象，按签名错误处理
        }
        if (body == null || !body.has("sign") || !body.get("sign").getAsString().equals(SignVerify.getSignS(text))) {
            reply = new BackendState.Reply(10001, "签名错误", null);
        } else {
            BackendState.Staff staff = state.staffByToken(ex.getRequestHeaders().getFirst("ut"));
            if (BackendState.needsToken(path) && staff == null) {
                reply = new BackendState.Reply(10002, "登录已失效，请重新登录", null);
            } else {
                reply = state.handle(path, body, staff);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", reply.status);
        out.addProperty("msg", reply.msg);
        if (reply.result != null) {
            out.add("result", absolute(GSON.toJsonTree(reply.result), host));
        }
        System.out.println("POST " + path + " -> " + reply.status + " " + reply.msg);
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF8));
    }

    // multipart 表单：每个 photo[] 文件存入内存，按顺序回复地址
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null ? "" : type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] body = readAll(ex.getRequestBody());
        byte[] delim = ("\r\n--" + boundary).getBytes(LATIN1);
        JsonArray result = new JsonArray();
        // 第一段分隔符前没有 CRLF，从 delim 的第3字节开始找
        int p = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (p >= 0) {
            int head = p + delim.length - 2;
            if (head + 1 >= body.length || body[head] == '-') break;
            int data = indexOf(body, "\r\n\r\n".getBytes(LATIN1), head) + 4;
            int end = indexOf(body, delim, data);
            if (data < 4 || end < 0) break;
            String headers = new String(body, head, data - head, UTF8);
            if (headers.contains("name=\"photo[]\"")) {
                String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String ext = fileName.lastIndexOf('.') > fileName.lastIndexOf('/') ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
                String name;
                synchronized (this) {
                    name = "upload-" + (++uploadCount) + ext;
                }
                // Uploaded photos are kept only in this in-memory map. They are gone when the
                // server process ends, and on the next start the names count again from upload-1.
                files.put(name, Arrays.copyOfRange(body, data, end));
                JsonObject j = new JsonObject();
                j.addProperty("download_url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + name);
                j.addProperty("save_url", "files/" + name);
                result.add(j);
            }
            p = end + 2;
        }
        JsonObject out = new JsonObject();
        out.add("result", result);
        System.out.println("POST " + UPLOAD + " -> " + result.size() + " file(s)");
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF8));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            int k = 0;
            while (k < b.length && a[i + k] == b[k]) k++;
            if (k == b.length) return i;
        }
        return -1;
    }

    // 文件服务：上传的图片、种子图片（qr-<文字>.png 为二维码）、网页和安装包，支持 Range: bytes=N-
    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data = files.get(name);
        if (data == null && seededFiles.contains(name)) {
            // Seeded files have no stored content. The first request builds the bytes from the
            // name alone and caches them, so every seeded image, page and package is a generated
            // placeholder rather than a real file.
            data = generate(name);
            files.put(name, data);
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            long start = Long.parseLong(r[0].trim());
            long last = r[1].trim().isEmpty() ? data.length - 1 : Math.min(Long.parseLong(r[1].trim()), data.length - 1);
            if (start >= data.length || start > last) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + last + "/" + data.length);
            send(ex, 206, type, Arrays.copyOfRange(data, (int) start, (int) last + 1));
            return;
        }
        send(ex, 200, type, data);
    }

    private byte[] generate(String name) throws IOException {
        if (name.endsWith(".apk")) {
            // 安装包：固定种子的生成字节
            byte[] apk = new byte[state.seed.version.apkSize];
            // The package is random bytes seeded from the name's hash, with only a two-byte PK
            // header. It has the seeded size and is the same on every run, but it is not a valid
            // archive and cannot be installed.
            new Random(name.hashCode()).nextBytes(apk);
            apk[0] = 'P';
            apk[1] = 'K';
            return apk;
        }
        if (name.endsWith(".html")) {
            // 网页：标题为文件名的简单页面
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                    + name + "</h1></body></html>").getBytes(UTF8);
        }
        BufferedImage img;
        if (name.startsWith("qr-")) {
            BitMatrix m;
            try {
                m = new QRCodeWriter().encode(name.substring(3, name.lastIndexOf('.')), BarcodeFormat.QR_CODE, 240, 240);
            } catch (Exception e) {
                throw new IOException(e);
            }
            img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        } else {
            // 头像、车辆照片等：按名字取色的纯色图
            img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            int color = name.hashCode() & 0x7F7F7F | 0x404040;
            for (int y = 0; y < 240; y++)
                for (int x = 0; x < 320; x++) img.setRGB(x, y, (x / 40 + y / 40) % 2 == 0 ? color : color + 0x202020);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
