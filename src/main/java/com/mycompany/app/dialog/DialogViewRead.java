/*
 * Shows a page's text as paragraph rows, reads them aloud, saves them and bookmarks the page.
 * loadText takes the text from the WebView's body, split on line breaks, or else fetches headings,
 * paragraphs and list items with Jsoup on a background thread and posts them back through
 * mHandler. setText replaces the rows and, with autoRead, starts reading at row 0. The speech
 * engine is created on first use and speaks one paragraph per utterance whose id is its position;
 * ReadProgress chains each finished one to the next on the main thread until the end or a stop.
 * dismiss shuts the engine down, closes the child dialogs, cast and ad, and nulls mContext and
 * mReadAdapter, which the loading and reading paths check first.
 */
package com.mycompany.app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.wview.WebCastView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bottom dialog that shows the text of a page as paragraphs in the reader font. The text of the
 * current page is read from the page itself; a quick access entry's page is fetched. The dialog
 * reads aloud, paragraph by paragraph with the paragraph shown (autoRead starts at once), opens
 * the speech settings, saves the text and adds the page to quick access, or for an entry opens
 * it. nightMode is the theme the dialog was drawn in; the browser calls updateTheme after
 * changing it. A loaded native ad sits under the text.
 */
public class DialogViewRead extends MyDialogBottom
{
    public interface DialogReadListener
    {
        void onQuickChanged();

        void onOpenUrl(String url);
    }

    /**
     * Both the max-order query and the insert in addToQuick use this table.
     */
    private static final String TABLE_QUICK = "DbBookQuick_table";

    public MainActivity mActivity;
    public Context mContext;
    public String mUrl;
    public String mTitle;
    public QuickAdapter.QuickItem mQuickItem;
    public boolean mAutoRead;
    public DialogReadListener mListener;
    /**
     * Captured from MainApp.darkMode at construction; updateTheme and setAdView read this field
     * rather than the global, so a caller must set it before calling updateTheme.
     */
    public boolean nightMode;
    public View mMainView;
    public TextView mTitleView;
    public TextView mReadView;
    public TextView mEmptyView;
    public RecyclerView mListView;
    public MainListView mCastFrame;
    public MainReadAdapter mReadAdapter;
    /**
     * Backs mReadAdapter; setText clears and refills it in place, so the adapter keeps the same
     * list.
     */
    public List<MainReadAdapter.ReadItem> mItems;
    public DialogSaveSource mSaveDialog;
    public DialogSetTts setTtsDialog;
    public TextToSpeech mTts;
    /**
     * True only after onInit reported SUCCESS; until then speech calls are skipped.
     */
    public boolean mTtsReady;
    /**
     * Whether a reading session runs; it picks the read button's action and decides in onDone
     * whether to go on.
     */
    public boolean mReading;
    /**
     * Jsoup results and utterance callbacks arrive off the main thread and are posted here before
     * they touch views.
     */
    public Handler mHandler;

    public DialogViewRead(MainActivity activity, WebView pageView, String url, String title,
                          QuickAdapter.QuickItem quickItem, boolean autoRead, MyAdNative adView,
                          DialogReadListener listener)
    {
        super(activity);
        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mTitle = title;
        mQuickItem = quickItem;
        mAutoRead = autoRead;
        mListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
        nightMode = MainApp.darkMode;
        mMainView = View.inflate(mContext, R.layout.dialog_view_read, null);
        mTitleView = mMainView.findViewById(R.id.title_view);
        mReadView = mMainView.findViewById(R.id.read_view);
        mEmptyView = mMainView.findViewById(R.id.empty_view);
        mListView = mMainView.findViewById(R.id.list_view);
        FrameLayout listFrame = mMainView.findViewById(R.id.list_frame);
        TextView quickView = mMainView.findViewById(R.id.quick_view);
        mTitleView.setText(TextUtils.isEmpty(title) ? url : title);
        ViewGroup.LayoutParams params = listFrame.getLayoutParams();
        // The text area is fixed at 65% of the screen height, e.g. 1300 px on a 2000 px screen.
        params.height = Math.round(mContext.getResources().getDisplayMetrics().heightPixels * 0.65f);
        listFrame.setLayoutParams(params);
        // Overlay in the list frame that holds the cast views passed through setCastViews.
        mCastFrame = new MainListView(mContext, new MainListView.ListViewConfig());
        listFrame.addView(mCastFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Typeface typeface = null;
        // A custom typeface loads only when the font option is on and a path is set; otherwise
        // null goes to the adapter.
        if (PrefRead.sUseFont && !TextUtils.isEmpty(PrefRead.sFontPath)) {
            typeface = MainUtil.loadTypeface(mContext, MainUtil.getFontPath(mContext));
        }
        mItems = new ArrayList<>();
        mReadAdapter = new MainReadAdapter(mContext, mItems, typeface);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.setAdapter(mReadAdapter);

        mReadView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mReading) {
                    stopReading();
                } else {
                    // Resumes at the highlighted paragraph; mReadPos is negative when none is set,
                    // so Math.max starts at row 0.
                    startReading(Math.max(0, mReadAdapter.mReadPos));
                }
            }
        });
        mMainView.findViewById(R.id.tts_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTtsDialog();
            }
        });
        mMainView.findViewById(R.id.save_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSaveDialog();
            }
        });
        // An entry of quick access is opened from here; any other page can be added to it.
        quickView.setText(quickItem != null ? R.string.open : R.string.dlg2_add_quick);
        quickView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mQuickItem != null) {
                    DialogReadListener readListener = mListener;
                    if (readListener != null) {
                        readListener.onOpenUrl(mUrl);
                    }
                } else {
                    addToQuick();
                }
            }
        });
        setAdView(adView);
        updateTheme();
        loadText(pageView);
        setContentView(mMainView);
    }

    private void loadText(WebView pageView)
    {
        if (mQuickItem == null && pageView != null) {
            // The script yields the body's innerText or an empty string; evaluateJavascript
            // delivers it JSON-encoded, hence unescapeJs, and calls back on the UI thread.
            pageView.evaluateJavascript("document.body?document.body.innerText:''", new ValueCallback<String>()
            {
                @Override
                public void onReceiveValue(String value)
                {
                    setText(splitText(MainUtil.unescapeJs(value)));
                }
            });
            return;
        }
        final String url = mUrl;
        // The fetch runs off the main thread; if it fails, texts stays empty and the dialog shows
        // the empty message.
        new Thread()
        {
            @Override
            public void run()
            {
                List<String> texts = new ArrayList<>();
                try {
                    Document doc = Jsoup.connect(url).get();
                    // Matches come in document order, so nested matches, such as a p inside an li,
                    // each add a row.
                    for (Element element : doc.select("h1, h2, h3, p, li")) {
                        String text = element.text().trim();
                        if (!text.isEmpty()) {
                            texts.add(text);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<String> result = texts;
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // setText touches the adapter and views, so it runs here on the main
                        // looper.
                        setText(result);
                    }
                });
            }
        }.start();
    }

    /**
     * Example: "A\n\n  B \n" gives ["A", "B"]; runs of line breaks and blank lines add no rows.
     */
    private static List<String> splitText(String text)
    {
        List<String> texts = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return texts;
        }
        for (String line : text.split("\\n+")) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                texts.add(trimmed);
            }
        }
        return texts;
    }

    private void setText(List<String> texts)
    {
        // mReadAdapter is null after dismiss, so text that arrives late is dropped.
        if (mReadAdapter == null) {
            return;
        }
        mItems.clear();
        for (String text : texts) {
            MainReadAdapter.ReadItem item = new MainReadAdapter.ReadItem();
            item.text = text;
            mItems.add(item);
        }
        mReadAdapter.refreshAll();
        mEmptyView.setText(R.string.empty);
        mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        // Auto reading starts again from row 0 whenever text arrives.
        if (mAutoRead && !mItems.isEmpty()) {
            startReading(0);
        }
    }

    private String getAllText()
    {
        // Paragraphs are separated by a blank line, and one also follows the last.
        StringBuilder sb = new StringBuilder();
        for (MainReadAdapter.ReadItem item : mItems) {
            sb.append(item.text).append("\n\n");
        }
        return sb.toString();
    }

    //--------------------------------------------------------------------------------------------
    // Reading aloud: one utterance per paragraph, the next one started when the last is done.

    private void startReading(final int position)
    {
        // Does nothing after dismiss or when there is no text.
        if (mContext == null || mItems.isEmpty()) {
            return;
        }
        // The first call only creates the engine and returns; onInit calls startReading again with
        // the same position once the engine is ready.
        if (mTts == null) {
            mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener()
            {
                @Override
                public void onInit(int status)
                {
                    // dismiss nulls mTts, so an onInit that arrives after it does nothing.
                    if (mContext == null || mTts == null) {
                        return;
                    }
                    mTtsReady = status == TextToSpeech.SUCCESS;
                    if (!mTtsReady) {
                        MainUtil.showToast(mContext, R.string.not_supported);
                        return;
                    }
                    mTts.setOnUtteranceProgressListener(new ReadProgress());
                    startReading(position);
                }
            });
            return;
        }
        // After a failed init mTts stays set with mTtsReady false, so later taps return here
        // without trying again.
        if (!mTtsReady) {
            return;
        }
        // Locale, rate and pitch are read from PrefTts on every start, so changed settings apply
        // to the next session.
        if (!TextUtils.isEmpty(PrefTts.ttsLocale)) {
            mTts.setLanguage(Locale.forLanguageTag(PrefTts.ttsLocale));
        }
        mTts.setSpeechRate(PrefTts.speechRate);
        mTts.setPitch(PrefTts.speechPitch);
        mReading = true;
        mReadView.setText(R.string.dlg2_stop);
        speakAt(position);
    }

    /**
     * Moves the highlight: the old and new rows redraw and the list scrolls. QUEUE_FLUSH drops
     * anything still queued, and the utterance id is the position as a decimal string, which
     * onDone parses back.
     */
    private void speakAt(int position)
    {
        // Past the last paragraph, reading ends.
        if (mReadAdapter == null || position >= mItems.size()) {
            stopReading();
            return;
        }
        int old = mReadAdapter.mReadPos;
        mReadAdapter.mReadPos = position;
        if (old >= 0) {
            mReadAdapter.notifyItemChanged(old);
        }
        mReadAdapter.notifyItemChanged(position);
        mListView.scrollToPosition(position);
        mTts.speak(mItems.get(position).text, TextToSpeech.QUEUE_FLUSH, null, Integer.toString(position));
    }

    /**
     * Resets the button label and the adapter's read state; it may run when nothing is reading.
     */
    private void stopReading()
    {
        mReading = false;
        if (mTts != null && mTtsReady) {
            mTts.stop();
        }
        if (mReadAdapter != null) {
            mReadAdapter.stopRead();
        }
        if (mReadView != null) {
            mReadView.setText(R.string.dlg2_read_aloud);
        }
    }

    /**
     * Utterance callbacks may come on a background thread, so each one posts its work to mHandler.
     */
    private class ReadProgress extends UtteranceProgressListener
    {
        @Override
        public void onStart(String utteranceId)
        {
        }

        @Override
        public void onDone(final String utteranceId)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A paused browser stops the reader through the adapter; then nothing follows.
                    if (!mReading || mReadAdapter == null || mReadAdapter.mReadPos < 0) {
                        stopReading();
                        return;
                    }
                    // Example: id "3" done calls speakAt(4); with four rows, speakAt stops
                    // reading.
                    speakAt(Integer.parseInt(utteranceId) + 1);
                }
            });
        }

        @Override
        public void onError(String utteranceId)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    stopReading();
                }
            });
        }
    }

    //--------------------------------------------------------------------------------------------

    private void showTtsDialog()
    {
        // One speech settings dialog at a time; its dismiss listener clears the field.
        if (setTtsDialog != null || mActivity == null) {
            return;
        }
        setTtsDialog = new DialogSetTts(mActivity, new DialogSetFull.DialogApplyListener()
        {
            @Override
            public void onApply()
            {
                // Rate and pitch apply at once to a ready engine; the locale is set at the next
                // startReading.
                if (mTts != null && mTtsReady) {
                    mTts.setSpeechRate(PrefTts.speechRate);
                    mTts.setPitch(PrefTts.speechPitch);
                }
            }
        });
        setTtsDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                setTtsDialog = null;
            }
        });
        setTtsDialog.show();
    }

    private void showSaveDialog()
    {
        if (mSaveDialog != null || mActivity == null) {
            return;
        }
        if (mItems.isEmpty()) {
            MainUtil.showToast(mContext, R.string.save_empty);
            return;
        }
        // Characters not allowed in file names become underscores, e.g. "a/b:c" saves as
        // "a_b_c.txt"; a missing title gives "text.txt".
        String name = TextUtils.isEmpty(mTitle) ? "text" : mTitle.replaceAll("[\\\\/:*?\"<>|]", "_");
        mSaveDialog = new DialogSaveSource(mActivity, name + ".txt", getAllText());
        mSaveDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                mSaveDialog = null;
            }
        });
        mSaveDialog.show();
    }

    // Stores the page as the last quick access entry of the top folder.
    private void addToQuick()
    {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // A path already stored is reported as added and not inserted twice.
        if (DbBookQuick.hasPath(mContext, mUrl)) {
            MainUtil.showToast(mContext, R.string.added);
            return;
        }
        // The next order is taken only among top-level rows (_parent 0) of the same secret mode.
        String secret = PrefSync.secretMode ? "1" : "0";
        int order = 0;
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(DbBookQuick.getInstance(mContext).getWritableDatabase(), TABLE_QUICK,
                    new String[]{"MAX(_order)"}, "_parent=? AND _secret=?", new String[]{"0", secret}, null);
            // With no such rows MAX is NULL and order stays 0; with a max of 4 it is 5. A query
            // error also leaves 0.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                order = cursor.getInt(0) + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("_secret", PrefSync.secretMode ? 1 : 0);
        values.put("_isdir", 0);
        values.put("_parent", 0);
        values.put("_order", order);
        values.put("_path", mUrl);
        values.put("_title", TextUtils.isEmpty(mTitle) ? mUrl : mTitle);
        long id = DbUtil.insert(DbBookQuick.getInstance(mContext).getWritableDatabase(), TABLE_QUICK, values);
        // A negative id is shown as failure, and only a successful insert tells the listener.
        MainUtil.showToast(mContext, id < 0 ? R.string.fail : R.string.added);
        if (id >= 0 && mListener != null) {
            mListener.onQuickChanged();
        }
    }

    //--------------------------------------------------------------------------------------------

    // Places a loaded ad under the text.
    private void setAdView(MyAdNative adView)
    {
        if (adView == null || !adView.isLoaded()) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        FrameLayout adFrame = mMainView.findViewById(R.id.ad_frame);
        adView.setDarkMode(nightMode);
        adView.setVisibility(View.VISIBLE);
        adFrame.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adFrame.setVisibility(View.VISIBLE);
    }

    // Colours of the dialog's own views for nightMode.
    public void updateTheme()
    {
        if (mMainView == null) {
            return;
        }
        // Text and background colours follow nightMode; refreshAll then redraws the paragraph
        // rows.
        int textColor = nightMode ? 0xFFFAFAFA : 0xFF202020;
        mMainView.setBackgroundColor(nightMode ? 0xFF212121 : 0xFFFFFFFF);
        mTitleView.setTextColor(textColor);
        mEmptyView.setTextColor(textColor);
        int[] buttons = {R.id.read_view, R.id.tts_view, R.id.save_view, R.id.quick_view};
        for (int id : buttons) {
            ((TextView) mMainView.findViewById(id)).setTextColor(textColor);
        }
        if (mReadAdapter != null) {
            mReadAdapter.refreshAll();
        }
    }

    public void setCastViews(WebCastView castView, MediaRouteButton routeButton, View castBar)
    {
        if (mCastFrame != null) {
            mCastFrame.setCastViews(castView, routeButton, castBar);
        }
    }

    public void clearCast()
    {
        if (mCastFrame != null) {
            mCastFrame.clearCast();
        }
    }

    @Override
    public void dismiss()
    {
        if (mContext == null) {
            return;
        }
        // mReading is cleared first, so an onDone already posted stops instead of speaking on;
        // shutdown releases the engine and mContext is nulled last, before super.dismiss.
        mReading = false;
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
        }
        if (setTtsDialog != null) {
            setTtsDialog.dismiss();
            setTtsDialog = null;
        }
        if (mSaveDialog != null) {
            mSaveDialog.dismiss();
            mSaveDialog = null;
        }
        clearCast();
        View adFrame = mMainView.findViewById(R.id.ad_frame);
        if (adFrame instanceof ViewGroup) {
            ((ViewGroup) adFrame).removeAllViews();
        }
        mReadAdapter = null;
        mListener = null;
        mActivity = null;
        mContext = null;
        super.dismiss();
    }
}
