/*
 * Shows the page icon, or a text icon drawn from the title in a fixed colour when the icon is not
 * a usable bitmap, above a name field filled with the title. Print trims the name and refuses an
 * empty one with a toast. It then calls the path listener with the name before the print listener
 * with the icon. The path listener is set apart from the constructor, so setPathListener has to
 * come before Print for the name to be heard; dismiss clears both listeners.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRoundImage;

/**
 * Bottom dialog before printing the page: its icon and the name of the print job, the page title
 * to start with. Print hands the name to the path listener, which prints the page under it, then
 * tells the print listener with the icon shown.
 */
public class DialogPrintPage extends MyDialogBottom
{
    public interface PrintPageListener
    {
        void onSelect(Bitmap bitmap);
    }

    /**
     * Told the name chosen for the printed page.
     */
    public interface PathChangeListener
    {
        void onPathChanged(String path);
    }

    public Context mContext;
    public PrintPageListener mListener;
    public PathChangeListener mPathListener;
    public MyRoundImage iconView;
    public EditText mEditText;
    public Bitmap mIcon;

    public DialogPrintPage(Context context, String title, Bitmap icon, PrintPageListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        mIcon = icon;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_print_page, null);
        iconView = mainView.findViewById(R.id.icon_view);
        mEditText = mainView.findViewById(R.id.edit_text);
        if (MainUtil.isValidBitmap(icon)) {
            iconView.setImageBitmap(icon);
        } else {
            iconView.setIconText(0xFF9E9E9E, title);
        }
        mEditText.setText(title);
        mainView.findViewById(R.id.apply_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Spaces around the name are dropped, so a name of only spaces counts as empty.
                String name = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    MainUtil.showToast(mContext, R.string.input_name);
                    return;
                }
                // Both listeners are copied first, so if the name callback dismisses the dialog
                // and clears the fields, the print callback still runs.
                PathChangeListener pathListener = mPathListener;
                PrintPageListener printListener = mListener;
                if (pathListener != null) {
                    pathListener.onPathChanged(name);
                }
                if (printListener != null) {
                    // The icon passed is the one given to the constructor, even when it was not
                    // valid and the text icon was shown.
                    printListener.onSelect(mIcon);
                }
            }
        });
        setContentView(mainView);
    }

    public void setPathListener(PathChangeListener listener)
    {
        mPathListener = listener;
    }

    @Override
    public void dismiss()
    {
        mListener = null;
        mPathListener = null;
        super.dismiss();
    }
}
