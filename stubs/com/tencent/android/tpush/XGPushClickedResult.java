// Stand-in for the Xinge push SDK notification result (XGPushClickedResult): the notification's title and content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private String title;
    private String content;

    XGPushClickedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + "]";
    }
}
