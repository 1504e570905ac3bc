/*
 * Runs a page translator in the page on screen when the button is tapped, and remembers each
 * page's outcome so the button can show whether that page was translated. onIconClick checks the
 * page and the script, bumps a request counter, shows a wait mark and evaluates the script. Its
 * reply is dropped when the counter has moved on. Otherwise the reply is stored against the tapped
 * address in two index-aligned lists, passed to updateTrans, and shown as a done or fail mark that
 * message 0 hides later. update() reads the same lists back for the page now shown, and
 * stopTrans() moves the counter so a pending reply is ignored.
 */
package com.mycompany.app.wview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The translate button: a tap starts the page translator in the page on screen. A mark on the
 * button tells how it went for a moment, and a translated page is drawn with a ring.
 */
public class WebTrnsView extends WebIconView
{
    /**
     * Callbacks run on the button's own events: onTransStart before the script is evaluated,
     * onControlShow and onControlHide from show and hide, and onControlUpdate only when the
     * translated flag actually flips.
     */
    public interface TransListener
    {
        void onTransStart();

        void onControlHide();

        void onControlShow();

        // The translated state of the page changed.
        void onControlUpdate();
    }

    /**
     * Null when the view was built from a context that is not an Activity; the finishing check in
     * onIconClick is then skipped.
     */
    public Activity activity;
    public Context context;
    // Message 0 hides the mark.
    public Handler handler;
    public TransListener listener;
    // The page last translated, and the mark under the icon.
    public WebView webView;
    public TextView textView;
    // The addresses translated from the button and the translator's reply for each.
    public List<String> transList;
    /**
     * Kept index-aligned with transList: every add and remove is made on both lists, so
     * resultList.get(i) is the raw reply for transList.get(i), which may be empty or the text
     * "null".
     */
    public List<String> resultList;
    /**
     * False until initView runs, so a tap before that does nothing, and a reply that arrives while
     * it is false is dropped.
     */
    public boolean isActive;

    /**
     * Each tap takes the next number and stopTrans also increments it. A reply is applied only if
     * its number is still the current one.
     */
    private int mRequest;
    /**
     * The last state given to updateTrans, kept only to tell whether the listener must hear of a
     * change.
     */
    private boolean mTranslated;

    public WebTrnsView(Context context)
    {
        super(context);
        this.context = context;
        if (context instanceof Activity)
        {
            activity = (Activity) context;
        }
        // Bound to the main looper whatever thread builds the view, so the hide message always
        // touches textView on the UI thread; every message is reported as handled.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                if (msg.what == 0 && textView != null)
                {
                    textView.setVisibility(View.GONE);
                }
                return true;
            }
        });
        transList = new ArrayList<>();
        resultList = new ArrayList<>();
    }

    public void initView()
    {
        setContentDescription(context.getString(R.string.quick_translate));
        setIcon(R.drawable.quick_ic_trans);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(0xFF1A73E8);
        textView.setVisibility(View.GONE);
        // -2 is WRAP_CONTENT for both sides; the mark sits at the bottom centre of the button.
        addView(textView, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        isActive = true;
        // update() runs after isActive is set and the mark exists, so the button's place, colour
        // and translated ring match the page from the start.
        update();
    }

    public void setTrnsListener(TransListener listener)
    {
        this.listener = listener;
    }

    @Override
    int getBackColor()
    {
        // A stored colour of 0 counts as unset and gives white.
        return PrefEditor.mIconColor != 0 ? PrefEditor.mIconColor : 0xFFFFFFFF;
    }

    @Override
    float getButtonAlpha()
    {
        return PrefEditor.mIconAlpha;
    }

    @Override
    void onIconClick()
    {
        if (!isActive || (activity != null && activity.isFinishing()))
        {
            return;
        }
        WebView page = findPage(getRootView());
        // The address is captured at tap time, so the reply is filed under the page that was
        // tapped even if it has navigated by the time the reply comes.
        final String url = page != null ? page.getUrl() : null;
        if (TextUtils.isEmpty(url) || "about:blank".equals(url))
        {
            MainUtil.showToast(context, R.string.blank_page);
            return;
        }
        String script = MainUtil.getEvalScript();
        if (TextUtils.isEmpty(script))
        {
            MainUtil.showToast(context, R.string.not_supported_page);
            return;
        }
        webView = page;
        // Example: two quick taps take requests 1 and 2; when the first reply arrives mRequest is
        // 2, so that reply is ignored and only the second is applied.
        final int request = ++mRequest;
        // The wait mark is not scheduled to hide; it stays until a reply replaces it or stopTrans
        // hides it.
        showMark(R.string.quick_trans_wait, false);
        if (listener != null)
        {
            listener.onTransStart();
        }
        page.evaluateJavascript(script, new ValueCallback<String>()
        {
            @Override
            public void onReceiveValue(String value)
            {
                if (!isActive || request != mRequest)
                {
                    return;
                }
                // A page that gives nothing back did not take the translator.
                boolean taken = !TextUtils.isEmpty(value) && !"null".equals(value);
                // Removing an earlier entry before appending keeps one entry per address, latest
                // last: with [a, b], translating a again gives [b, a].
                int index = transList.indexOf(url);
                if (index != -1)
                {
                    transList.remove(index);
                    resultList.remove(index);
                }
                transList.add(url);
                resultList.add(value);
                updateTrans(taken);
                showMark(taken ? R.string.quick_trans_done : R.string.quick_trans_fail, true);
            }
        });
    }

    /**
     * Any pending hide is cancelled first, so a timer left by an earlier mark cannot hide this one
     * early. Only the done and fail marks are hidden, 2000 ms after they are shown.
     */
    private void showMark(int resId, boolean hideLater)
    {
        if (textView == null)
        {
            return;
        }
        handler.removeMessages(0);
        textView.setText(resId);
        textView.setVisibility(View.VISIBLE);
        if (hideLater)
        {
            handler.sendEmptyMessageDelayed(0, 2000L);
        }
    }

    // A reply still to come is dropped.
    public void stopTrans()
    {
        // Moving the counter makes the callback of a script already running see a different number
        // and return without touching state.
        mRequest++;
        if (handler != null)
        {
            handler.removeMessages(0);
        }
        if (textView != null)
        {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the settings again: the button's place (on the page, away from a bottom bar, or in the
     * address bar at its end) and colour, and whether the page on screen was translated from it.
     */
    public void update()
    {
        // The button goes on the side away from the bar: with the bar at the bottom it is placed
        // at the top (start side on the page, end side in the bar), otherwise at the bottom.
        if (PrefAlbum.mTransPage)
        {
            setPlace((PrefAlbum.barBottom ? Gravity.TOP : Gravity.BOTTOM) | Gravity.START, dp(16), dp(96));
        }
        else
        {
            setPlace((PrefAlbum.barBottom ? Gravity.BOTTOM : Gravity.TOP) | Gravity.END, dp(8), 0);
        }
        updateColor();
        WebView page = findPage(getRootView());
        String url = page != null ? page.getUrl() : null;
        // Uses the same test as the reply callback. A page never translated from the button has no
        // entry, so the result is null and the button shows as not translated.
        int index = url != null ? transList.indexOf(url) : -1;
        String result = index != -1 ? resultList.get(index) : null;
        updateTrans(!TextUtils.isEmpty(result) && !"null".equals(result));
    }

    /**
     * The activated state and redraw are applied on every call, but the listener hears only a
     * change of state.
     */
    public void updateTrans(boolean translated)
    {
        if (mTranslated != translated)
        {
            mTranslated = translated;
            if (listener != null)
            {
                listener.onControlUpdate();
            }
        }
        setActivated(translated);
        invalidate();
    }

    public void updateColor()
    {
        applyColor();
    }

    public void show(boolean animate)
    {
        showIcon(animate);
        if (listener != null)
        {
            listener.onControlShow();
        }
    }

    public void hide(boolean animate)
    {
        hideIcon(animate);
        if (listener != null)
        {
            listener.onControlHide();
        }
    }
}
