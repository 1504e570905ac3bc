/*
 * Answers the JavaScript prompt from the keyboard's editor action through
 * WebViewActivity.confirmJsPrompt, the same call as the apply button.
 */
package com.mycompany.app.web;

import android.view.KeyEvent;
import android.widget.TextView;

import com.mycompany.app.view.MyEditText;

    class JsPromptEditorListener implements TextView.OnEditorActionListener {
        public final MyEditText editText;
        public final WebViewActivity activity;

        public JsPromptEditorListener(WebViewActivity activity, MyEditText myEditText) {
            this.activity = activity;
            this.editText = myEditText;
        }

        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            WebViewActivity.confirmJsPrompt(this.activity, this.editText);
            // Every actionId is handled and reported as consumed, so the default editor handling
            // does not run too.
            return true;
        }
    }
