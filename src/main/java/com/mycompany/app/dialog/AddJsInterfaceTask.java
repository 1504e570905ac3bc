/*
 * Posted by syncJsInterface to register a new WebAppInterface as the "android" bridge on the
 * WebView's thread, and skipped once the dialog's WebView is gone.
 */
package com.mycompany.app.dialog;

class AddJsInterfaceTask implements Runnable {
    private final DialogViewTrans trans;

    public AddJsInterfaceTask(DialogViewTrans trans) {
        this.trans = trans;
    }

    @Override
    public void run() {
        if (this.trans.webView == null) {
            return;
        }
        this.trans.jsInterfaceAdded = true;
        this.trans.webView.addJavascriptInterface(this.trans.new WebAppInterface(), "android");
    }
}
