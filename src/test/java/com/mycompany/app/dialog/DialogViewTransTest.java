package com.mycompany.app.dialog;

import static com.mycompany.app.TestBrowser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The translation dialog for text selected in a page: it shows the text in its own page and
 * reads the translator's language list from that page.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogViewTransTest
{
    @Test
    public void selectedTextIsShownAndLanguagesAreRead() throws Exception
    {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // The selection arrives as evaluateJavascript gives it: a JSON string with escaped breaks.
        final DialogViewTrans dialog = new DialogViewTrans(activity, "\"Tom's line\\nnext\"", null, true);
        dialog.show();
        waitFor(() -> shadowOf(dialog.webView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(dialog.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Tom&quot;s line<br>next"));

        new JsResultCallback(dialog).onReceiveValue(
                "\"<div><span class=\\\"text\\\">English</span><span class=\\\"text\\\"></span>"
                        + "<span class=\\\"text\\\">French</span></div>\"");
        waitFor(() -> dialog.langList != null);
        assertEquals(Arrays.asList("English", "French"), dialog.langList);
    }
}
