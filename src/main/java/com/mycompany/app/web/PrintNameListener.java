/*
 * Prints the current page under the name the user enters. An empty name shows a toast and leaves
 * the dialog open. Otherwise the dialog is closed, and the system print service starts a job with
 * the nest view's print adapter and default attributes. The job is kept in printJob, or printJob
 * is set to null with a toast when printing cannot start.
 */
package com.mycompany.app.web;

import android.content.ActivityNotFoundException;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

class PrintNameListener implements DialogPrintPage.PathChangeListener {
    final WebViewActivity activity;

    PrintNameListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onPathChanged(String printName) {
        if (TextUtils.isEmpty(printName)) {
            MainUtil.showToast(this.activity.context, R.string.input_name);
            return;
        }
        this.activity.dismissPrintDialog();
        // Printing needs both the application context, for the print service, and a nest view.
        // Without either, the dialog is closed and nothing prints.
        if (this.activity.appContext == null || this.activity.nestView == null) {
            return;
        }
        if (TextUtils.isEmpty(printName)) {
            MainUtil.showToast(this.activity.context, R.string.input_name);
            return;
        }
        try {
            this.activity.printJob = ((PrintManager) this.activity.appContext.getSystemService("print")).print(printName, this.activity.nestView.createPrintDocumentAdapter(printName), new PrintAttributes.Builder().build());
        } catch (ActivityNotFoundException unused) {
            this.activity.printJob = null;
            MainUtil.showToast(this.activity.context, R.string.apps_none);
        } catch (Exception unused2) {
            this.activity.printJob = null;
            MainUtil.showToast(this.activity.context, R.string.not_supported);
        }
    }
}
