/*
 * Checks how media is sent to a cast receiver. Images are loaded as one queue that repeats all
 * items and starts at a clamped index, with each item's subtitle giving its place. A video is
 * loaded as a single item whose repeat mode follows PrefMain.castRepeat and whose start position
 * is passed through. In the browser, a session started on the cast framework's session manager is
 * picked up by the activity and shows the mini controller. A downloaded video played from the
 * download dialog then goes to that session, the expanded controls activity opens, and ending the
 * session clears the activity's session.
 */
package com.mycompany.app.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.mycompany.app.TestBrowser;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Casting: images go out as one repeating queue, a video as a single item, to a session started on the
 * framework, which the expanded controller then controls.
 */
@RunWith(RobolectricTestRunner.class)
public class CastUtilTest
{
    @Test
    public void imagesAreQueuedWithTheirPlaceInTheSubtitle()
    {
        Context context = RuntimeEnvironment.getApplication();
        RemoteMediaClient client = new RemoteMediaClient();
        List<String> files = Arrays.asList("https://a.test/1.jpg", "https://a.test/2.jpg", "https://a.test/3.jpg");
        // A start index past the end is clamped to the last image.
        assertTrue(CastUtil.loadImageQueue(context, "Album", files, 7, "Photos", client));

        MediaStatus status = client.getMediaStatus();
        List<MediaQueueItem> items = status.getQueueItems();
        assertEquals(3, items.size());
        assertEquals(MediaStatus.REPEAT_MODE_REPEAT_ALL, status.getQueueRepeatMode());
        // The requested start index 7 lies past three images, so the current item is the third
        // one's id.
        assertEquals(items.get(2).getItemId(), status.getCurrentItemId());
        MediaInfo second = items.get(1).getMedia();
        assertEquals("https://a.test/2.jpg", second.getContentId());
        assertEquals("image/*", second.getContentType());
        // The subtitle counts from 1 and ends with a space: the second of three images in "Album"
        // gives "Album (2 / 3) ".
        assertEquals("Album (2 / 3) ", second.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertEquals("Photos", second.getMetadata().getString(MediaMetadata.KEY_TITLE));

        // An empty image list and a null client each make loadImageQueue return false.
        assertFalse(CastUtil.loadImageQueue(context, "Album", Collections.<String>emptyList(), 0, "Photos", client));
        assertFalse(CastUtil.loadImageQueue(context, "Album", files, 0, "Photos", null));
    }

    @Test
    public void aVideoIsCastAsOneItemWithTheRepeatSetting()
    {
        Context context = RuntimeEnvironment.getApplication();
        RemoteMediaClient client = new RemoteMediaClient();
        // Set before the call because castMedia reads the repeat choice from this preference:
        // false gives REPEAT_MODE_REPEAT_OFF.
        PrefMain.castRepeat = false;
        // The null type argument makes the content type come from the .mp4 address, and 5000
        // becomes the stream position the status reports.
        assertTrue(CastUtil.castMedia(context, "Site", "https://a.test/clip.mp4", null, "Clip", 0, 5000, null,
                client));

        MediaStatus status = client.getMediaStatus();
        assertEquals(1, status.getQueueItems().size());
        assertEquals(MediaStatus.REPEAT_MODE_REPEAT_OFF, status.getQueueRepeatMode());
        assertEquals(5000, status.getStreamPosition());
        MediaInfo info = status.getQueueItems().get(0).getMedia();
        assertEquals("https://a.test/clip.mp4", info.getContentId());
        // No type given: it is taken from the address.
        assertEquals("video/mp4", info.getContentType());
        assertEquals("Site", info.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
    }

    @Test
    public void aSessionStartedOnTheFrameworkIsCastToAndControlled()
    {
        WebViewActivity activity = TestBrowser.open();
        // A device reached elsewhere: the test starts its session on the framework.
        SessionManager sessions = CastContext.getSharedInstance(activity).getSessionManager();
        CastSession session = new CastSession();
        sessions.startSession(session, "session");
        TestBrowser.idle();
        assertSame(session, activity.castSession);
        assertTrue("the mini controller shows", activity.castBarView.isShown());

        // A video the page downloads is cast from the download dialog's play button.
        shadowOf(activity.nestView).getDownloadListener().onDownloadStart("https://files.example.org/movie.mp4",
                "agent", null, "video/mp4", 1000);
        TestBrowser.idle();
        // performClick returns true only when a click listener is set, so this also checks that
        // the play button is wired.
        assertTrue(TestBrowser.latestDialog(DialogDownUrl.class).findViewById(R.id.play_view).performClick());
        TestBrowser.idle();
        MediaStatus status = session.getRemoteMediaClient().getMediaStatus();
        assertEquals("https://files.example.org/movie.mp4", status.getQueueItems().get(0).getMedia().getContentId());
        // Playing on the session starts the expanded controls activity; the intent it started is
        // built here to check it stays open.
        Intent controls = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpandedControlsActivity.class.getName(), controls.getComponent().getClassName());
        assertFalse("the expanded controller stays open",
                Robolectric.buildActivity(ExpandedControlsActivity.class, controls).setup().get().isFinishing());

        // Ending the session through the framework must clear the activity's reference, without
        // any call on the activity.
        sessions.endCurrentSession(true);
        TestBrowser.idle();
        assertNull(activity.castSession);
    }
}
