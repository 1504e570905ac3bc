package com.mycompany.app.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * States the browser keeps across its own life: back from the background it works as before.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserStateTest
{
    @Test
    public void backFromTheBackgroundAPageStillOpensItsPopupWindow() throws Exception
    {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebViewActivity activity = controller.get();
        for (int i = 0; i < 100 && activity.nestView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the page view is made", activity.nestView);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // A page's window.open: the browser takes it and hands its popup page back to the WebView.
        WebView page = activity.nestView;
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message));
        assertSame(activity.fullNestView, transport.getWebView());
    }
}
