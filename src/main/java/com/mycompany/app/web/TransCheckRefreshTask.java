/*
 * Posted by TransCheckCallback onto nestView, so updateTransView(false) runs on the view's thread
 * after the page check has answered.
 */
package com.mycompany.app.web;

class TransCheckRefreshTask implements Runnable {
    final TransCheckCallback parent;

    TransCheckRefreshTask(TransCheckCallback callback) {
        this.parent = callback;
    }

    @Override
    public final void run() {
        this.parent.activity.updateTransView(false);
    }
}
