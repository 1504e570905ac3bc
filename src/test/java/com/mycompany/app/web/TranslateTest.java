package com.mycompany.app.web;

import static com.mycompany.app.TestBrowser.idle;
import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.TestBrowser;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.setting.SettingTrans;
import com.mycompany.app.soulbrowses.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page translator as a user meets it: set on the translator settings screen, started by a page
 * in another language, and its control bar and icon on the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest
{
    @After
    public void resetPrefs()
    {
        PrefAlbum.mTransMode = 0;
        PrefAlbum.mTransPage = false;
        PrefAlbum.mTransType = 1;
        PrefEditor.mIconColor = 0;
        PrefEditor.mIconAlpha = 1.0f;
        DataBookTrans.getInstance().pathList = null;
    }

    private static SettingTrans openSettings(String path)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingTrans.class);
        intent.putExtra("EXTRA_PATH", path);
        SettingTrans screen = Robolectric.buildActivity(SettingTrans.class, intent).setup().get();
        idle();
        return screen;
    }

    private static void clickRow(SettingTrans screen, int position)
    {
        TestBrowser.clickRow(screen.mListView, position);
    }

    // Loads url and answers those of the browser's page scripts that it runs, as the page would: its
    // language, then its meta check (0: translation allowed, 1: the page refuses it).
    private static void loadPage(WebViewActivity activity, String url, String lang, String meta)
    {
        activity.loadUrlWithTitle(url, null);
        idle();
        ShadowWebView page = shadowOf(activity.nestView);
        page.getWebViewClient().onPageFinished(activity.nestView, url);
        if (waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("dce.lang"))) {
            page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + lang + "\"");
            if (waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("notranslate"))) {
                page.getLastEvaluatedJavascriptCallback().onReceiveValue(meta);
            }
        }
    }

    // Whether the browser starts the page translator in the page (false after 5 s).
    private static boolean translatorStarted(WebViewActivity activity)
    {
        return waitFor(() -> String.valueOf(shadowOf(activity.nestView).getLastEvaluatedJavascript()).contains("soulTransAuto"));
    }

    // A page in another language with the translate icon on (translator mode 2): the icon shows.
    private static WebViewActivity openWithIcon(ActivityController<WebViewActivity> controller)
    {
        PrefAlbum.mTransMode = 2;
        WebViewActivity activity = controller.get();
        loadPage(activity, "https://www.example.fr/", "fr", "0");
        assertTrue("the translate icon shows", waitFor(() -> activity.transView != null && activity.transView.isShown()));
        return activity;
    }

    @Test
    public void aTranslatedPageShowsTheControlBarThatRestoresItAndPicksTheLanguage()
    {
        PrefAlbum.mTransMode = 1;
        WebViewActivity activity = TestBrowser.open();
        loadPage(activity, "https://www.example.fr/", "fr", "0");
        assertTrue("the page translator is started", translatorStarted(activity));
        // The page's translator reports the page translated into English.
        WebViewActivity.WebAppInterface js = (WebViewActivity.WebAppInterface)
                shadowOf(activity.nestView).getJavascriptInterface("android");
        js.onObserDet("English", 2);
        idle();
        WebTransControl control = activity.transControl;
        assertNotNull("the control bar is made", control);
        assertTrue("the control bar shows", control.isShown());

        // Its language button: a menu whose language row opens the language list; a pick is set in the page.
        control.mLangView.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        idle();
        DialogTransLang dialog = TestBrowser.latestDialog(DialogTransLang.class);
        RecyclerView list = dialog.findViewById(R.id.list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1600);
        TestBrowser.clickRow(list, 0);
        assertFalse(dialog.isShowing());
        String lang = dialog.mItems.get(0).replace("'", "\\'");
        assertTrue(shadowOf(activity.nestView).getLastEvaluatedJavascript().contains("var l='" + lang + "'"));

        // The page reports the new language; restore then shows the original and takes the bar away.
        js.onObserDet(dialog.mItems.get(0), 2);
        idle();
        control = activity.transControl;
        assertTrue("the control bar shows again", control != null && control.isShown());
        control.mRestoreView.performClick();
        idle();
        assertFalse(control.isShown());
        assertTrue(shadowOf(activity.nestView).getLastEvaluatedJavascript().contains("'restore'"));
    }

    @Test
    public void aSiteListedOnTheSettingsScreenIsNotTranslatedAutomatically()
    {
        // Row 7, the excluded sites, opened for the page: its host is added as offered.
        SettingTrans screen = openSettings("https://www.example.it/page");
        clickRow(screen, 7);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.add_view)).performClick();
        idle();
        screen.mBookDialog.dismiss();
        idle();

        PrefAlbum.mTransMode = 1;
        WebViewActivity activity = TestBrowser.open();
        loadPage(activity, "https://www.example.it/", "it", "0");
        assertFalse("a listed site is left alone", translatorStarted(activity));
    }

    @Test
    public void aPageThatRefusesTranslationIsLeftAlone()
    {
        PrefAlbum.mTransMode = 1;
        WebViewActivity activity = TestBrowser.open();
        // The meta check answers 1: the page asks not to be translated.
        loadPage(activity, "https://www.example.fr/", "fr", "1");
        assertFalse(translatorStarted(activity));
    }

    @Test
    public void theColourPickedOnTheSettingsScreenColoursTheIcon()
    {
        ActivityController<WebViewActivity> controller = TestBrowser.start();
        WebViewActivity activity = openWithIcon(controller);

        // Row 5: the red swatch at half opacity.
        SettingTrans screen = openSettings(null);
        clickRow(screen, 5);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.color_frame)).getChildAt(3).performClick();
        ((SeekBar) dialog.findViewById(R.id.alpha_seek)).setProgress(40);
        dialog.findViewById(R.id.apply_view).performClick();
        idle();

        // Back in the browser.
        controller.pause().resume();
        idle();
        int[] circle = new int[1];
        activity.transView.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
        {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint)
            {
                if (circle[0] == 0) {
                    circle[0] = paint.getColor();
                }
            }
        });
        assertEquals(0xFFE53935, circle[0]);
        assertEquals(0.5f, activity.transView.getAlpha(), 0.001f);
    }

    @Test
    public void theIconSitsInTheAddressBarOrOnThePageAsSet()
    {
        // Row 4: the icon's place, the web page first.
        SettingTrans screen = openSettings(null);
        clickRow(screen, 4);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(Menu.FIRST));
        idle();
        ActivityController<WebViewActivity> controller = TestBrowser.start();
        WebViewActivity activity = openWithIcon(controller);
        Rect icon = layOut(activity, activity.transView);
        Rect bar = layOut(activity, activity.addrView3);
        assertFalse("on the page", Rect.intersects(icon, bar));

        // Then the address bar; the translator dialog (menu 11) takes the setting when it closes.
        clickRow(screen, 4);
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(Menu.NONE));
        idle();
        activity.runMenuAction(11, null);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        icon = layOut(activity, activity.transView);
        bar = layOut(activity, activity.addrView3);
        assertTrue("in the address bar", bar.contains(icon.centerX(), icon.centerY()));
    }

    // The browser laid out on a 1000 by 1600 screen; the place of view in it.
    private static Rect layOut(WebViewActivity activity, View view)
    {
        View root = activity.brightView;
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 1600);
        int[] rootAt = new int[2];
        int[] at = new int[2];
        root.getLocationInWindow(rootAt);
        view.getLocationInWindow(at);
        return new Rect(at[0] - rootAt[0], at[1] - rootAt[1], at[0] - rootAt[0] + view.getWidth(), at[1] - rootAt[1] + view.getHeight());
    }

    @Test
    public void aPageThatBlocksTheTranslatorFromMenu11OffersAWayOutWithDetectionNotUsed()
    {
        // Detection "not used" (the default); the page's own translator is picked in menu 11.
        WebViewActivity activity = TestBrowser.open();
        activity.loadUrlWithTitle("https://www.example.fr/", null);
        idle();
        shadowOf(activity.nestView).getWebViewClient().onPageFinished(activity.nestView, "https://www.example.fr/");
        activity.runMenuAction(11, null);
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TestBrowser.clickRow(dialog, 1);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
        menu.dismiss();
        TestBrowser.clickRow(dialog, 0);

        // The page refuses the translator's script.
        shadowOf(activity.nestView).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                "Refused to load the script 'https://translate.google.com/translate_a/element.js' because it "
                + "violates the following Content Security Policy directive", "", 1, ConsoleMessage.MessageLevel.ERROR));
        idle();
        android.app.Dialog blocked = ShadowDialog.getLatestDialog();
        assertTrue(blocked.isShowing());
        assertTrue(TestBrowser.hasText(blocked.getWindow().getDecorView(), activity.getString(R.string.trans_blocked)));
    }
}
