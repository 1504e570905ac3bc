/*
 * Posted by syncJsInterface to unregister the "android" bridge on the WebView's thread, and
 * skipped once the WebView is gone.
 */
package com.mycompany.app.dialog;

class RemoveJsInterfaceTask implements Runnable {
    private final DialogViewTrans trans;

    public RemoveJsInterfaceTask(DialogViewTrans trans) {
        this.trans = trans;
    }

    @Override
    public void run() {
        if (this.trans.webView == null) {
            return;
        }
        this.trans.jsInterfaceAdded = false;
        this.trans.webView.removeJavascriptInterface("android");
    }
}
