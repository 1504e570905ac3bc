/*
 * Apply button of a JavaScript prompt: hands the activity and the prompt's MyEditText to the
 * static confirmJsPrompt, the same call the editor-action listener makes, so both paths answer
 * alike.
 */
package com.mycompany.app.web;

import android.view.View;

import com.mycompany.app.view.MyEditText;

    class JsPromptApplyListener implements View.OnClickListener {
        public final MyEditText editText;
        public final WebViewActivity activity;

        public JsPromptApplyListener(WebViewActivity activity, MyEditText myEditText) {
            this.activity = activity;
            this.editText = myEditText;
        }

        @Override
        public final void onClick(View view) {
            WebViewActivity.confirmJsPrompt(this.activity, this.editText);
        }
    }
