package com.mycompany.app.web;

import android.view.View;

/**
 * Has no action. Setting it only makes the view consume clicks.
 */
class WebViewActivity$175 implements View.OnClickListener {
    WebViewActivity$175() {
    }

    @Override
    public final void onClick(View view) {
    }
}
