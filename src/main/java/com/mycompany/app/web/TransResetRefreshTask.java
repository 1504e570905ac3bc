/*
 * Refreshes the translation view. A pending isMenuOpen request is used up here: the flag is
 * cleared before fullscreen is left and the message list dialog is shown, so it fires once.
 */
package com.mycompany.app.web;

class TransResetRefreshTask implements Runnable {
    final WebViewActivity activity;

    TransResetRefreshTask(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void run() {
        this.activity.updateTransView(false);
        if (this.activity.isMenuOpen) {
            this.activity.isMenuOpen = false;
            this.activity.releaseFullscreen();
            this.activity.showMsgListDialog();
        }
    }
}
