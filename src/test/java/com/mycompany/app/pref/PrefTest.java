/*
 * Checks that preference values saved to storage are read back when the app starts. The static
 * PrefAlbum fields are first set to other values, so the asserts pass only if onCreate loads the
 * stored ones.
 */
package com.mycompany.app.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mycompany.app.main.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefTest
{
    @Test
    public void savedSettingsAreLoadedAgainAtStart()
    {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        // The forms the translator settings save with.
        PrefSet.setInt(app, 0, "mTransType3", 3);
        PrefSet.setBoolean(app, 0, "mTransPage", true);
        PrefAlbum.mTransType = 1;
        PrefAlbum.mTransPage = false;

        // Calling onCreate by hand repeats the app's start-up load on the same application object.
        app.onCreate();
        assertEquals(3, PrefAlbum.mTransType);
        assertTrue(PrefAlbum.mTransPage);
    }
}
