package com.fentero.manualcarwash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;

import com.dataBase.CityDataBase;
import com.fentero.coreCode.baiduMap.MCWLocationManager;
import com.fentero.coreCode.login.MCWLoginManager;
import com.fentero.coreCode.login.MCWUserInfoManager;
import com.fentero.coreCode.network.MCWHttpConnection;
import com.fentero.coreCode.network.upload.MCWUploadFile;
import com.fentero.coreCode.update.MCWUpdateChecker;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.coreCode.xinge.MCWXGNotificationCtrl;
import com.fentero.coreCode.xinge.MCWXGPushCtrl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.utils.BusyUtils;
import com.utils.DataStorageUtils;
import com.utils.time.TimerUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's part under Robolectric: the backend stand-in on loopback with mcw.server pointing at it,
 * the app started from its manifest, each started activity brought up, permission requests answered
 * as a user answers the system dialog, taps and typing, and each screen printed as it is reached.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    private static final Class<?>[] SINGLETONS = {MCWLoginManager.class, MCWUserInfoManager.class,
            MCWUpdateChecker.class, MCWXGPushCtrl.class, MCWXGNotificationCtrl.class, MCWUploadFile.class,
            MCWHttpConnection.class, MCWLocationManager.class, MCWActivityNaviUtils.class, CityDataBase.class,
            DataStorageUtils.class, BusyUtils.class, TimerUtils.class, EventBus.class};
    /** The phone network: the SMS texts the backend stand-in sent ("[SMS -> phone] text" on its console). */
    private static final List<String> SMS = Collections.synchronizedList(new ArrayList<String>());
    private static int port;
    private static HttpServer server;

    protected final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    /** What the user answers in the system permission dialog. */
    protected boolean grantPermissions = true;
    protected boolean print = false;
    /** The intents the app sent to other apps (dialer, camera, installer), in order. */
    protected final List<Intent> outside = new ArrayList<>();
    private String lastScreen = "";
    private final Set<String> notified = new HashSet<>();
    private int toastsSeen = 0;

    @Before
    public void startBackend() throws IOException {
        if (port == 0) {
            System.setOut(new PrintStream(System.out, true) {
                @Override
                public void println(String line) {
                    if (line != null && line.startsWith("[SMS -> ")) {
                        SMS.add(line.substring(line.indexOf("] ") + 2));
                    }
                    super.println(line);
                }
            });
            port = Integer.getInteger("mcw.port", freePort());
            System.setProperty("mcw.server", "http://127.0.0.1:" + port);
        }
        server = BackendServer.start(port);
    }

    @After
    public void stopBackend() throws IllegalAccessException {
        endProcess();
        server.stop(0);
        server = null;
    }

    /** The process ends: its screens close and its singletons go, as a new start finds them. */
    protected void endProcess() throws IllegalAccessException {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.remove(i).pause().stop().destroy();
        }
        TimerUtils.getInstance().cancel();
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity the way the system does, on a device with a GPS fix (-Dmcw.location), storage and a camera. */
    protected Activity launch() {
        String[] latLng = System.getProperty("mcw.location", "22.5405,113.9530").split(",");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(latLng[0]));
        fix.setLongitude(Double.parseDouble(latLng[1]));
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // the system creates a bound service and hands its binder to the connection
        Service service = Robolectric.buildService(MCWGlobalRootService.class).create().get();
        Intent bind = new Intent(app(), MCWGlobalRootService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Logs in by password from the launch and comes to the home page, the update offer put aside. */
    protected Activity home(String phone, String password) {
        launch();
        logIn(phone, password);
        waitFor("暂不更新");
        tap("暂不更新");
        return current();
    }

    /** On the password login screen: types the account and the password and taps 登录. */
    protected void logIn(String phone, String password) {
        type("password_login_activity_phono_text", phone);
        type("password_login_activity_identifying_code_text", password);
        tap("登录");
    }

    protected Activity start(Intent intent) {
        if (!stack.isEmpty() && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                && current().getClass().getName().equals(intent.getComponent().getClassName())) {
            top().newIntent(intent);
            settle();
            return current();
        }
        if (!stack.isEmpty()) {
            top().pause();
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.add(controller);
        controller.setup();
        createSurfaces(controller.get().getWindow().getDecorView());
        settle();
        return current();
    }

    /** The system creates the surfaces of a shown window. */
    private void createSurfaces(View window) {
        for (View view : shown(window)) {
            if (view instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
            }
        }
    }

    /** The views a user sees in the window, each before its children. */
    protected static List<View> shown(View root) {
        List<View> views = new ArrayList<>();
        if (root != null && root.isShown()) {
            views.add(root);
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(shown(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The activity on top, or null when the app has ended. */
    protected Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** Runs the main looper, follows started and finished activities, answers permission requests. */
    protected void settle() {
        boolean moved = true;
        while (moved) {
            ShadowLooper.idleMainLooper();
            moved = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    finish(i);
                    moved = true;
                }
            }
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) {
                    outside.add(next);
                    show("intent: " + next.getAction() + " " + next.getData());
                } else {
                    start(next);
                }
                moved = true;
            }
            while (!SMS.isEmpty()) {
                Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
                received.putExtra("pdus", new Object[]{pdu("10690000", SMS.remove(0))});
                received.putExtra("format", "3gpp");
                show("sms arrives");
                app().sendBroadcast(received);
                ShadowLooper.idleMainLooper();
            }
            if (!stack.isEmpty()) {
                ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
                if (request != null && answered.add(request)) {
                    answer(current(), request);
                    moved = true;
                }
            }
        }
        printScreen();
    }

    /** A GSM SMS-DELIVER PDU from the sender with the text in UCS-2. */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(sender.length());
        pdu.write(0x81);
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2
        byte[] time = {0x42, 0x10, 0x10, 0x00, 0x00, 0x00, 0x23};
        pdu.write(time, 0, time.length);
        byte[] body = text.getBytes(Charset.forName("UTF-16BE"));
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    private void answer(Activity activity, ShadowActivity.PermissionsRequest request) {
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grantPermissions) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app()).denyPermissions(request.requestedPermissions);
        }
        show("permissions " + (grantPermissions ? "granted" : "denied"));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity finished = controller.get();
        controller.pause().stop().destroy();
        if (index > 0 && index == stack.size()) {
            Activity below = stack.get(index - 1).get();
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
            stack.get(index - 1).restart().resume();
        }
    }

    /** Waits, running the main looper, until the screen shows the text; fails after ten seconds. */
    protected void waitFor(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (!screen().contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" never shown; screen: " + screen());
            }
            pause(30);
        }
    }

    /** Lets the background threads (network) and the main looper run for the given time. */
    protected void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Advances the fake clock, so timers and delayed posts run. */
    protected void later(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
    }

    /** The last dialog shown that is still showing, or null. */
    private static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The window a user sees on top: the last showing dialog, else the top activity. */
    protected View window() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return current() == null ? null : current().getWindow().getDecorView();
    }

    /** Taps the visible view showing the text (or with that id name), as a finger would. */
    protected void tap(String textOrId) {
        if (pressKey(window(), textOrId)) {
            return;
        }
        View view = find(window(), textOrId);
        for (int i = 0; view == null && i < 20 && scroll(window()); i++) {
            settle();
            view = find(window(), textOrId);
        }
        if (view == null) {
            throw new AssertionError("no \"" + textOrId + "\" on " + screen());
        }
        show("tap " + textOrId);
        if (view instanceof EditText) {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            settle();
            return;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.isClickable()) {
                v.performClick();
                break;
            }
        }
        settle();
    }

    /** Taps the tiles at those places of the photo grid on screen (the gallery's images too), as a finger would. */
    protected void tapTile(int... positions) {
        for (int position : positions) {
            later(100);
            show("tile " + position);
            GridView grid = find(GridView.class, window());
            grid.performItemClick(grid.getChildAt(position), position, position);
            settle();
        }
    }

    /** The first view of that type a user sees in the window. */
    protected static <T extends View> T find(Class<T> type, View window) {
        for (View view : shown(window)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** A finger drags the pager on screen from its right edge across two thirds of it, to the next page. */
    protected ViewPager swipeLeft() {
        show("swipe");
        ViewPager pager = find(ViewPager.class, window());
        long t = SystemClock.uptimeMillis();
        int x = pager.getWidth() - 20;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 16, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 160, 200, 0));
        later(1000);
        if (print) {
            System.out.println("page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
        }
        return pager;
    }

    /** Swipes the first list or scroll view on screen that can go further down; false when none can. */
    private boolean scroll(View window) {
        for (View view : shown(window)) {
            if (view.canScrollVertically(1)) {
                if (view instanceof AbsListView) {
                    ((AbsListView) view).scrollListBy(view.getHeight() / 3);
                } else {
                    view.scrollBy(0, view.getHeight() / 3);
                }
                return true;
            }
        }
        return false;
    }

    /** Presses the key with that label on a soft keyboard shown on screen, as a finger would. */
    private boolean pressKey(View window, String label) {
        for (View view : shown(window)) {
            if (!(view instanceof KeyboardView)) {
                continue;
            }
            for (Keyboard.Key key : ((KeyboardView) view).getKeyboard().getKeys()) {
                if (key.label != null && key.label.toString().equals(label)) {
                    show("key " + label);
                    KeyboardView.OnKeyboardActionListener finger = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
                    finger.onPress(key.codes[0]);
                    finger.onKey(key.codes[0], key.codes);
                    finger.onRelease(key.codes[0]);
                    settle();
                    return true;
                }
            }
        }
        return false;
    }

    /** The camera app: takes a photo into the output of the last capture intent and returns it. */
    protected void photo() throws IOException {
        photo(null);
    }

    /** The same, with the result intent the camera app returns (some send one without data). */
    protected void photo(Intent result) throws IOException {
        Intent capture = null;
        for (Intent intent : outside) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                capture = intent;
            }
        }
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the file provider's "external" root is the storage root (res/xml/file_paths.xml)
        putPhoto(output.getPath().substring("/external/".length()));
        show("photo " + output);
        shadowOf(current()).receiveResult(capture, Activity.RESULT_OK, result);
        settle();
    }

    /** A photo on the device's storage, as the camera or the gallery leaves it. */
    protected static void putPhoto(String name) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Shows the open camera a frame (NV21) with a QR code of the text in the middle of its preview. */
    protected void scan(String text) throws WriterException {
        Camera camera = null;
        for (Field field : current().getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                camera = ReflectionHelpers.getField(current(), field.getName());
            }
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int qx = x - (size.width - side) / 2, qy = y - (size.height - side) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < side && qy < side && qr.get(qx, qy);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        show("scan " + text);
        shadowOf(camera).invokePreviewCallback(frame);
        pause(500);
    }

    /** The push service delivers a text message to the app, as the Xinge service does. */
    protected void push(String title, String content, String customContent) {
        Intent message = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        message.setPackage(app().getPackageName());
        message.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        message.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        message.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        show("push " + title + " " + content + " " + customContent);
        app().sendBroadcast(message);
        settle();
    }

    protected NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Taps the notification with that id in the notification shade. */
    protected void openNotification(int id) throws PendingIntent.CanceledException {
        show("open notification " + id);
        shadowOf(notifications()).getNotification(id).contentIntent.send();
        settle();
    }

    /** Types the text into the field with that id name (or into the edit text inside it). */
    protected void type(String idName, String text) {
        show("type " + idName + " " + text);
        for (View view : shown(find(window(), idName))) {
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
                break;
            }
        }
        settle();
    }

    /** The back key: a shown dialog gets it (a cancelable one closes), else the activity on top. */
    protected void back() {
        show("back");
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            current().onBackPressed();
        }
        settle();
    }

    private View find(View window, String textOrId) {
        for (View view : shown(window)) {
            if (view.getId() > 0 && textOrId.equals(idName(view))
                    || view instanceof TextView && textOrId.equals(((TextView) view).getText().toString().trim())) {
                return view;
            }
        }
        return null;
    }

    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The activity and the texts a user sees on top. */
    protected String screen() {
        StringBuilder texts = new StringBuilder();
        for (View view : shown(window())) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            if (text != null && text.toString().trim().length() > 0) {
                texts.append(" [").append(text.toString().trim()).append(']');
            }
        }
        return (current() == null ? "(ended)" : current().getClass().getSimpleName()) + ":" + texts;
    }

    private void printScreen() {
        if (!print) {
            return;
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
            String text = "notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText();
            if (notified.add(text)) {
                System.out.println(text);
            }
        }
        String screen = screen();
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            System.out.println("screen " + screen);
        }
    }

    private void show(String line) {
        if (print) {
            System.out.println("> " + line);
        }
    }

    /** A gateway in front of the backend answers this path with its own error page, as when the backend behind it is down. */
    protected void gatewayErrorPage(String path) {
        server.removeContext(path);
        server.createContext(path, exchange -> {
            byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
    }
}
