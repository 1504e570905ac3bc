/*
 * Does nothing on click, but setting it makes a view clickable, so the view absorbs taps.
 */
package com.mycompany.app.web;

import android.view.View;

class ClickConsumeListener implements View.OnClickListener {
    ClickConsumeListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
