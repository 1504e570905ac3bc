/*
 * Expanded Cast controller screen that runs MainUtil.initActivity after the framework's own setup
 * and adds a media route button to its options menu. The menu is inflated first, and then the
 * route item is looked up and wired. A layout lacking that item, or lacking its action provider,
 * fails fast with an IllegalArgumentException naming the item ID.
 */
package com.mycompany.app.cast;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.common.internal.Preconditions;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;

import java.util.Locale;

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
		getMenuInflater().inflate(R.menu.expanded_controller, menu);

		// set up the media route button in the menu
		Preconditions.checkMainThread("Must be called from the main thread.");
		Preconditions.checkNotNull(menu);
		Integer itemId = R.id.media_route_menu_item;
		MenuItem item = menu.findItem(R.id.media_route_menu_item);
		if (item == null)
		{
			throw new IllegalArgumentException(String.format(Locale.ROOT,
					"menu doesn't contain a menu item whose ID is %d.", itemId));
		}
		try
		{
			CastButtonFactory.setUpMediaRouteButton(this, menu, itemId);
		}
		catch (IllegalArgumentException e)
		{
			throw new IllegalArgumentException(String.format(Locale.ROOT,
					"menu item with ID %d doesn't have a MediaRouteActionProvider.", itemId), e);
		}
		// Returning true keeps the inflated menu shown.
		return true;
	}
}
