package com.mycompany.app.web;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdd;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.setting.SettingNews;

/**
 * The more menu of the quick-access page: its settings (0), adding an item (1), the news settings
 * (2), the page background (3) and the quick bar at the bottom (4). The anchor is the button the
 * menu opened from.
 */
class QuickMenuClickListener implements PopupMenu.OnMenuItemClickListener
{
    public final WebViewActivity activity;

    public QuickMenuClickListener(WebViewActivity activity, View anchor)
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 0:
                // The quick page settings come back under request 32.
                activity.startActivityWithPref(new Intent(activity, SettingMain.class), 32);
                break;
            case 1:
                activity.startActivityWithPref(new Intent(activity, QuickAdd.class), 0);
                break;
            case 2:
                activity.startActivity(new Intent(activity, SettingNews.class));
                break;
            case 3:
                // Off, a picture is taken (request 12) and cut to the screen (request 10), which
                // turns the background on; the camera is asked for first (request 30) when missing.
                if (!PrefWeb.useBgImage)
                {
                    if (!MainUtil.requestPermissionIfNeeded(activity, 30))
                    {
                        activity.fileUri = MainUtil.requestFileUri(activity, false, 12);
                        activity.fileChooserOpen = activity.fileUri != null;
                    }
                    break;
                }
                PrefWeb.useBgImage = !PrefWeb.useBgImage;
                PrefSet.setBoolean(activity, 14, "mUseBgImage", PrefWeb.useBgImage);
                activity.updateBackground(activity.getCurrentViewColor(), activity.getWebThemeType());
                break;
            case 4:
                PrefZtwo.quickAtBottom = !PrefZtwo.quickAtBottom;
                PrefSet.setBoolean(activity, 16, "mQuickAtBottom", PrefZtwo.quickAtBottom);
                WebNestView view = activity.nestView;
                if (view != null && view.quickView != null)
                {
                    view.quickView.updateView();
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
