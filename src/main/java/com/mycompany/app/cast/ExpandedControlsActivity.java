package com.mycompany.app.cast;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.ActionProvider;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.cast.zzkx;
import com.google.android.gms.internal.cast.zzr;
import com.google.android.gms.internal.cast.zzy;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Expanded controller that inflates its own menu and wires the media route item itself.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity
{
	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		MainUtil.initActivity(this);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// The inflated menu must contain media_route_menu_item, or an IllegalArgumentException is
		// thrown below.
		getMenuInflater().inflate(R.menu.expanded_controller, menu);

		// set up the media route button in the menu
		ArrayList routeItems = CastButtonFactory.a;
		Preconditions.checkMainThread("Must be called from the main thread.");
		Preconditions.checkNotNull(menu);
		Integer itemId = R.id.media_route_menu_item;
		MenuItem item = menu.findItem(R.id.media_route_menu_item);
		if (item == null)
		{
			throw new IllegalArgumentException(String.format(Locale.ROOT,
					"menu doesn't contain a menu item whose ID is %d.", itemId));
		}
		// Computed once so the dialog factory and the reported zzkx value always agree.
		boolean useDeviceDialog = CastButtonFactory.d(this);
		try
		{
			MediaRouteActionProvider provider = CastButtonFactory.b(item);
			if (provider != null && CastButtonFactory.d(this) && !provider.i)
			{
				// keep the route button always visible
				provider.i = true;
				ActionProvider.VisibilityListener listener = provider.c;
				if (listener != null)
				{
					provider.b();
					listener.a();
				}
				MediaRouteButton button = provider.h;
				if (button != null)
				{
					button.setAlwaysVisible(provider.i);
				}
			}
			CastButtonFactory.c(this, item, useDeviceDialog ? new zzy() : null);
			// A WeakReference keeps this list from holding the menu item, and through it the
			// activity, alive.
			CastButtonFactory.a.add(new WeakReference(item));
		}
		catch (IllegalArgumentException e)
		{
			// Rethrown with the item ID added, keeping the original as the cause.
			throw new IllegalArgumentException(String.format(Locale.ROOT,
					"menu item with ID %d doesn't have a MediaRouteActionProvider.", itemId), e);
		}
		zzr.b(useDeviceDialog ? zzkx.CAST_SDK_DEFAULT_DEVICE_DIALOG : zzkx.CAST_DEFAULT_MEDIA_ROUTER_DIALOG);
		return true;
	}
}
