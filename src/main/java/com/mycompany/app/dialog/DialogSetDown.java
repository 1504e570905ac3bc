package com.mycompany.app.dialog;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;

/**
 * Bottom dialog before a download: the file name (guessed from the address and type), the folder
 * it goes to (PrefPath.downPath, else the downloads) and, for images and videos, saving into the
 * album instead. Without the storage permission a note says a plain folder needs it. The
 * download button hands the name, the album choice and the folder to the listener.
 */
public class DialogSetDown extends MyDialogBottom
{
    public interface DownSetListener
    {
        void onDown(String fileName, boolean album, String path);
    }

    public Context mContext;
    public DownSetListener mListener;
    public EditText mEditText;
    public MyButtonCheck mAlbumCheck;
    public String mPath;

    public DialogSetDown(Context context, String url, String mimeType, boolean hasPermission, boolean isShortcut,
                         int naviColor, DownSetListener listener)
    {
        super(context);
        mContext = getContext();
        mListener = listener;
        mPath = PrefPath.downPath;
        Context themed = MainApp.darkMode ? new ContextThemeWrapper(mContext, R.style.MenuThemeDark) : mContext;
        View mainView = View.inflate(themed, R.layout.dialog_set_down, null);
        mEditText = mainView.findViewById(R.id.edit_text);
        TextView pathView = mainView.findViewById(R.id.path_view);
        View albumView = mainView.findViewById(R.id.album_view);
        mAlbumCheck = mainView.findViewById(R.id.album_check);
        TextView messageView = mainView.findViewById(R.id.message_view);
        mEditText.setText(URLUtil.guessFileName(url, null, mimeType));
        pathView.setText(TextUtils.isEmpty(mPath) ? Environment.DIRECTORY_DOWNLOADS : mPath);
        if (!TextUtils.isEmpty(mimeType) && (mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
            albumView.setVisibility(View.VISIBLE);
            albumView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mAlbumCheck.toggle();
                }
            });
        }
        // A folder given as a plain path is written with the storage permission only.
        if (!hasPermission && !TextUtils.isEmpty(mPath) && !MainUri.isContentUri(mPath)) {
            messageView.setText(R.string.storage_guide_1);
            messageView.setVisibility(View.VISIBLE);
        }
        mainView.findViewById(R.id.apply_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String name = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    MainUtil.showToast(mContext, R.string.input_name);
                    return;
                }
                DownSetListener downListener = mListener;
                boolean album = mAlbumCheck.isChecked();
                String path = mPath;
                dismiss();
                if (downListener != null) {
                    downListener.onDown(name, album, path);
                }
            }
        });
        setContentView(mainView);
        // The dialog's navigation bar takes the colour of the browser's bar.
        Window window = getWindow();
        if (window != null && naviColor != 0) {
            window.setNavigationBarColor(naviColor);
        }
    }

    @Override
    public void dismiss()
    {
        if (mContext == null) {
            return;
        }
        mListener = null;
        mContext = null;
        super.dismiss();
    }
}
