// Stand-in for the Xinge push SDK notification result (XGPushShowedResult): the notification's title and content.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private String title;
    private String content;

    XGPushShowedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + "]";
    }
}
