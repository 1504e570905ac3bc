/*
 * Builds, in code, a form with a name field, an address field and Cancel and Add buttons, colored
 * by MainApp.darkMode as read at creation. On first creation the fields are filled from the
 * starting intent's EXTRA_PATH and EXTRA_NAME. Add runs saveItem, which normalizes and checks the
 * address, falls back to the host when the name is empty, and stores the entry through
 * QuickAdapter.insertItem. The stored values then go back as the activity result, while Cancel
 * returns RESULT_CANCELED.
 */
package com.mycompany.app.quick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.soulbrowses.R;

/**
 * The screen that adds a quick-access entry: a name and an address, filled from EXTRA_NAME and
 * EXTRA_PATH when given. The stored entry is returned as EXTRA_PATH, EXTRA_NAME, EXTRA_ICON (its
 * id) and EXTRA_INDEX (its order).
 */
public class QuickAdd extends MainActivity
{
    /**
     * Both fields are created in onCreate and read by saveItem, so saveItem must not run before
     * onCreate.
     */
    public EditText mNameView;
    public EditText mUrlView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Context context = this;
        boolean dark = MainApp.darkMode;
        // 16dp in pixels, reused as the layout's padding on every side and as the gap below the
        // title and above the buttons.
        int pad = QuickAdapter.dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(QuickAdapter.getBackColor(dark));

        TextView title = new TextView(context);
        title.setText(R.string.quick_add_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(QuickAdapter.getTextColor(dark));
        title.setPadding(0, 0, 0, pad);
        layout.addView(title);

        mNameView = new EditText(context);
        mNameView.setSingleLine(true);
        mNameView.setHint(R.string.input_name);
        mNameView.setTextColor(QuickAdapter.getTextColor(dark));
        mNameView.setHintTextColor(QuickAdapter.getSubColor(dark));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        layout.addView(mNameView, new LinearLayout.LayoutParams(-1, -2));

        mUrlView = new EditText(context);
        mUrlView.setSingleLine(true);
        mUrlView.setHint(R.string.quick_url_hint);
        // The URI variation asks the keyboard for an address layout.
        mUrlView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        mUrlView.setTextColor(QuickAdapter.getTextColor(dark));
        mUrlView.setHintTextColor(QuickAdapter.getSubColor(dark));
        layout.addView(mUrlView, new LinearLayout.LayoutParams(-1, -2));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad, 0, 0);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        buttons.addView(cancel);
        Button add = new Button(context);
        add.setText(R.string.add);
        add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveItem();
            }
        });
        buttons.addView(add);
        layout.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        setContentView(layout);

        Intent intent = getIntent();
        // Extras are copied only on first creation, so recreating the activity from saved state
        // does not refill the fields from the intent.
        if (savedInstanceState == null && intent != null)
        {
            mUrlView.setText(intent.getStringExtra("EXTRA_PATH"));
            mNameView.setText(intent.getStringExtra("EXTRA_NAME"));
        }
    }

    public void saveItem()
    {
        String url = mUrlView.getText().toString().trim();
        // Only text without "://" goes through URLUtil.guessUrl, which may add a scheme to a bare
        // host; text that already has a scheme is left as typed for the check below.
        if (!TextUtils.isEmpty(url) && !url.contains("://"))
        {
            url = URLUtil.guessUrl(url);
        }
        // Empty or invalid input shows a toast and returns without finishing, so the user can
        // correct the address.
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url))
        {
            Toast.makeText(this, R.string.invalid_url, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = mNameView.getText().toString().trim();
        // A blank name falls back to the address's host, or to the whole address when Uri.parse
        // finds no host.
        if (TextUtils.isEmpty(name))
        {
            String host = Uri.parse(url).getHost();
            name = !TextUtils.isEmpty(host) ? host : url;
        }
        // MainApp.isSecret is read at save time; a null result means the insert failed and the
        // screen stays open.
        QuickAdapter.QuickItem item = QuickAdapter.insertItem(this, name, url, 0, MainApp.isSecret, null);
        if (item == null)
        {
            Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("EXTRA_PATH", url);
        data.putExtra("EXTRA_NAME", name);
        // The stored item's id is returned under EXTRA_ICON and its order under EXTRA_INDEX.
        data.putExtra("EXTRA_ICON", item.id);
        data.putExtra("EXTRA_INDEX", item.order);
        setResult(RESULT_OK, data);
        finish();
    }
}
