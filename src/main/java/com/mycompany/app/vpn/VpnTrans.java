package com.mycompany.app.vpn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

/**
 * The VPN panel, shown over the browser while the VPN runs: it turns the VPN off, or takes an
 * address that the browser opens in a new tab (the result's EXTRA_PATH). "theme" is the colour of
 * the browser's bar, which the panel takes, and "filter" the colour laid over the browser around
 * it; 0 leaves either as it is. On the quick page ("quick") the address field has the keyboard.
 */
public class VpnTrans extends MainActivity
{
    public EditText mAddrEdit;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpn_trans);

        Intent intent = getIntent();
        int theme = intent.getIntExtra("theme", 0);
        int filter = intent.getIntExtra("filter", 0);
        View panel = findViewById(R.id.panel_view);
        TextView titleView = findViewById(R.id.title_view);
        mAddrEdit = findViewById(R.id.addr_edit);
        if (filter != 0) {
            findViewById(R.id.root_view).setBackgroundColor(filter);
        }
        if (theme != 0) {
            int opaque = ColorUtils.setAlphaComponent(theme, 255);
            panel.setBackgroundColor(opaque);
            int textColor = ColorUtils.calculateLuminance(opaque) < 0.5 ? Color.WHITE : Color.BLACK;
            titleView.setTextColor(textColor);
            mAddrEdit.setTextColor(textColor);
        }

        // A touch beside the panel closes it.
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.off_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApp.vpnRunning = false;
                MainUtil.showToast(VpnTrans.this, R.string.vpn_stopped);
                finish();
            }
        });
        findViewById(R.id.open_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddress();
            }
        });
        mAddrEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    openAddress();
                    return true;
                }
                return false;
            }
        });
        if (intent.getBooleanExtra("quick", false)) {
            mAddrEdit.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void openAddress()
    {
        String text = mAddrEdit.getText().toString().trim();
        if (text.isEmpty()) {
            MainUtil.showToast(this, R.string.vpn_addr_hint);
            return;
        }
        // An address without its scheme is taken as a web address; other words are searched for.
        String url = MainUtil.getSearchUrl(text);
        Intent data = new Intent();
        data.putExtra("EXTRA_PATH", url);
        setResult(RESULT_OK, data);
        finish();
    }
}
