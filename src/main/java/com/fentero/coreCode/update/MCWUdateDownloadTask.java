/*
 * Downloads one file from the URL passed to execute into updateFileFolder/appName on a background
 * thread. It reports to the caller's handler by message code: 0 with the content length, 1 with
 * the bytes received so far, 2 with a file Uri on success, and 3 when an error cancelled the task.
 * handler, appName and updateFileFolder must all be set before execute.
 */
package com.fentero.coreCode.update;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 * 升级包下载
 *
 */

public class MCWUdateDownloadTask extends AsyncTask<URL, Integer, Long> {

    /**
     * Receives every status message. Code 0 is sent from the worker thread, and the other codes
     * from the UI thread through the AsyncTask callbacks.
     */
    public Handler handler;

    public String appName;
    public String updateFileFolder;

    /**
     * 下载文件
     *
     * @param params 参数
     * @return 返回文件的大小
     */
    @Override
    protected Long doInBackground(URL... params) {

        try {
            URL url = params[0];
            //链接并连接
            URLConnection conn = url.openConnection();
            // This connection is only used to read the content length. The bytes come from a
            // second request opened by openStream below.
            conn.connect();
            //获取app size
            long contentLength = conn.getContentLength();

            //通知文件大小
            Message message = new Message();
            message.what = 0;
            message.obj = contentLength;
            // The length is a Long and may be -1 when the server sends no length. It is passed on
            // unchanged, and the same value is the task result.
            handler.sendMessage(message);


            // 下载文件
            InputStream input = new BufferedInputStream(url.openStream());

            File fileFolder = new File(updateFileFolder);
            if (!fileFolder.exists()) {
                // mkdir creates only the last folder, so the parent of updateFileFolder must
                // already exist or the output stream below fails.
                fileFolder.mkdir();
            }

            OutputStream output = new FileOutputStream(updateFileFolder + "/" + appName);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // 已下载的字节数
                publishProgress((int) (total));
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            return contentLength;
        } catch (Exception e) {
            //手动取消Task
            this.cancel(true);
        }
        return null;
    }

    /**
     * 更新进度
     *
     * @param values 参数
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        int number = values[0];

        Message message = new Message();
        message.what = 1;
        message.obj = number;
        handler.sendMessage(message);
    }

    /**
     * 执行完成
     *
     * @param result 结果
     */
    @Override
    protected void onPostExecute(Long result) {

        Message message = new Message();
        message.what = 2;
        // Built from the same folder and name the bytes were written to, so the receiver gets the
        // path of the finished file.
        message.obj = Uri.fromFile(new File(updateFileFolder, appName));
        handler.sendMessage(message);
    }

    /**
     * 下载失败（doInBackground 出错时取消了任务）
     */
    @Override
    protected void onCancelled() {
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }
}
