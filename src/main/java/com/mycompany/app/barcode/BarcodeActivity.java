/*
 * Shows a text field and an open button. The keyboard's Go action and the button both lead to
 * finishWithCode, which returns the trimmed text to the caller with RESULT_OK and closes the
 * screen, or stays open when nothing was typed.
 */
package com.mycompany.app.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

/**
 * Reads a barcode for the browser, which opens what it holds. No camera can be used here, so the
 * screen says so and takes the code typed in; the result carries it in EXTRA_PATH.
 */
public class BarcodeActivity extends MainActivity
{
    public EditText mCodeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookups below return null.
        setContentView(R.layout.barcode_activity);
        setTitle(R.string.barcode_title);

        mCodeEdit = findViewById(R.id.code_edit);
        mCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action is consumed; other actions return false so their default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    finishWithCode();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.open_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCode();
            }
        });
    }

    private void finishWithCode()
    {
        // Trimming makes input of only spaces count as empty.
        String code = mCodeEdit.getText().toString().trim();
        // Empty input keeps the screen open with the hint, so the caller never receives an empty
        // code.
        if (code.isEmpty()) {
            MainUtil.showToast(this, R.string.barcode_hint);
            return;
        }
        Intent data = new Intent();
        data.putExtra("EXTRA_PATH", code);
        setResult(RESULT_OK, data);
        finish();
    }
}
