/*
 * Creates a pinned home-screen shortcut that opens the given address in WebViewActivity. The
 * constructor fills the name and address and shows the listener's bitmap or, failing that, a
 * letter icon. Tapping the icon starts an image pick, which on Android 6 to 12 first asks for the
 * storage permission, and the pick completes only when the activity forwards onPermissionResult
 * and onActivityResult. On apply, addShortcut checks the fields and launcher support, renders the
 * icon view into a 192 px bitmap and requests the pin. The dialog closes only when that request is
 * accepted.
 */
package com.mycompany.app.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.web.WebViewActivity;

import java.io.InputStream;

/**
 * Adds a shortcut to the page on the home screen: its name, address and icon. The icon is the
 * page's own (useIcon; the browser fills it in when it arrives), a letter on a colour until then
 * (defIcon), or an image picked from the device.
 */
public class DialogEditShort extends MyDialogBottom
{
    public interface EditShortListener
    {
        // An app outside the browser is opened for the dialog.
        void setAlbumSaved();

        /**
         * The page's current icon; null or a recycled bitmap makes the dialog show the letter
         * icon.
         */
        Bitmap getIcon();
    }

    /**
     * Request codes that onActivityResult and onPermissionResult match against.
     */
    private static final int REQUEST_IMAGE = 9;
    private static final int REQUEST_STORAGE = 29;
    /**
     * Side of the shortcut bitmap in pixels, and the size picked images are scaled toward.
     */
    private static final int ICON_SIZE = 192;

    public Activity mActivity;
    public Context mContext;
    public MyRoundImage iconView;
    /**
     * Starts true and is cleared once an image is picked; defIcon is set only while the letter
     * icon shows.
     */
    public boolean useIcon;
    public boolean defIcon;
    private EditShortListener mListener;
    private EditText mNameEdit;
    private EditText mUrlEdit;

    public DialogEditShort(Activity activity, String url, String title, int iconColor,
                           EditShortListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mListener = listener;
        View mainView = View.inflate(MainApp.darkMode
                ? new ContextThemeWrapper(mContext, R.style.DialogThemeDark) : mContext,
                R.layout.dialog_edit_short, null);
        iconView = mainView.findViewById(R.id.icon_view);
        mNameEdit = mainView.findViewById(R.id.name_edit);
        mUrlEdit = mainView.findViewById(R.id.url_edit);
        TextView applyView = mainView.findViewById(R.id.apply_view);
        mNameEdit.setText(title);
        mUrlEdit.setText(url);

        useIcon = true;
        Bitmap icon = listener != null ? listener.getIcon() : null;
        if (icon != null && !icon.isRecycled()) {
            iconView.setImageBitmap(icon);
        } else {
            defIcon = true;
            // A colour of 0 counts as none given and falls back to a fixed default colour.
            iconView.setIconText(iconColor != 0 ? iconColor : 0xFF607D8B, title);
        }
        iconView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickImage();
            }
        });
        applyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes only on success, so a failed check keeps the typed values.
                if (addShortcut()) {
                    dismiss();
                }
            }
        });
        setContentView(mainView);
    }

    @Override
    public void dismiss()
    {
        mListener = null;
        mActivity = null;
        super.dismiss();
    }

    private void pickImage()
    {
        if (mActivity == null) {
            return;
        }
        // Up to Android 12 a picked image is read with the storage permission.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33
                && mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (mListener != null) {
            mListener.setAlbumSaved();
        }
        // If no app can pick an image, starting the picker throws, and a toast shows instead.
        try {
            mActivity.startActivityForResult(intent, REQUEST_IMAGE);
        } catch (Exception e) {
            MainUtil.showToast(mContext, R.string.apps_none);
        }
    }

    /**
     * A grant retries the pick; a denial or an empty result array shows a toast.
     */
    public boolean onPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode != REQUEST_STORAGE) {
            return false;
        }
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        } else {
            MainUtil.showToast(mContext, R.string.permission_denied);
        }
        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_IMAGE) {
            return false;
        }
        // A cancelled or empty pick is still consumed and changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return true;
        }
        Bitmap bitmap = readImage(data.getData());
        if (bitmap == null) {
            MainUtil.showToast(mContext, R.string.image_fail);
            return true;
        }
        // A picked image is kept even when the page's icon arrives later.
        useIcon = false;
        defIcon = false;
        iconView.setImageBitmap(bitmap);
        return true;
    }

    // The picked image, scaled down on reading to about the icon size.
    private Bitmap readImage(Uri uri)
    {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the image size. The stream is opened again afterwards
            // because this pass consumes it.
            try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Doubles the sample while both halved sides stay at least 192. A 1600x1200 image
            // reaches 4 (400x300) and stops, because 8 would give 200x150.
            int sample = 1;
            while (options.outWidth / (sample * 2) >= ICON_SIZE && options.outHeight / (sample * 2) >= ICON_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, decode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean addShortcut()
    {
        String name = mNameEdit.getText().toString().trim();
        String url = mUrlEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MainUtil.showToast(mContext, R.string.input_name);
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            MainUtil.showToast(mContext, R.string.invalid_url);
            return false;
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(mContext)) {
            MainUtil.showToast(mContext, R.string.not_supported);
            return false;
        }
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // The id comes from the address's hash, so the same address always gives the same id.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(mContext, "short_" + url.hashCode())
                .setShortLabel(name)
                .setIcon(IconCompat.createWithBitmap(drawIcon()))
                .setIntent(intent)
                .build();
        // If the launcher refuses, a toast shows and the dialog stays open.
        if (!ShortcutManagerCompat.requestPinShortcut(mContext, info, null)) {
            MainUtil.showToast(mContext, R.string.fail);
            return false;
        }
        return true;
    }

    // The icon as it shows in the dialog: the page's icon, the picked image or the letter.
    private Bitmap drawIcon()
    {
        // Draws the icon view scaled onto 192x192, so a 96 px view scales by 2. A view not yet
        // laid out (size 0) leaves the bitmap blank.
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int width = iconView.getWidth();
        int height = iconView.getHeight();
        if (width > 0 && height > 0) {
            canvas.scale((float) ICON_SIZE / width, (float) ICON_SIZE / height);
            iconView.draw(canvas);
        }
        return bitmap;
    }
}
