/*
 * Drives the browser's screens through Robolectric and checks each one against what the browser
 * holds for it. The memo editor and memo list are tested with a real file on disk. The album
 * screen and the empty cast list come next, then the video player, started from the download
 * button. The wallpaper and cropper image screens return results to the browser, and the VPN
 * screen sends back an address and turns the VPN off. Each test starts from open() and follows the
 * screens in order. nextStarted takes each started intent off the browser's queue, so every
 * expected start must be consumed in the order it happened.
 */
package com.mycompany.app.main;

import static com.mycompany.app.TestBrowser.clickRow;
import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.open;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.image.MainImageCropper;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.main.list.MainListCast;
import com.mycompany.app.main.list.MainListMemo;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.video.VideoActivity;
import com.mycompany.app.vpn.VpnTrans;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Screens the browser's menu opens without asking for a result: each shows what the browser
 * holds for it and does its job.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest
{
    /**
     * Removes the next intent the activity started from the shadow's queue and asserts that it
     * targets screen. A second call therefore checks the start after that one. The test fails here
     * if nothing was started.
     */
    static Intent nextStarted(Activity activity, Class<?> screen)
    {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void memoWrittenInTheTextViewIsListedReopenedAndDeleted() throws Exception
    {
        WebViewActivity browser = open();
        // Action 50 must start MainTxtView with the new-memo title. Building the activity from the
        // captured intent is how the test shows the screen, because the shadow only records the
        // start.
        browser.runMenuAction(50, null);
        idle();
        MainTxtView writer = Robolectric.buildActivity(MainTxtView.class, nextStarted(browser, MainTxtView.class)).setup().get();
        assertEquals(writer.getString(R.string.memo_new), writer.getTitle().toString());
        writer.mTextEdit.setText("Shopping\nmilk");
        // Menu item 1 saves, and the file is named after the first line of the text, so
        // "Shopping\nmilk" becomes Shopping.txt in the memo directory.
        shadowOf(writer).clickMenuItem(1);
        File memo = new File(MainListMemo.getMemoDir(browser), "Shopping.txt");
        assertTrue(memo.exists());

        browser.runMenuAction(33, null);
        idle();
        MainListMemo list = Robolectric.buildActivity(MainListMemo.class, nextStarted(browser, MainListMemo.class)).setup().get();
        ListView listView = list.mListView;
        // The memo directory holds only the file saved above, so the list shows exactly one row
        // titled with the file name without its extension.
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Shopping", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        listView.performItemClick(row, 0, 0);
        idle();

        final MainTxtView reader = Robolectric.buildActivity(MainTxtView.class, nextStarted(list, MainTxtView.class)).setup().get();
        assertEquals("Shopping", reader.getTitle().toString());
        // The reader loads the file off the main thread, so its text is read only after mLoading
        // turns false.
        assertTrue(waitFor(() -> !reader.mLoading));
        assertEquals("Shopping\nmilk", reader.mTextEdit.getText().toString());
        reader.mTextEdit.append("\neggs");
        shadowOf(reader).clickMenuItem(1);
        // readText reads the same path back from disk, which proves the second save wrote over
        // Shopping.txt rather than making a new memo.
        assertEquals("Shopping\nmilk\neggs", MainTxtView.readText(browser, memo.getAbsolutePath(), null));

        // A long click asks for confirmation, and only the positive button deletes the file. The
        // list then refreshes to zero rows and shows its empty view.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(memo.exists());
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.mEmptyView.getVisibility());

        // A text file link opens in the text view instead of the tab (not fetched here).
        String link = "https://raw.githubusercontent.com/example/lists/main/hosts.txt";
        // openUrl returns false here, so the tab does not load the link. The started intent
        // carries the link and its last path segment as the name.
        assertFalse(browser.openUrl(null, link, true, false));
        Intent text = nextStarted(browser, MainTxtView.class);
        assertEquals(link, text.getStringExtra("EXTRA_PATH"));
        assertEquals("hosts.txt", text.getStringExtra("EXTRA_NAME"));

        // A device file too long to show whole is saved as a new memo; the file stays whole.
        File big = new File(browser.getFilesDir(), "big.txt");
        // 3 × 1024 × 1024 = 3,145,728 characters, a size the text view cannot show whole.
        char[] letters = new char[3 * 1024 * 1024];
        Arrays.fill(letters, 'a');
        assertTrue(MainTxtView.writeText(browser, big.getPath(), new String(letters)));
        final MainTxtView cut = Robolectric.buildActivity(MainTxtView.class,
                new Intent(list, MainTxtView.class).putExtra("EXTRA_PATH", big.getPath())).setup().get();
        assertTrue(waitFor(() -> !cut.mLoading));
        // Saving the cut text must not write back to big.txt. The file keeps all 3,145,728
        // characters, and the memo directory, emptied by the delete above, now holds exactly one
        // new memo.
        shadowOf(cut).clickMenuItem(1);
        assertEquals(letters.length, big.length());
        assertEquals(1, MainListMemo.getMemoDir(browser).list().length);
    }

    /**
     * Writes a solid red PNG of the given size into the app's files directory and returns the
     * file. The tests use different sizes to check how screens handle the image shape.
     */
    static File writePng(Activity activity, String name, int width, int height) throws Exception
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(activity.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void albumShowsThePageImagesAndKeepsItsLayoutWhileCastListSaysNothingIsCast() throws Exception
    {
        WebViewActivity browser = open();
        String first = writePng(browser, "a.png", 40, 30).getAbsolutePath();
        String second = writePng(browser, "b.png", 30, 40).getAbsolutePath();
        // DataAlbum's path list is what the album screen shows, and the page URL is what it passes
        // on as the referer.
        DataAlbum.getInstance().mPaths = Arrays.asList(first, second);
        DataUrl.getInstance().pageUrl = "https://example.com/gallery";
        // albumType is a static setting shared by all tests in this run, so its value is kept and
        // written back at the end.
        int type = PrefList.albumType;

        browser.runMenuAction(23, null);
        idle();
        Intent intent = nextStarted(browser, MainListAlbum.class);
        // Action 23 passes the current album layout to the screen in EXTRA_TYPE.
        assertEquals(type, intent.getIntExtra("EXTRA_TYPE", -1));
        MainListAlbum album = Robolectric.buildActivity(MainListAlbum.class, intent).setup().visible().get();
        idle();
        assertEquals(2, album.mAdapter.getItemCount());
        assertEquals(View.GONE, album.findViewById(R.id.empty_view).getVisibility());
        // Rows are zero-based, so row 1 is the second image. Clicking it opens the preview with
        // that path and the page URL as referer.
        clickRow(album.mListView, 1);
        Intent preview = nextStarted(album, MainImagePreview.class);
        assertEquals(second, preview.getStringExtra("EXTRA_PATH"));
        assertEquals("https://example.com/gallery", preview.getStringExtra("EXTRA_REFERER"));

        // The menu switches grid and list, and the browser opens the album in the new layout.
        shadowOf(album).clickMenuItem(1);
        // The toggle assumes albumType is 0 or 1. For example, a type of 0 becomes 1, and the
        // layout manager's span count becomes 1. Starting from 1 gives 0 and a span count of 3.
        assertEquals(1 - type, PrefList.albumType);
        assertEquals(type == 0 ? 1 : 3, album.mLayoutManager.getSpanCount());
        browser.runMenuAction(23, null);
        idle();
        // The browser reads the changed setting, so the next album start carries the new type.
        assertEquals(1 - type, nextStarted(browser, MainListAlbum.class).getIntExtra("EXTRA_TYPE", -1));
        PrefList.albumType = type;

        browser.runMenuAction(24, null);
        idle();
        // Nothing is being cast, so the list has no rows and the empty view shows the cast_empty
        // text.
        MainListCast cast = Robolectric.buildActivity(MainListCast.class, nextStarted(browser, MainListCast.class)).setup().get();
        assertEquals(0, cast.mListView.getAdapter().getCount());
        TextView empty = cast.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(cast.getString(R.string.cast_empty), empty.getText().toString());
    }

    @Test
    public void videoFoundOnThePagePlaysFromTheDownloadButton() throws Exception
    {
        WebViewActivity browser = open();
        String video = "https://example.com/clip.mp4";
        // Records a media URL found on a page along with its thumbnail. initDownView then builds
        // the download view, whose video button plays that media.
        browser.nestView.addMediaUrl("https://example.com/watch", video, "https://example.com/clip.jpg", null);
        browser.initDownView(null);
        assertNotNull(browser.downView);
        browser.downView.videoButton.performClick();
        idle();

        // The player gets the video as the intent's data, with the page and the thumbnail as
        // extras.
        Intent intent = nextStarted(browser, VideoActivity.class);
        assertEquals(video, intent.getDataString());
        assertEquals("https://example.com/watch", intent.getStringExtra("EXTRA_URL"));
        assertEquals("https://example.com/clip.jpg", intent.getStringExtra("EXTRA_THUMB"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        idle();
        assertFalse(player.isFinishing());
        // The thumbnail covers the player until the video is prepared. Calling onPrepared by hand
        // stands in for the media becoming ready, which hides it and starts playback.
        assertEquals(View.VISIBLE, player.mThumbView.getVisibility());
        ShadowVideoView videoView = shadowOf(player.mVideoView);
        videoView.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.mThumbView.getVisibility());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        // Opened from a page, the player closes when the video ends.
        videoView.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void imageScreensCutAPageImageAPhotoAndAQuickIcon() throws Exception
    {
        WebViewActivity browser = open();
        String image = "file://" + writePng(browser, "wall.png", 60, 120).getAbsolutePath();
        // Clicking an image link opens urlLinkDialog with the image rows.
        WebViewActivity.handleLinkClick(browser, image, null, "A picture", false);
        idle();
        assertNotNull(browser.urlLinkDialog);
        // The image rows: preview, view, new tab, save, copy, share, search, wallpaper, page images, block.
        RecyclerView rows = browser.urlLinkDialog.findViewById(R.id.list_view);
        // The RecyclerView binds only rows that are laid out, so it scrolls to position 7 first.
        // Otherwise findViewHolderForAdapterPosition could return null.
        rows.scrollToPosition(7);
        idle();
        ((MainSelectAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(7)).mTextView.performClick();
        idle();
        Intent intent = nextStarted(browser, MainImageWallpaper.class);
        assertEquals(image, intent.getStringExtra("EXTRA_PATH"));
        // The crop view decodes the image off the main thread, so the test waits until a cropped
        // bitmap exists.
        final MainImageWallpaper wallpaper = Robolectric.buildActivity(MainImageWallpaper.class, intent).setup().visible().get();
        // Setting the device's wallpaper is left out: this host's WallpaperManager can't load.
        assertTrue(waitFor(() -> wallpaper.mCropView.getCroppedBitmap() != null));

        // A photo taken for the quick page (request 12) is cut in the same screen and becomes
        // the browser's background.
        Uri photo = Uri.fromFile(writePng(browser, "photo.png", 80, 50));
        browser.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        // The photo result makes the browser start MainImageWallpaper for a result, with request
        // code 10.
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(MainImageWallpaper.class.getName(), started.intent.getComponent().getClassName());
        final MainImageWallpaper background = Robolectric.buildActivity(MainImageWallpaper.class, started.intent).setup().visible().get();
        assertTrue(waitFor(() -> background.mCropView.getCroppedBitmap() != null));
        // Menu item 1 finishes the cutter with a result whose EXTRA_PATH names the saved,
        // non-empty crop.
        shadowOf(background).clickMenuItem(1);
        assertTrue(background.isFinishing());
        Intent result = shadowOf(background).getResultIntent();
        assertTrue(new File(result.getStringExtra("EXTRA_PATH")).length() > 0);
        // useBgImage is forced to false so that the assertion proves the result turned it on. The
        // finally block restores the original value even when the assertion fails.
        boolean useImage = PrefWeb.useBgImage;
        PrefWeb.useBgImage = false;
        try
        {
            browser.onActivityResult(10, shadowOf(background).getResultCode(), result);
            idle();
            assertTrue(PrefWeb.useBgImage);
        }
        finally
        {
            PrefWeb.useBgImage = useImage;
        }

        // An image picked for a quick-page entry is cut square in the cropper and becomes its icon.
        QuickAdapter.QuickItem item = new QuickAdapter.QuickItem();
        item.url = "https://example.com/";
        item.title = "Example";
        // showQuickEdit opens the quick-page edit dialog for the item, and the dialog is kept in
        // quickEditDialog.
        WebViewActivity.showQuickEdit(browser, item);
        idle();
        DialogQuickEdit edit = browser.quickEditDialog;
        assertNotNull(edit);
        edit.iconView.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 of the icon's popup menu starts a picker for request 9.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        assertEquals(9, shadowOf(browser).getNextStartedActivityForResult().requestCode);
        // The picked 300 × 200 image goes to MainImageCropper, again under request 10. The browser
        // therefore tells the two cutters apart by the screen it started, not by the code.
        browser.onActivityResult(9, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writePng(browser, "icon.png", 300, 200))));
        idle();
        started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(MainImageCropper.class.getName(), started.intent.getComponent().getClassName());
        final MainImageCropper cropper = Robolectric.buildActivity(MainImageCropper.class, started.intent).setup().visible().get();
        assertTrue(waitFor(() -> cropper.mCropView.getCroppedBitmap() != null));
        shadowOf(cropper).clickMenuItem(1);
        assertTrue(cropper.isFinishing());
        browser.onActivityResult(10, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
        assertTrue(edit.mIconChanged);
        assertTrue(edit.hasIcon);
        // Width equal to height shows that the 300 × 200 image was cut square.
        assertEquals(edit.iconBitmap.getWidth(), edit.iconBitmap.getHeight());
    }

    @Test
    public void vpnScreenOpensTheTypedAddressInANewTabAndTurnsTheVpnOff() throws Exception
    {
        WebViewActivity browser = open();
        // Action 41 shows vpnDialog first, because the VPN is not running yet.
        browser.runMenuAction(41, null);
        idle();
        assertNotNull(browser.vpnDialog);
        browser.vpnDialog.findViewById(R.id.apply_view).performClick();
        idle();
        // The system asks for the VPN permission first.
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(41, started.requestCode);
        // Granting the permission returns null data. The browser then marks the VPN as running and
        // starts VpnTrans for request 34.
        browser.onActivityResult(41, Activity.RESULT_OK, null);
        idle();
        started = shadowOf(browser).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(34, started.requestCode);
        assertEquals(VpnTrans.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(MainApp.vpnRunning);

        VpnTrans screen = Robolectric.buildActivity(VpnTrans.class, started.intent).setup().get();
        screen.mAddrEdit.setText("example.org");
        screen.findViewById(R.id.open_button).performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // The typed host comes back with an https scheme added, and the browser loads it in
        // nestView.
        assertEquals("https://example.org", result.getStringExtra("EXTRA_PATH"));
        browser.onActivityResult(34, shadowOf(screen).getResultCode(), result);
        idle();
        assertEquals("https://example.org", shadowOf(browser.nestView).getLastLoadedUrl());

        // While the VPN runs the menu opens its screen at once; there it is turned off.
        browser.runMenuAction(41, null);
        idle();
        started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(34, started.requestCode);
        VpnTrans panel = Robolectric.buildActivity(VpnTrans.class, started.intent).setup().get();
        // The off button finishes the panel and clears MainApp.vpnRunning.
        panel.findViewById(R.id.off_button).performClick();
        assertTrue(panel.isFinishing());
        assertFalse(MainApp.vpnRunning);
    }
}
