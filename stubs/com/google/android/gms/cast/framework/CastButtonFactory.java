// Stand-in for the Cast framework's CastButtonFactory: a device can't be had here; gives route buttons the cast selector, which finds no device.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import java.util.Locale;

public final class CastButtonFactory
{
    private CastButtonFactory()
    {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button)
    {
        if (button == null)
        {
            return;
        }
        button.setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId)
    {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null)
        {
            throw new IllegalArgumentException(String.format(Locale.ROOT,
                    "menu doesn't contain a menu item whose ID is %d.", menuResourceId));
        }
        ActionProvider provider = MenuItemCompat.getActionProvider(item);
        if (!(provider instanceof MediaRouteActionProvider))
        {
            throw new IllegalArgumentException(String.format(Locale.ROOT,
                    "menu item with ID %d doesn't have a MediaRouteActionProvider.", menuResourceId));
        }
        ((MediaRouteActionProvider) provider).setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
        return item;
    }
}
