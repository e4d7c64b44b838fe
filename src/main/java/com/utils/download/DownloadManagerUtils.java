/*
 * Runs file downloads one at a time through the shared DownLoadHttpUtils, resuming from the length
 * of any existing local file with a byte-range request. While one download runs, further requests
 * wait in a map keyed by URL plus local path. A repeated key replaces the earlier entry, and
 * HashMap order decides which waiting entry starts next. Progress goes to the caller's Handler as
 * MSG_START, MSG_PROGRESS, MSG_FINISH or MSG_CANCEL. The failure, cancel and finish paths clear
 * isDownloading and call nextDownload.
 */
package com.utils.download;

import android.os.Handler;
import android.os.Message;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadManagerUtils {
    /**
     * Set by cancel(boolean), reset to false at the start of each new download, and read by the
     * write loop on the OkHttp callback thread.
     */
    private boolean cancel;
    private static DownloadManagerUtils INSTANCE;//单例
    public static final int MSG_START=0x111110;
    public static final int MSG_PROGRESS = 0x111111;
    public static final int MSG_FINISH = 0x111112;
    public static final int MSG_CANCEL = 0x111113;
    private DownLoadHttpUtils httpUtils=null;//文件下载网络请求工具类
    private String currFileNetworkUrl=""; //当前下载文件的网络地址
    /**
     * Enforces the single-download rule: it is true from just before MSG_START until the callback
     * reaches a failure, cancel or finish path.
     */
    private Boolean isDownloading=false; //是否有文件正在下载
    private File currDownloadFile=null;//当前下载文件
    /**
     * Byte offset the current download resumes from; the callback sets it to 0 when the server
     * sends the whole file.
     */
    private long finalStartIndex=0;
    private Handler currDownloadHandler = null;
    private Map<String,DownloadDataInfo> mDownloadWaitingQueue=new HashMap<>();//等待下载的文件列表

    private DownloadManagerUtils() {
        httpUtils = DownLoadHttpUtils.getInstance();
    }

    /**
     * 获取DownloadManagerUtils的对象
     * @return DownloadManagerUtils
     */
    public static DownloadManagerUtils getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new DownloadManagerUtils();
        }
        return INSTANCE;
    }

    /**
     * 下载文件
     * @param fileNetworkUrl 需要下载的文件网络地址
     * @param fileRootUrl 下载文件保存的位置，注意不是文件目录，最后还要含有文件名和文件类型位置
     * @param handler 下载状态的处理句柄
     */
    public synchronized void download(String fileNetworkUrl, final String fileRootUrl,Handler handler) {
        // While busy, the request is only queued under URL plus path and is started later by
        // nextDownload; its handler gets no message until then.
        if(isDownloading){
            mDownloadWaitingQueue.put(fileNetworkUrl+fileRootUrl,new DownloadDataInfo(fileNetworkUrl,fileRootUrl,handler));
            return;
        }

        currDownloadHandler=handler;
        // fileRootUrl must contain a '/', because otherwise lastIndexOf returns -1 and
        // substring(0, -1) throws.
        String parentPath = fileRootUrl.substring(0, fileRootUrl.lastIndexOf("/"));
        File parentDir = new File(parentPath);
        File file = new File(fileRootUrl);
        long tempFinalStartIndex=0;
        try {
            // Example: a file with 3000 bytes already on disk makes the request ask for
            // bytes=3000-.
            if (file.exists()) {//续传
                tempFinalStartIndex=file.length();

            } else {//初次下载
                // 创建目录
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                file.createNewFile();
                tempFinalStartIndex= 0;
            }
        } catch (Exception e) {//重新下载
            e.printStackTrace();
            file.delete();// 删除原文件
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            try {
                file.createNewFile();// 创建新文件
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
        }
        // A new download clears an earlier cancel(true).
        cancel=false;
        currFileNetworkUrl=fileNetworkUrl;
        this.currDownloadFile=file;
        this.finalStartIndex=tempFinalStartIndex;
        try {
            isDownloading=true;
            sendMessage(currDownloadHandler, MSG_START, null);
            httpUtils.downloadFileByRange(currFileNetworkUrl, finalStartIndex, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure sends no message to the handler; the next queued download
                    // simply starts.
                    isDownloading=false;
                    nextDownload();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any status other than 206 or 200, such as 416 for a range past the end,
                    // closes the body and moves on without a message.
                    if (response.code() != HttpURLConnection.HTTP_PARTIAL
                            && response.code() != HttpURLConnection.HTTP_OK) {
                        close(response.body());
                        isDownloading=false;
                        nextDownload();
                        return;
                    }
                    InputStream inputStream = response.body().byteStream();
                    // A 200 reply ignored the range and holds the whole file, which is written from
                    // byte 0.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        finalStartIndex = 0;
                    }
                    // A 206 reply holds only the rest of the file after finalStartIndex.
                    long fileLength = finalStartIndex + response.body().contentLength();
                    RandomAccessFile randomAccessFile = null;

                    if(currDownloadFile==null){
                        return;
                    }else{
                        randomAccessFile = new RandomAccessFile(currDownloadFile, "rw");
                    }
                    randomAccessFile.seek(finalStartIndex);
                    byte[] buffer = new byte[4 * 1024];// 4kb
                    float currWriteLength = 0;
                    int len = 0;
                    float progress=0;

                    try {
                        while ((len = inputStream.read(buffer)) > 0) {

                            // The flag is checked once per 4 KB chunk.
                            if (cancel) {
                                close(randomAccessFile, inputStream, response.body());
                                sendMessage(currDownloadHandler, MSG_CANCEL, null);
                                isDownloading=false;
                                nextDownload();
                                return;// 当前任务被取消
                            }
                            randomAccessFile.write(buffer, 0, len);
                            currWriteLength += len;// 当前长度
                            // Floored percent. With a start of 0, 2048 of 4096 bytes written gives 50.
                            // An unknown length (-1) gives no percent.
                            if (response.body().contentLength() >= 0) {
                                // Resuming with 3000 bytes on disk and a 7000-byte reply gives
                                // fileLength 10000; after 2000 more bytes the percent is
                                // floor(5000 / 10000 * 100) = 50.
                                progress = (float) Math.floor((finalStartIndex + currWriteLength) / fileLength * 100f);
                                sendMessage(currDownloadHandler, MSG_PROGRESS, progress);
                            }
                        }
                    } catch (IOException e) {
                        // 网络中断、取消或写入失败：关闭文件和流，同取消一样继续下一个下载
                        e.printStackTrace();
                        close(randomAccessFile, inputStream, response.body());
                        // cancel(true) also cancels the OkHttp call, which can surface here as a
                        // read IOException. Only in that case is MSG_CANCEL sent; a network or
                        // write failure ends without a message.
                        if (cancel) {
                            sendMessage(currDownloadHandler, MSG_CANCEL, null);
                        }
                        isDownloading=false;
                        nextDownload();
                        return;
                    }
                    close(randomAccessFile, inputStream, response.body());
                    // The finish message carries the absolute local path as its obj.
                    sendMessage(currDownloadHandler,MSG_FINISH,currDownloadFile.getAbsolutePath());
                    isDownloading=false;
                    nextDownload();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }



    }
    /**
     * 下载下一个文件
     */
    private synchronized void nextDownload(){
        // Starts at most one waiting entry. Removing it while iterating works only because the
        // loop returns right away. download is synchronized on the same object, so this nested
        // call re-enters the lock already held.
        if(mDownloadWaitingQueue.size()<=0){
            return;
        }else{
            Set<String> keys=mDownloadWaitingQueue.keySet();
            for(String key:keys){
                DownloadDataInfo downloadDataInfo=mDownloadWaitingQueue.get(key);
                if(downloadDataInfo!=null){
                    mDownloadWaitingQueue.remove(key);
                    download(downloadDataInfo.getFileNetworkUrl(),downloadDataInfo.getFileRootUrl(),downloadDataInfo.getHandler());
                    return;
                }
            }
        }
    }

    /**
     * 关闭流
     */
    private void close(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            for (int i = 0; i < closeables.length; i++) {
                closeables[i] = null;
            }
        }
    }

    /**
     * 往队列发送消息
     */
    private void sendMessage(Handler handler,int what,Object obj) {
        // The handler must be non-null. obj is a Float percent for MSG_PROGRESS, the file path for
        // MSG_FINISH, and null otherwise.
        Message message = new Message();
        message.what = what;
        message.obj=obj;
        handler.sendMessage(message);

    }

    /**
     * 取消下载任务
     */
    public void cancel(boolean cancel) {

        // cancel(true) also cancels the network call for the current URL, so a blocked read ends
        // instead of waiting for the next chunk. cancel(false) only clears the flag, and the next
        // download call clears it anyway.
        this.cancel = cancel;
        if (cancel) {
            httpUtils.cancel(currFileNetworkUrl);
        }
    }
}
