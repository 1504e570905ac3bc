/*
 * Builds a PopupMenu of checkable items whose ids are engine indexes, with the current engine
 * checked, and shows it at once. A click stores the index in PrefWeb.searchEngine, saves it
 * through PrefSet only when it changed, and refreshes an icon anchor. Closing the menu drops the
 * reference and calls the caller's listener.
 */
package com.mycompany.app.view;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

/**
 * The search engine menu, shown at the engine icon as soon as it is made. A choice is saved in
 * PrefWeb.searchEngine and shown on the anchor when the anchor is a MyIconView; the listener hears
 * when the menu closes.
 */
public class MyPopupMenu
{
    public interface PopupItemClickListener
    {
        void onDismiss();
    }

    /**
     * An index here is the engine value that PrefWeb.searchEngine holds and
     * MyIconView.ENGINE_ICONS is looked up with.
     */
    private static final int[] ENGINE_NAMES = {R.string.engine_google, R.string.engine_youtube};

    private PopupMenu mMenu;

    public MyPopupMenu(Activity activity, final View anchor, final PopupItemClickListener listener)
    {
        mMenu = new PopupMenu(activity, anchor);
        Menu menu = mMenu.getMenu();
        for (int i = 0; i < ENGINE_NAMES.length; i++)
        {
            // Item id i is the engine index, read back in the click listener.
            menu.add(Menu.NONE, i, Menu.NONE, ENGINE_NAMES[i]).setCheckable(true)
                    .setChecked(PrefWeb.searchEngine == i);
        }
        final Activity context = activity;
        mMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int engine = item.getItemId();
                if (PrefWeb.searchEngine != engine)
                {
                    PrefWeb.searchEngine = engine;
                    // Saved only on a change, so picking the current engine writes nothing.
                    PrefSet.setInt(context, 14, "mSearchEngine", engine);
                }
                // The icon is refreshed even when the engine did not change.
                if (anchor instanceof MyIconView)
                {
                    ((MyIconView) anchor).updateEngine();
                }
                // True marks the click as handled.
                return true;
            }
        });
        mMenu.setOnDismissListener(new PopupMenu.OnDismissListener()
        {
            @Override
            public void onDismiss(PopupMenu popupMenu)
            {
                // Set on close only; nothing else here reads the field.
                mMenu = null;
                if (listener != null)
                {
                    listener.onDismiss();
                }
            }
        });
        mMenu.show();
    }
}
