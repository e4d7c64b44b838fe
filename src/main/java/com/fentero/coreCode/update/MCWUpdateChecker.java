/*
 * Singleton that checks the server for a newer app version, asks the user, then downloads and
 * installs the APK. doCheck sends the version request. The reply arrives as an
 * MCWCheckVersionEvent in responseHandle, which compares versions and shows the update dialog.
 * Accepting runs AppUpdateTask, which compares local and server file sizes: it installs a complete
 * file or starts DownloadManagerUtils with handler. handler shows progress in a notification, or
 * in MCWForcedUpdateDialog for mandatory updates, and then installs and ends the process. A
 * connectivity receiver cancels the download on mobile data or no network and restarts it when
 * Wi-Fi returns.
 */
package com.fentero.coreCode.update;

import air.com.major.net.MD5;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import com.fentero.coreCode.network.MCWHttpConnection;
import com.fentero.coreCode.network.MCWServerRootPath;
import com.fentero.coreCode.network.netdata.update.MCWAppVersionUpdateRequest;
import com.fentero.coreCode.network.netdata.update.MCWAppVersionUpdateResponse;
import com.fentero.coreCode.network.request.MCWRequestPackage;
import com.fentero.coreCode.network.response.MCWResponse;
import com.fentero.coreCode.windows.MCWActivityNaviUtils;
import com.fentero.manualcarwash.R;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.IBusReceiver;
import com.utils.ExternalStorage;
import com.utils.GlobalFunction;
import com.utils.SessionUtils;
import com.utils.ToastUtils;
import com.utils.download.DownloadManagerUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * app更新
 *
 */
public class MCWUpdateChecker implements IBusReceiver {


    /**
     * One fixed id is used for every notify and cancel, so progress updates replace a single
     * notification instead of stacking new ones.
     */
    private final int NOTIFI_ID = 111111;
    // 操作管理
    private NotificationManager manager;
    // 实例化通知
    private Notification notifi;
    // 当前上下文
    private Context context;
    /**
     * Created lazily by getInstance and never cleared, so close() leaves this same object in place
     * for later checks.
     */
    private static MCWUpdateChecker INSTANCE;
    // 提示框
    private AlertDialog dialog;
    // 操作百分比
    private int lastPercent = -1;
    // 是否强制更新
    private Boolean isCompulsoryRenewal = false;
    /**
     * When true, a check that finds no newer version still shows the no-update dialog; otherwise
     * it stays silent.
     */
    private boolean unUpdateTips;
    //更新的地址
    private String downloadUrl = "";
    //当前网络状态变更
    private String currNetworkState = "";
    //网络状态监听
    private NetworkStateReceiver networkStateReceiver = null;
    //是否正在下载更新
    private Boolean isUpdate = false;
    //网络变化广播
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    // 文件大小
    private long fileLength = -1;
    // 强制更新弹窗
    private MCWForcedUpdateDialog forcedUpdateDialog = null;

    /**
     * Registers the connectivity receiver at once, so a current context must be available the
     * first time getInstance runs.
     */
    public MCWUpdateChecker() {
        registerDateTransReceiver();
    }

    /**
     * 注册网络状态监听器
     */
    private void registerDateTransReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        //网络监听的优先级，值越大优先级越高
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // The current context is also kept for strings, notifications and dialogs used later in
        // the update flow.
        context = MCWActivityNaviUtils.getCurrentContext();
        networkStateReceiver = new NetworkStateReceiver();
        // Unregistering first avoids a duplicate registration. When nothing is registered, Android
        // throws IllegalArgumentException, which is only logged here.
        try {
            if(context!=null)
                context.getApplicationContext().unregisterReceiver(networkStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // 单例的监听跟随进程，注册在应用上下文上，不占住当前界面
        context.getApplicationContext().registerReceiver(networkStateReceiver, filter);
    }

    /**
     * 网络变化监听器
     */
    class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts other than the connectivity change are ignored.
            if (!TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
                return;
            }
            //获取系统服务
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //Wifi的连接状态
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            //判断网络状态：wifi/网络/无网络
            boolean isNoNet = true;
            if (NetworkInfo.State.CONNECTED == wifiState) {
                // Acts only on a change into Wi-Fi, not on repeated broadcasts. goToDownloadApk
                // returns at once if no update URL was accepted yet, so this resumes only an
                // accepted update.
                if (!currNetworkState.equals("wifi_network")) {
                    currNetworkState = "wifi_network";
                    //根据下载地址判断是否可以重新下载（解决弹框提示后点击继续）
                    goToDownloadApk(downloadUrl);
                }
                isNoNet = false;
                SessionUtils.setIsNetWorkOpen(true);
            }
            NetworkInfo temNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (temNetworkInfo != null) {
                //获取移动网络连接状态
                NetworkInfo.State mobileState = temNetworkInfo.getState();
                if (NetworkInfo.State.CONNECTED == mobileState) {
                    isNoNet = false;
                    SessionUtils.setIsNetWorkOpen(true);
                    // On a change into mobile data the download is cancelled first. The user is
                    // asked to continue only if a download was already running.
                    if (!currNetworkState.equals("gprs_network")) {
                        httpCancel();
                        currNetworkState = "gprs_network";
                        if(!isUpdate){
                            return;
                        }
                        //弹框提示
                        networkChangeDialog();
                    }
                }
            }
            // With neither Wi-Fi nor mobile connected, the download is stopped. Recording
            // no_network means the next Wi-Fi broadcast counts as a change and restarts it.
            if (isNoNet) {
                httpCancel();
                currNetworkState = "no_network";
            }

        }
    }

    /**
     * Asks whether to keep downloading over mobile data. Continue restarts the stored URL. The
     * other button exits the app for a mandatory update, or shows a paused message in the
     * notification.
     */
    private void networkChangeDialog() {
        new AlertDialog.Builder(MCWActivityNaviUtils.getCurrentContext())
                .setTitle(context.getString(R.string.marked_words75))
                .setCancelable(false)
                .setMessage(context.getString(R.string.marked_words76))
                .setPositiveButton("继续更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToDownloadApk(downloadUrl);
                    }
                })
                .setNegativeButton(isCompulsoryRenewal ? "退出" : "暂不更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isCompulsoryRenewal) {
                            // 强制更新
                            MCWActivityNaviUtils.finishAllActivityAndExit();
                            System.exit(0);
                            return;
                        }
                        // The notification exists only after a non-mandatory download has started,
                        // so there is nothing to update before that.
                        if(notifi == null){
                            return;
                        }
                        notifi.contentView.setTextViewText(R.id.content_view_text1, context.getString(R.string.marked_words77));
                        // The bar is left at the last percentage reached, so the paused
                        // notification shows how far the download got.
                        notifi.contentView.setProgressBar(R.id.content_view_progress, 100, lastPercent, false);
                        manager.notify(NOTIFI_ID, notifi);

                    }
                })
                .create().show();
    }

    /**
     * 单例模式
     */
    public static MCWUpdateChecker getInstance() {
        // The instance is created on first use, which also registers the network receiver.
        if (INSTANCE == null) {
            INSTANCE = new MCWUpdateChecker();
        }
        return INSTANCE;
    }

    /**
     * 外部检测
     */
    public void doCheck(boolean unUpdateTips) {
        // The flag is stored for responseHandle, which runs later when the reply event arrives.
        this.unUpdateTips = unUpdateTips;
        // close() sets context to null, so a check after close picks up the current context again.
        if (context == null) {
            context = MCWActivityNaviUtils.getCurrentContext();
        }
        // 检测
        MCWAppVersionUpdateRequest request = new MCWAppVersionUpdateRequest();
        request.setVersion(SessionUtils.version + "");
        // getBaseEvent supplies an MCWCheckVersionEvent here; responseHandle subscribes to that
        // event type.
        MCWResponse response = MCWResponse.newSign(this, MCWAppVersionUpdateResponse.class, getBaseEvent());
        MCWHttpConnection.Get().sendToJava(MCWRequestPackage.newSign(MCWServerRootPath.VERSIONINFORMATION, request), response);
    }

    /**
     * 版本检测监听
     */
    @Subscribe
    public void responseHandle(MCWCheckVersionEvent event) {
        // Events carrying anything other than a version response are ignored.
        Object target = event.getTarget();
        if (target == null || !(target instanceof MCWAppVersionUpdateResponse)) {
            return;
        }
        MCWAppVersionUpdateResponse appUpdVerResponse = (MCWAppVersionUpdateResponse) target;
        String fileVersion = appUpdVerResponse.getAppMainVer(); //文件版本号
        String updateUrl = appUpdVerResponse.getAppMainURL();
        String updateMsg = appUpdVerResponse.getAppMainDesc();
        //是否强制更新
        isCompulsoryRenewal = appUpdVerResponse.getIsUpdate() == 2 ? true : false;

        //判断app版本和服务器版本是否相同
        String version = SessionUtils.version;
        // Without a known local version nothing can be compared, so no dialog is shown at all.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        //GlobalFunction.checkVersion(curVersion,fileVersion) 当前版本号要不要升级
        if (!GlobalFunction.checkVersion(version, fileVersion)) {
            // Reaching this point means no update is needed; the user is told only when doCheck
            // asked for it.
            if (unUpdateTips) {
                showNoNeedUpdateDailog();
            }
            return;
        }

        String tips = "当前版本:" + version + ", 发现新版本:" + fileVersion;
        if (!TextUtils.isEmpty(updateMsg)) {
            // Each full-width semicolon in the description gets a newline after it; for example
            // "a；b" becomes "a；\nb".
            tips += "\n更新内容:\n" + updateMsg.replaceAll("；", "；\n");
        }
        doUpdateTips(tips, updateUrl);
    }

    /**
     * The dialog is kept in the dialog field so its cancel button can dismiss it.
     */
    private void showNoNeedUpdateDailog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MCWActivityNaviUtils.getCurrentContext(), R.style.CustomAlertDialog);
        View view = View.inflate(context, R.layout.dialog_updata, null);
        Button btnCancel = (Button) view.findViewById(R.id.btn_updata_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示更新弹窗
     *
     * @param msg       升级提示内容
     * @param updateUrl 升级地址
     */
    private void doUpdateTips(String msg, final String updateUrl) {
        // For a mandatory update the negative button exits the app instead of postponing.
        String negativeText = isCompulsoryRenewal ? "退出" : "暂不更新";// 强制更新

        new AlertDialog.Builder(MCWActivityNaviUtils.getCurrentContext()).setTitle("软件更新").setCancelable(false).setMessage(msg)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is stored so the network receiver and networkChangeDialog can
                        // restart this download later.
                        downloadUrl = updateUrl;
                        // 下载，显示下载进度
                        if (isCompulsoryRenewal) {
                            //强制更新
                            initForcedUpdateDialog();
                        }
                        // On mobile data the download waits for the user's confirmation. In every
                        // other state, including an empty state before any broadcast, it starts at
                        // once.
                        if (!currNetworkState.equals("gprs_network")) {
                            goToDownloadApk(updateUrl);
                        } else {
                            networkChangeDialog();
                        }
                    }

                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 不下载，强制更新时退出
                        if (isCompulsoryRenewal) {
                            MCWActivityNaviUtils.finishAllActivityAndExit();
                            System.exit(0);
                        }
                    }

                }).create().show();
    }

    /**
     * 下载APK
     *
     * @param url
     */
    private void goToDownloadApk(String url) {
        // Nothing to download when neither the argument nor a stored URL is set.
        if ((TextUtils.isEmpty(url) && TextUtils.isEmpty(downloadUrl))) {
            return;
        }
        // A given URL replaces the stored one; an empty argument falls back to the stored URL, as
        // the network receiver relies on.
        if (!TextUtils.isEmpty(url)) {
            downloadUrl = url;
        } else {
            url = downloadUrl;
        }
        new AppUpdateTask().execute(url);
    }

    /**
     * 下载通知栏数据初始化
     */
    private void initNotification() {
        // Uses a custom RemoteViews layout whose text and progress bar handler rewrites on every
        // new percentage.
        notifi = new android.app.Notification();
        notifi.icon = R.mipmap.ic_launcher;// 图标
        notifi.tickerText = context.getString(com.qq.mid.R.string.app_name) + "-开始下载";
        // 实例化附加布局
        notifi.contentView = new RemoteViews(context.getPackageName(), R.layout.update_notifi_bar);
        notifi.contentView.setTextViewText(R.id.content_view_text1, context.getString(com.qq.mid.R.string.app_name) + " - 文件下载中：" + "[0%]");
        // 操作管理
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFI_ID, notifi);
    }

    /**
     * 强制更新弹窗
     */
    private void initForcedUpdateDialog() {
        // Shown before the download starts, so handler can send progress to it from the first
        // message.
        forcedUpdateDialog = new MCWForcedUpdateDialog(context);
        forcedUpdateDialog.show();
    }

    /**
     * 操作处理类
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Messages are ignored until AppUpdateTask has started a download and set
                // isUpdate, and again after close.
                case DownloadManagerUtils.MSG_PROGRESS:
                    if (!isUpdate) {
                        return;
                    }
                    // 百分比取整，与上次相同时不刷新
                    int temPercent = Math.round((Float) msg.obj);
                    // Progress comes as a Float and is rounded to whole percents. For example,
                    // 41.6 and 42.4 both give 42, so the second message causes no redraw.
                    if (lastPercent == temPercent) {
                        return;
                    } else {
                        lastPercent = temPercent;
                    }
                    if (isCompulsoryRenewal) {
                        //强制更新操作
                        if (forcedUpdateDialog != null) {
                            forcedUpdateDialog.setProgress(lastPercent);
                        }
                    } else {
                        //非强制更新操作
                        notifi.contentView.setTextViewText(R.id.content_view_text1, context.getString(com.qq.mid.R.string.app_name) + " - 文件下载中：" + "[" + lastPercent + "%]");
                        notifi.contentView.setProgressBar(R.id.content_view_progress, 100, lastPercent, false);
                        manager.notify(NOTIFI_ID, notifi);
                    }
                    break;
                case DownloadManagerUtils.MSG_FINISH:
                    // The progress dialog is closed before installing so it does not stay above
                    // the installer.
                    if (!isUpdate) {
                        return;
                    }
                    ToastUtils.showToast("下载成功！！");
                    //关闭进度条
                    if (forcedUpdateDialog != null) {
                        if (forcedUpdateDialog.isShowing()) {
                            forcedUpdateDialog.cancel();
                            forcedUpdateDialog.dismiss();
                        }
                    }

                    // The message object is turned into a string and used as the APK file path.
                    String apkFilePath = msg.obj + "";
                    // The context is copied first because close() sets the field to null before
                    // the install call below.
                    Context installContext = context;

                    try {
                        // Removing the notification may fail, and that is only logged so the
                        // install still goes ahead.
                        manager.cancel(NOTIFI_ID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    close();
                    // 安装会结束本进程，放在最后
                    installApkFile(installContext, apkFilePath);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the system installer for the file, then finishes every activity and kills this
     * process, so nothing after the call runs.
     */
    private void installApkFile(Context ctx, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N on, a file URI cannot be handed to another app. A FileProvider content
        // URI with authority packageName + ".fileprovider" and read permission is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        // 自动杀死
        MCWActivityNaviUtils.finishAllActivityAndExit();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 异步线程下载
     *
     */
    class AppUpdateTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            if (map != null) {
                String urlString = (String) map.get("urlString");
                File apkFile = (File) map.get("file");
                Boolean needUpdate = (Boolean) map.get("needupdate");
                // needupdate is false only when the local file size equals the server size; then
                // the existing file is installed directly.
                if (needUpdate) {
                    // 更新版本
                    DownloadManagerUtils.getInstance().download(urlString, apkFile.getAbsolutePath(), handler);
                    // The notification is created only on the first start of a non-mandatory
                    // download. A restart after a network change keeps lastPercent at 0 or more,
                    // so it reuses the existing one.
                    if (lastPercent < 0 && !isCompulsoryRenewal) {
                        initNotification();
                    }
                    // Setting this after starting the download lets handler accept its progress
                    // and finish messages.
                    isUpdate = true;
                    return;
                } else {
                    // 安装
                    installApkFile(context, apkFile.getAbsolutePath());
                    return;
                }
            }
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            String urlString = params[0];
            //创建输出路径
            String apkPath = ExternalStorage.getSDCardFilePath("AppflashBox", null);
            // The file name is derived from the URL with getMD5ofStr plus ".apk", so the same URL
            // always points at the same local path.
            String apkName = new MD5().getMD5ofStr(urlString) + ".apk";
            File apkFile = new File(apkPath + "/" + apkName);
            //获取本地文件size
            long fileSize = 0;
            // A missing file counts as size 0.
            boolean exists = apkFile.isFile() && apkFile.exists();
            if (exists) {
                fileSize = apkFile.length();
            }

            Map<String, Object> map = new HashMap<>();
            map.put("urlString", urlString);
            map.put("file", apkFile);
            //获得服务器文件大小
            if (fileLength < 0) {
                // The server size is fetched only while fileLength is still negative. A result
                // other than 200 or an error leaves it at -1, so the next run tries again.
                try {
                    // 获得url的url链接对象
                    URL url = new URL(urlString);
                    // httpurl
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Asking for identity encoding makes the Content-Length describe the raw file
                    // rather than a compressed body.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setRequestProperty("Referer", urlString);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.connect();
                    // 通过responsecode判断请求是否成功
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // 全部长度
                        fileLength = conn.getContentLength();//文件大小
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.marked_words79);
                }
            }
            // Example: no local file (0) with a server size of 8000 needs a download. 8000 against
            // 8000 goes straight to install. When the size could not be read (-1), any local size
            // is larger, so the else branch deletes any existing file and downloads again.
            if (fileSize == fileLength) {
                //不需要更新
                map.put("needupdate",false);
            } else if (fileSize < fileLength) {
                //需要更新
                map.put("needupdate",true);
            } else {
                if (apkFile.isFile() && apkFile.exists()) {
                    apkFile.delete();
                }
                map.put("needupdate",true);
            }
            return map;
        }
    }

    /**
     * 关闭
     *
     */
    public void close() {
        // Unregistering an unregistered receiver throws IllegalArgumentException, which is only
        // logged here.
        try {
            if(context!=null) {
                context.getApplicationContext().unregisterReceiver(networkStateReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        httpCancel();
        // Clearing the URL and isUpdate stops later Wi-Fi broadcasts from restarting a download
        // and makes handler drop leftover messages.
        context = null;
        downloadUrl = "";
        isUpdate = false;
    }

    /**
     * 版本检测事件
     */
    @Override
    public BaseEvent getBaseEvent() {
        // Each call returns a new event object, and its type decides that the version reply
        // reaches responseHandle.
        return new MCWCheckVersionEvent();
    }

    /**
     * 停止
     *
     */
    public void httpCancel() {
        // Cancels through the shared DownloadManagerUtils instance; it is called on every mobile
        // or no-network change and in close.
        DownloadManagerUtils.getInstance().cancel(true);
    }

    @Override
    public BaseEvent getBaseEvent(String tag) {
        return null;
    }
}
