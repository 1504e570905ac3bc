/*
 * Robolectric tests of what pages hand the browser: blob and file downloads through the download
 * listener, video reports through the page interface, the long-press link dialog, ad requests
 * intercepted by the web view client, and cast sessions. The open helper loads pages into the
 * current tab and reports each one as visited. The page helper fetches the interface registered as
 * "android", so a test can call it as page script would. Results are checked after idle or with
 * waitFor, since the browser posts its work; static prefs set by tests are restored after each
 * one.
 */
package com.mycompany.app.web;

import static com.mycompany.app.TestBrowser.clickText;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.latestDialog;
import static com.mycompany.app.TestBrowser.listOf;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.gson.JsonObject;
import com.mycompany.app.TestBrowser;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a page hands the browser to save, play or cast: blob downloads, the videos its detectors
 * report, the long-pressed link's actions, blocked ad requests and casting.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest
{
    /**
     * These prefs are static fields, so values a test sets would otherwise carry into later tests
     * in the same run.
     */
    @After
    public void resetPrefs()
    {
        PrefWeb.mVideoDetect = false;
        PrefWeb.blockAds = false;
        PrefWeb.counterEnabled = false;
        PrefRead.read8 = true;
    }

    // The browser, with the pages visited in turn; the web view keeps each in its history.
    private static WebViewActivity open(String... urls)
    {
        WebViewActivity activity = TestBrowser.open();
        for (String url : urls) {
            // Loading, pushing history and reporting the visit together make each URL the
            // committed current entry, so every later page has the earlier ones behind it.
            activity.nestView.loadUrl(url);
            shadowOf(activity.nestView).pushEntryToHistory(url);
            // The page commits as the web view reports it to the browser's client.
            shadowOf(activity.nestView).getWebViewClient().doUpdateVisitedHistory(activity.nestView, url, false);
            idle();
        }
        return activity;
    }

    private static WebViewActivity.WebAppInterface page(WebViewActivity activity)
    {
        // The cast throws ClassCastException if the object registered under "android" is of
        // another type.
        return (WebViewActivity.WebAppInterface) shadowOf(activity.nestView).getJavascriptInterface("android");
    }

    @Test
    public void aBlobDownloadIsSavedInTheFileTheDialogChose() throws Exception
    {
        // A page reached from another, as a page offering a download is.
        WebViewActivity activity = open("https://example.com/", "https://example.com/notes");
        WebNestView view = activity.nestView;
        // A blob URL can't be fetched outside the page, so the browser has to get its bytes by
        // running script in the page; the content length of 5 matches the data sent later.
        shadowOf(view).getDownloadListener().onDownloadStart("blob:https://example.com/0f1e", "agent", null,
                "text/plain", 5);
        idle();
        DialogDownUrl dialog = latestDialog(DialogDownUrl.class);
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("notes.txt");
        // performClick returns true only when a click listener is set, so this also checks that
        // the save button is wired.
        assertTrue(dialog.findViewById(R.id.down_view).performClick());
        idle();

        // The page runs the script: it reads the blob and hands it over with the values it names.
        String script = shadowOf(view).getLastEvaluatedJavascript();
        // The non-greedy capture stops at the first ',reader.result) and so takes only the quoted
        // values passed ahead of the blob data; splitting on the quote, comma, quote separator
        // yields them one by one.
        Matcher call = Pattern.compile("android\\.onBlobData\\('(.*?)',reader\\.result\\)").matcher(script);
        assertTrue(script, call.find());
        String[] args = call.group(1).split("','");
        // The six values are passed back in order; index 4 is the path of the file the dialog
        // chose.
        assertEquals(6, args.length);
        // The seventh argument plays the reader result, a data URL whose base64 payload must be
        // decoded and written as the five bytes checked below.
        page(activity).onBlobData(args[0], args[1], args[2], args[3], args[4], args[5],
                "data:text/plain;base64,aGVsbG8=");
        File chosen = new File(args[4]);
        assertEquals("notes.txt", chosen.getName());
        // The write is not finished when onBlobData returns, so the file's length is polled before
        // its content is read.
        assertTrue("the data lands in notes.txt", waitFor(() -> chosen.length() == 5));
        assertEquals("hello", new String(Files.readAllBytes(chosen.toPath()), "UTF-8"));
    }

    @Test
    public void aVideoThePageReportsIsTakenForThatPage()
    {
        // Video detection, as stored by a user who turned it on.
        PrefWeb.mVideoDetect = true;
        WebViewActivity activity = open("https://www.example.com/clips/1");
        // The detector started on the page reports the video it found (again as the page changes).
        String video = "https://cdn.example.com/clip.mp4";
        assertTrue("the page's video is offered", waitFor(() -> {
            // The video is reported again on every poll, so the check passes once the browser has
            // both started detection for this page and taken a report.
            page(activity).onVidDet("<video src=\"" + video + "\"></video>", 0);
            return video.equals(activity.nestView.getDownVideo());
        }));
    }

    @Test
    public void theQualitiesOfAWatchPageAreOfferedByTheDownloadMenu()
    {
        WebViewActivity activity = open("https://www.example.com/watch/?v=1");
        // A DASH manifest with two video representations, labelled 720p and 360p, and one audio
        // representation.
        String dash = "<MPD><Period><AdaptationSet>"
                + "<Representation mimeType=\"video/mp4\" FBQualityLabel=\"720p\"><BaseURL>https://v.example.com/720.mp4</BaseURL></Representation>"
                + "<Representation mimeType=\"video/mp4\" FBQualityLabel=\"360p\"><BaseURL>https://v.example.com/360.mp4</BaseURL></Representation>"
                + "<Representation mimeType=\"audio/mp4\"><BaseURL>https://v.example.com/audio.mp4</BaseURL></Representation>"
                + "</AdaptationSet></Period></MPD>";
        JsonObject query = new JsonObject();
        query.addProperty("dash_manifest", dash);
        page(activity).onWatchDet(query.toString());
        // The manifest is handled in the background; waitFor holds until a video is set on the
        // view.
        assertTrue(waitFor(() -> activity.nestView.getDownVideo() != null));

        // Menu 64 (download the page's video) shows the copyright guide once, then its qualities.
        activity.runMenuAction(64, null);
        idle();
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        // Both confirm_view and apply_view must be clicked before the quality dialog opens.
        assertTrue(guide.findViewById(R.id.confirm_view).performClick());
        assertTrue(guide.findViewById(R.id.apply_view).performClick());
        idle();
        DialogDownUrl dialog = latestDialog(DialogDownUrl.class);
        RecyclerView list = listOf(dialog);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Of the three representations only the two video ones are listed, so the audio track is
        // not offered as a quality.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    // The page engine's part of a long press: it hands the browser the link under the finger.
    @Implements(WebView.class)
    public static class ShadowPageView extends ShadowWebView
    {
        @Implementation
        protected void requestFocusNodeHref(android.os.Message message)
        {
            // The link is taken from the hit test result set by the long press and put under the
            // key "url"; sendToTarget delivers the message to the handler the browser passed in.
            message.getData().putString("url", getHitTestResult().getExtra());
            message.sendToTarget();
        }
    }

    @Test
    @Config(shadows = ShadowPageView.class)
    public void aLongPressedLinkOffersTheLinkActionsAndRunsThem()
    {
        WebViewActivity activity = open("https://example.com/");
        WebNestView view = activity.nestView;
        String link = "https://example.org/next";
        // An anchor hit carrying link as its extra; the shadow above hands that extra back when
        // the browser asks for the focused node's href.
        TestBrowser.longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        RecyclerView list = listOf(latestDialog(DialogUrlLink.class));
        // The anchor dialog must list ten actions, and choosing "open here" must load the link in
        // the same view.
        assertEquals(10, list.getAdapter().getItemCount());
        clickText(list, activity.getString(R.string.dlg_open_here));
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void withBlockAdsOnAnAdRequestIsBlockedAndCounted()
    {
        // Blocking off, and the blocked-request counter on, as a user left them.
        PrefWeb.blockAds = false;
        PrefWeb.counterEnabled = true;
        WebViewActivity activity = open("https://news.example.com/");
        // The user turns on "Block ads" (menu 62).
        activity.runMenuAction(62, null);
        idle();
        DialogSetAdblock dialog = latestDialog(DialogSetAdblock.class);
        // The row at position 0 has a bound view holder only after the idle above; clicking it
        // turns blocking on.
        RecyclerView.ViewHolder holder = listOf(dialog).findViewHolderForAdapterPosition(0);
        holder.itemView.performClick();
        idle();
        dialog.dismiss();
        idle();

        WebNestView view = activity.nestView;
        // The count is read before the request so the assertion checks an increase of exactly one.
        int count = view.getBlockedCount();
        WebResourceRequest request = request("https://ads.doubleclick.net/pixel.gif");
        // Asked again until the filter list has loaded, and no more once it answers.
        WebResourceResponse[] answer = {null};
        assertTrue("the ad request is blocked", waitFor(() -> answer[0] != null
                || (answer[0] = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request)) != null));
        assertEquals(count + 1, view.getBlockedCount());
    }

    // A page's request for a resource (not its main frame).
    private static WebResourceRequest request(String url)
    {
        // Each WebResourceRequest method returns a fixed value: the given URL, a GET for a
        // subresource, no redirect, no gesture and no headers.
        return new WebResourceRequest()
        {
            @Override
            public Uri getUrl()
            {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame()
            {
                // False makes the request one of the page's resources rather than a navigation,
                // the kind the ad filter is tested on.
                return false;
            }

            @Override
            public boolean isRedirect()
            {
                return false;
            }

            @Override
            public boolean hasGesture()
            {
                return false;
            }

            @Override
            public String getMethod()
            {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders()
            {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void aNewUserGetsTheCastButtonWhenADeviceIsThere()
    {
        WebViewActivity activity = open("https://example.com/");
        assertNotNull("the browser listens to the cast framework", activity.castStateListener);
        // One past NO_DEVICES_AVAILABLE is a cast state in which a device is available, and the
        // route button must then be shown.
        activity.castStateListener.onCastStateChanged(CastState.NO_DEVICES_AVAILABLE + 1);
        idle();
        assertNotNull(activity.castView);
        assertTrue(activity.castView.findViewById(R.id.media_route_button).isShown());
    }

    @Test
    public void aVideoLinkNotAmongThePageVideosIsCastItself()
    {
        WebViewActivity activity = open("https://video.example.org/", "https://video.example.org/watch");
        CastSession session = new CastSession();
        // The idle runs the work the session start posts, so the session is in place before the
        // page reports its video.
        activity.castSessionListener.onSessionStarted(session, "session");
        idle();
        // The page's detector reports a poster and a clip, which become the page's own video.
        page(activity).onPstDet("https://video.example.org/poster.jpg", "https://video.example.org/clip.mp4", null);
        assertTrue(waitFor(() -> activity.nestView.getDownVideo() != null));

        // The page downloads another video; the download dialog's play button casts it.
        shadowOf(activity.nestView).getDownloadListener().onDownloadStart("https://files.example.org/movie.mp4",
                "agent", null, "video/mp4", 1000);
        idle();
        DialogDownUrl dialog = latestDialog(DialogDownUrl.class);
        assertTrue(dialog.findViewById(R.id.play_view).performClick());
        idle();
        // Exactly one queue item, holding the downloaded movie, shows that the played link was
        // cast as given rather than replaced by the page's clip.
        MediaStatus status = session.getRemoteMediaClient().getMediaStatus();
        assertNotNull("something is cast", status);
        assertEquals(1, status.getQueueItems().size());
        assertEquals("https://files.example.org/movie.mp4", status.getQueueItems().get(0).getMedia().getContentId());
    }
}
