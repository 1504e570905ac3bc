package com.mycompany.app.web;

    /**
     * Reloads the auto-fill data off the UI thread, passing true to loadAutoFillData.
     */
    class WebViewActivity$256$1$1 extends Thread {
        public final WebViewActivity$256$1 parent;

        public WebViewActivity$256$1$1(WebViewActivity$256$1 parent) {
            this.parent = parent;
        }

        @Override
        public final void run() {
            WebViewActivity.loadAutoFillData(this.parent.outer.activity, true);
        }
    }
