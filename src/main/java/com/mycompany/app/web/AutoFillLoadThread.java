/*
 * Loads auto-fill data off the calling thread for the activity reached through the parent
 * callback's outer object, passing true.
 */
package com.mycompany.app.web;

    class AutoFillLoadThread extends Thread {
        public final PasswordFieldProbeCallback parent;

        public AutoFillLoadThread(PasswordFieldProbeCallback parent) {
            this.parent = parent;
        }

        @Override
        public final void run() {
            WebViewActivity.loadAutoFillData(this.parent.outer.activity, true);
        }
    }
