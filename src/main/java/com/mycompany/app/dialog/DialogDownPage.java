/*
 * Shows the page's icon, an editable title, its address and the download folder. On save it passes
 * the trimmed title and the unchanged address to DownPageListener, without closing itself. The
 * folder row opens the tree picker through DialogDownList.pickFolder; its result goes to the
 * activity, and refreshPath then updates the label. dismiss drops the listener and the activity,
 * so later clicks do nothing.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRoundImage;

/**
 * Saves the page on screen: its title (which can be changed), its address and the download
 * folder, which is picked through the browser (result 18, after which it calls refreshPath). Save
 * hands the title and address to the listener.
 */
public class DialogDownPage extends MyDialogBottom
{
    public interface DownPageListener
    {
        void onDownPage(String title, String url);
    }

    public Activity mActivity;
    public Context mContext;
    public MyRoundImage iconView;
    private DownPageListener mListener;
    private TextView mPathView;

    public DialogDownPage(Activity activity, final String url, String title, Bitmap icon,
                          DownPageListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mListener = listener;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_down_page, null);
        iconView = mainView.findViewById(R.id.icon_view);
        final EditText nameEdit = mainView.findViewById(R.id.name_edit);
        TextView urlView = mainView.findViewById(R.id.url_view);
        View pathFrame = mainView.findViewById(R.id.path_frame);
        mPathView = mainView.findViewById(R.id.path_view);
        TextView applyView = mainView.findViewById(R.id.apply_view);
        // A recycled bitmap cannot be drawn, so the dialog falls back to a text icon built from
        // the title.
        if (icon != null && !icon.isRecycled()) {
            iconView.setImageBitmap(icon);
        } else {
            iconView.setIconText(0xFF607D8B, title);
        }
        nameEdit.setText(title);
        urlView.setText(url);
        refreshPath(null);
        pathFrame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogDownList.pickFolder(mActivity);
            }
        });
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The name is trimmed. If it is empty, the dialog stays open with a hint and the
                // listener is not called.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    MainUtil.showToast(mContext, R.string.input_name);
                    return;
                }
                if (mListener != null) {
                    mListener.onDownPage(name, url);
                }
            }
        });
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        // With both cleared, apply skips the listener and pickFolder returns at once.
        mListener = null;
        mActivity = null;
        super.dismiss();
    }

    // Shows path, or the download folder set now when path is null.
    public void refreshPath(String path)
    {
        // The call with null in the constructor shows the folder getDownDir gives at that time; a
        // picked tree shows as its last path segment.
        mPathView.setText(DialogDownList.getDirLabel(path != null ? path : DialogDownList.getDownDir(mContext)));
    }
}
