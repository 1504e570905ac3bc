package com.mycompany.app.web;
import android.content.Context;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookLink;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyBehaviorTop;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public Context mContext;
    public Context mAppContext;
    public ListTask mListTask;
    public Handler mHandler;
    public boolean mIsIncognito;

    public String mPageUrl;
    public boolean isNightMode;
    public boolean isLoadEnabled;
    public boolean isClearHistory;
    public boolean hasLongPressImage;

    public DialogLoadEmg mLoadEmgDialog;

    public TabDragHelper mTabDragHelper;

    public int floatFlag;
    public int dragPosition;

    public boolean isPdfError;

    public boolean isRecovery;
    public String anchorUrl;
    public String anchorSrc;
    public String anchorTitle;

    public int scrollOffset;

    public MyBehaviorTop mBehaviorTop;

    /**
     * Runs on the main looper and holds the activity weakly. A queued message therefore neither
     * keeps a finished activity alive nor touches it after it is collected.
     */
    public static class AnchorHandler extends Handler {
        public final WeakReference<WebViewActivity> mWeakActivity;
        public String linkUrl, sourceUrl, title;

        public AnchorHandler(WebViewActivity activity, String linkUrl, String sourceUrl) {
            super(Looper.getMainLooper());
            mWeakActivity = new WeakReference<>(activity);
            this.linkUrl = linkUrl;
            this.sourceUrl = sourceUrl;
        }

        /**
         * Pulls an http URL out of a longer string. Empty or null input is returned as is.
         */
        public final String extractHttpUrl(String url) {
            if (TextUtils.isEmpty(url)) return url;
            final int INDEX_HTTP = url.indexOf("http");
            if (INDEX_HTTP > 0 && INDEX_HTTP + 4 < url.length()) {
                final int INDEX_STR = url.indexOf("\"", INDEX_HTTP + 4);
                if (INDEX_STR > INDEX_HTTP && INDEX_STR < url.length()) {
                    return url.substring(INDEX_HTTP, INDEX_STR);
                }
                return url.substring(INDEX_HTTP);
            }
            return url;
        }

        /**
         * True only for http(s) URLs whose extension is an archive type or that MainUtil treats as
         * a file URL.
         */
        public final boolean isArchiveUrl(String url) {
            if (!URLUtil.isNetworkUrl(url)) return false;
            if (Compress.isArchiveExt(MainUtil.getFileExt(url, false)))
                return true;
            return MainUtil.isFileUrl(url);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (mWeakActivity == null) return;
            WebViewActivity activity = mWeakActivity.get();
            if (activity == null) return;

            String url = null;
            String imageUrl = null;
            if (msg != null) {
                BaseBundle data = msg.getData();
                if (data != null) {
                    url = (String) data.get("url");
                    imageUrl = (String) data.get("src");
                    // The title is replaced only when the message carries data; otherwise the
                    // previous title is kept.
                    title = (String) data.get("title");

                    url = extractHttpUrl(url);
                    imageUrl = extractHttpUrl(imageUrl);

                    if (!TextUtils.isEmpty(title)) {
                        title = title.trim();
                    }
                }
            }

            // linkUrl, sourceUrl and title are fields of this handler, so values filled in here
            // stay for later messages. Only the empty side is filled, and never with a URL equal
            // to the other side.
            if (TextUtils.isEmpty(linkUrl) && !TextUtils.isEmpty(sourceUrl))
            {
                if (URLUtil.isNetworkUrl(url) && !url.equals(sourceUrl)) {
                    linkUrl = url;
                }
                else if (URLUtil.isNetworkUrl(imageUrl) && !imageUrl.equals(sourceUrl)) {
                    linkUrl = imageUrl;
                }
            }
            else if (!TextUtils.isEmpty(linkUrl) && TextUtils.isEmpty(sourceUrl))
            {
                if (URLUtil.isNetworkUrl(url) && !url.equals(linkUrl)) {
                    sourceUrl = url;
                }
                else if (URLUtil.isNetworkUrl(imageUrl) && !imageUrl.equals(linkUrl)) {
                    sourceUrl = imageUrl;
                }
            }
            else {
                if (isArchiveUrl(imageUrl))
                    sourceUrl = imageUrl;
                else if (isArchiveUrl(url))
                    sourceUrl = url;

                if (URLUtil.isNetworkUrl(url) && !url.equals(sourceUrl))
                    linkUrl = url;
                else if (URLUtil.isNetworkUrl(imageUrl) && !imageUrl.equals(sourceUrl))
                    linkUrl = imageUrl;
            }

            // a rejected source moves to the link when there is no link
            if (!TextUtils.isEmpty(sourceUrl) && WebClean.isInvalidSrc(sourceUrl)) {
                if (TextUtils.isEmpty(linkUrl)) linkUrl = sourceUrl;
                sourceUrl = null;
            }

            // While a long-pressed image is pending, the anchor is only recorded and nothing is
            // handled now.
            if (activity.hasLongPressImage) {
                activity.anchorUrl = linkUrl;
                activity.anchorSrc = sourceUrl;
                activity.anchorTitle = title;
                return;
            }

            String pageUrl = activity.mPageUrl;
            boolean delayed;
            final boolean FACEB, INSTA;
            if (TextUtils.isEmpty(pageUrl)) {
                delayed = FACEB = INSTA = false;
            } else {
                FACEB = pageUrl.endsWith("facebook.com");
                INSTA = pageUrl.endsWith("instagram.com");
                delayed = FACEB || INSTA;
            }

            String FINAL_LINK = linkUrl;
            String FINAL_SRC = sourceUrl;
            String FINAL_TITLE = title;

            if (delayed) {
                activity.anchorUrl = FINAL_LINK;
                activity.anchorSrc = FINAL_SRC;
                activity.anchorTitle = FINAL_TITLE;

                Handler handler = activity.mHandler;
                // Without the activity handler the anchor is only stored, and handleAnchor is
                // never called for this message.
                if (handler == null) return;
                // The runnable reads this handler's linkUrl, sourceUrl and title when it runs, not
                // the FINAL_ copies. A message that arrives within the 400 ms therefore replaces
                // what gets handled. The FINAL_ values only reach the activity's anchor fields.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mWeakActivity == null) return;
                        WebViewActivity activity = mWeakActivity.get();
                        if (activity == null) return;
                        if (!TextUtils.isEmpty(linkUrl) || !TextUtils.isEmpty(sourceUrl)) {
                            handleAnchor(activity, linkUrl, sourceUrl, title, true);
                        }
                    }
                }, 400L);
                return;
            }

            if (!TextUtils.isEmpty(linkUrl) || !TextUtils.isEmpty(sourceUrl)) {
                handleAnchor(activity, linkUrl, sourceUrl, title, true);
                return;
            }
        }
    }

    /**
     * Loads the _path column of six tables into the matching DataBook singletons. A list is read
     * only when its singleton list is null or empty. Loaded lists are reused, and an empty table
     * is queried again on every run.
     */
    public static class ListTask extends MyAsyncTask
    {
        public final WeakReference<WebViewActivity> mWeakActivity;

        public ListTask(WebViewActivity activity)
        {
            // Do not retain instance of the activity in an AsyncTask!
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public final Object doInBackground(Object[] params)
        {
            if (mWeakActivity == null) return null;
            final WebViewActivity activity = mWeakActivity.get();
            // Holding the activity only through a weak reference means the task stops early once
            // the activity is gone or the task is cancelled.
            if (activity == null || mCancelled) return null;

            // Ads Filter
            DataBookAds dataAds = DataBookAds.getInstance();
            boolean hasAds;
            try {
                List<String> list = dataAds.pathList;
                hasAds = list != null && !list.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasAds = false;
            }
            if (!hasAds) {
                List<String> pathList = new ArrayList<>();
                String[] cols = {"_path"};
                String pathStr;
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookAds.getInstance(activity.mContext).getWritableDatabase(),
                            "DbBookAds_table", cols, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int pathIdx = cursor.getColumnIndex("_path");
                        do {
                            pathStr = cursor.getString(pathIdx);
                            // Null and empty paths are skipped, so the list holds only non-empty
                            // strings.
                            if (!TextUtils.isEmpty(pathStr)) {
                                pathList.add(pathStr);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed outside the try so the cursor is released whether reading succeeded or
                // threw.
                if (cursor != null) {
                    cursor.close();
                }
                // A cancelled read is never published, so the singleton does not keep a partial
                // list and the next run loads it again. A query that throws still publishes
                // whatever rows were read before the exception.
                if (mCancelled) return null;
                // The new list replaces the old reference in one assignment instead of filling a
                // shared list in place.
                DataBookAds.getInstance().pathList = pathList;
            }

            // Popup Filter
            DataBookPop dataPop = DataBookPop.getInstance();
            boolean hasPop;
            try {
                List<String> list = dataPop.pathList;
                hasPop = list != null && !list.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasPop = false;
            }
            if (!hasPop) {
                List<String> pathList = new ArrayList<>();
                String[] cols = {"_path"};
                String pathStr;
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookPop.getInstance(activity.mContext).getWritableDatabase(),
                            "DbBookPop_table", cols, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int pathIdx = cursor.getColumnIndex("_path");
                        do {
                            pathStr = cursor.getString(pathIdx);
                            if (!TextUtils.isEmpty(pathStr)) {
                                pathList.add(pathStr);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mCancelled) return null;
                DataBookPop.getInstance().pathList = pathList;
            }

            // Link Filter
            DataBookLink dataLink = DataBookLink.getInstance();
            boolean hasLink;
            try {
                List<String> list = dataLink.pathList;
                hasLink = list != null && !list.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasLink = false;
            }
            if (!hasLink) {
                List<String> pathList = new ArrayList<>();
                String[] cols = {"_path"};
                String pathStr;
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookLink.getInstance(activity.mContext).getWritableDatabase(),
                            "DbBookLink_table", cols, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int pathIdx = cursor.getColumnIndex("_path");
                        do {
                            pathStr = cursor.getString(pathIdx);
                            if (!TextUtils.isEmpty(pathStr)) {
                                pathList.add(pathStr);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mCancelled) return null;
                DataBookLink.getInstance().pathList = pathList;
            }

            // Gesture Filter
            DataBookGesture dataGesture = DataBookGesture.getInstance();
            boolean hasGesture;
            try {
                List<String> list = dataGesture.pathList;
                hasGesture = list != null && !list.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasGesture = false;
            }
            if (!hasGesture) {
                List<String> pathList = new ArrayList<>();
                String[] cols = {"_path"};
                String pathStr;
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookGesture.getInstance(activity.mContext).getWritableDatabase(),
                            "DbBookGesture_table", cols, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int pathIdx = cursor.getColumnIndex("_path");
                        do {
                            pathStr = cursor.getString(pathIdx);
                            if (!TextUtils.isEmpty(pathStr)) {
                                pathList.add(pathStr);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mCancelled) return null;
                DataBookGesture.getInstance().pathList = pathList;
            }

            // Java Filter
            DataBookJava dataJava = DataBookJava.getInstance();
            boolean hasJava;
            try {
                List<String> list = dataJava.pathList;
                hasJava = list != null && !list.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasJava = false;
            }
            if (!hasJava) {
                List<String> pathList = new ArrayList<>();
                String[] cols = {"_path"};
                String pathStr;
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookJava.getInstance(activity.mContext).getWritableDatabase(),
                            "DbBookJava_table", cols, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int pathIdx = cursor.getColumnIndex("_path");
                        do {
                            pathStr = cursor.getString(pathIdx);
                            if (!TextUtils.isEmpty(pathStr)) {
                                pathList.add(pathStr);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mCancelled) return null;
                DataBookJava.getInstance().pathList = pathList;
            }

            // Trans Filter
            DataBookTrans dataTrans = DataBookTrans.getInstance();
            boolean hasTrans;
            try {
                List<String> list = dataTrans.pathList;
                hasTrans = list != null && !list.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                hasTrans = false;
            }
            if (!hasTrans) {
                List<String> pathList = new ArrayList<>();
                String[] cols = {"_path"};
                String pathStr;
                Cursor cursor = null;
                try {
                    cursor = DbUtil.query(DbBookTrans.getInstance(activity.mContext).getWritableDatabase(),
                            "DbBookTrans_table", cols, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int pathIdx = cursor.getColumnIndex("_path");
                        do {
                            pathStr = cursor.getString(pathIdx);
                            if (!TextUtils.isEmpty(pathStr)) {
                                pathList.add(pathStr);
                            }
                        } while (!mCancelled && cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mCancelled) return null;
                DataBookTrans.getInstance().pathList = pathList;
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result)
        {
            if (mWeakActivity == null) return;
            final WebViewActivity activity = mWeakActivity.get();
            if (activity == null) return;
            // Clearing mListTask before afterListTask marks the activity as having no task
            // running.
            activity.mListTask = null;
            afterListTask(activity);
        }

        @Override
        public final void onCancelled(Object result)
        {
            if (mWeakActivity == null) return;
            final WebViewActivity activity = mWeakActivity.get();
            if (activity == null) return;
            // The same two steps as after a normal finish, so a cancelled load still clears the
            // task and runs afterListTask.
            activity.mListTask = null;
            afterListTask(activity);
        }
    }
}
