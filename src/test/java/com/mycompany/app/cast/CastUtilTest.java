package com.mycompany.app.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.mycompany.app.pref.PrefMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Casting: images go out as one repeating queue, a video as a single item.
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
        assertEquals(items.get(2).getItemId(), status.getCurrentItemId());
        MediaInfo second = items.get(1).getMedia();
        assertEquals("https://a.test/2.jpg", second.getContentId());
        assertEquals("image/*", second.getContentType());
        assertEquals("Album (2 / 3) ", second.getMetadata().getString(MediaMetadata.KEY_SUBTITLE));
        assertEquals("Photos", second.getMetadata().getString(MediaMetadata.KEY_TITLE));

        assertFalse(CastUtil.loadImageQueue(context, "Album", Collections.<String>emptyList(), 0, "Photos", client));
        assertFalse(CastUtil.loadImageQueue(context, "Album", files, 0, "Photos", null));
    }

    @Test
    public void aVideoIsCastAsOneItemWithTheRepeatSetting()
    {
        Context context = RuntimeEnvironment.getApplication();
        RemoteMediaClient client = new RemoteMediaClient();
        PrefMain.castRepeat = false;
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
}
