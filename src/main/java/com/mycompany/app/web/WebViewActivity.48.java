package com.mycompany.app.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowses.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyBehaviorTop;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Hosts the web view together with the cast listeners, the intro pager and the JavaScript bridge
 * that builds the video list.
 */
public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.APP_VERSION;
    public Context context;
    public CastSession castSession;
    public KeyHelper keyHelper;
    public Handler handler;

    public WebNestView nestView;
    public String currentUrl;
    public int bookmarkStatus;

    public DialogSetTrans transDialog;
    public boolean guideShown;
    public boolean hasTabOpen;

    public boolean isFullscreen;

    public MyBehaviorTop behaviorTop;
    public int scrollOffset;

    public String lastQuery;
    public String currentQuery;

    public int dialogType;
    public DialogUrlLink urlLinkDialog;

    public boolean isNightMode;
    public boolean isDesktopMode;

    /**
     * Refreshes the mini control while any cast device is reachable; once none are, releases both
     * the cast state and the local cast instance.
     */
    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int state) {
            if (state != CastState.NO_DEVICES_AVAILABLE) {
                updateCastMiniControl();
            } else {
                releaseCast();
                CastLocal.getInstance().release();
            }
        }
    }

    /**
     * Only h and onSessionResumed store a session, and f is the only callback that clears it; the
     * other callbacks leave the held session as it is.
     */
    public class MySessionListener implements SessionManagerListener
    {
        @Override
        public final void d(Session session, int reason) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public final void e(Session session, String sessionId) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public final void f(Session session, int error) {
            CastSession castSession = (CastSession) session;
            // Clears the field only when the reported session is the one currently held, so a
            // later session is not dropped.
            if (WebViewActivity.this.castSession == castSession) {
                WebViewActivity.this.castSession = null;
            }
        }

        @Override
        public final void h(Session session, String sessionId) {
            CastSession castSession = (CastSession) session;
            WebViewActivity.this.castSession = castSession;
            updateCastMiniControl();
        }

        @Override
        public final void j(Session session, int reason) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public final void onSessionResumed(Session session, boolean wasSuspended) {
            CastSession castSession = (CastSession) session;
            WebViewActivity.this.castSession = castSession;
            updateCastMiniControl();
        }

        @Override
        public final void m(Session session, int error) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public final void n(Session session) {
            CastSession castSession = (CastSession) session;
        }

        @Override
        public final void o(Session session) {
            CastSession castSession = (CastSession) session;
        }
    }

    /**
     * The page count is fixed at four, one intro image per page.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        public int height;

        public ViewPagerAdapter(int height) {
            this.height = height;
        }

        @Override
        public final int getCount() {
            return 4;
        }

        @Override
        public final void a(Object obj) { }

        @Override
        public final boolean isViewFromObject(@NonNull View view, @NonNull Object obj) { return view.equals(obj); }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup container, int position) {
            int resId;
            if (position == 0) {
                resId = R.drawable.splash_intro_1;
            } else if (position == 1) {
                resId = R.drawable.splash_intro_2;
            } else if (position == 2) {
                resId = R.drawable.splash_intro_3;
            } else {
                resId = R.drawable.splash_intro_4;
            }

            // Full width less the side margins, with the fixed height from the constructor,
            // centred vertically in the page.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            lp.rightMargin = MainApp.PADDING_SIDE;
            lp.leftMargin = MainApp.PADDING_SIDE;
            lp.gravity = Gravity.CENTER_VERTICAL;

            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.addView(imageView, lp);
            // The -1, -1 arguments make the page match the container in both directions.
            container.addView(frameLayout, -1, -1);

            GlideApp.with(WebViewActivity.this).load(resId).into(imageView);
            // The returned frame is the view added above, which is what makes the view.equals(obj)
            // check in isViewFromObject match.
            return frameLayout;
        }
    }

    public static class FaceItem
    {
        public String url;
        public String label;
        public String audioUrl;
        public int quality;
        public boolean checked;

        public FaceItem(String url, String label, int quality, boolean checked) {
            this.url = url;
            this.label = label;
            this.quality = quality;
            this.checked = checked;
        }
    }

    /**
     * Orders null items last, then unchecked items before checked ones, then by ascending quality;
     * for example unchecked 360 and 720 come before a checked 480.
     */
    public static class SortFace implements Comparator
    {
        @Override
        public final int compare(Object obj1, Object obj2) {
            FaceItem fItem1 = (FaceItem) obj1;
            FaceItem fItem2 = (FaceItem) obj2;
            if (fItem1 == null && fItem2 == null) return 0;
            if (fItem1 == null) return 1;
            if (fItem2 == null) return -1;
            if (!fItem1.checked && fItem2.checked) return -1;
            if (fItem1.checked && !fItem2.checked) return 1;
            if (fItem1.quality < fItem2.quality) return -1;
            if (fItem1.quality > fItem2.quality) return 1;
            return 0;
        }
    }

    public class WebAppInterface {
        // Reads the DASH manifest from the page's JSON and builds the list of mp4 streams
        @JavascriptInterface
        public void onWatchDet(String query) {
            // lastQuery doubles as a busy flag: a new query is ignored while one is being parsed,
            // and the flag is cleared when the worker thread finishes.
            if (TextUtils.isEmpty(query) || !TextUtils.isEmpty(lastQuery)) return;
            lastQuery = query;
            new Thread() {
                @Override
                public void run() {
                    String watchQuery = lastQuery;
                    if (nestView != null && !TextUtils.isEmpty(watchQuery)) {
                        String dash;
                        try {
                            JsonObject object = JsonParser.parseString(watchQuery).getAsJsonObject();
                            JsonElement element = object.get("dash_manifest");
                            if (element != null) {
                                dash = element.getAsString();
                            } else {
                                dash = null;
                            }
                        } catch (Exception e) {
                            dash = null;
                            e.printStackTrace();
                        }
                        List<FaceItem> list = null;
                        if (!TextUtils.isEmpty(dash)) {
                            Element doc = null;
                            try {
                                // currentUrl is passed as the base URI for resolving relative URLs
                                // in the manifest.
                                doc = Jsoup.parse(dash, currentUrl, Parser.xmlParser());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (doc != null) {
                                String audioUrl = null;
                                try {
                                    // The substring match selects both video/mp4 and audio/mp4
                                    // entries.
                                    Elements node = doc.select("[mimeType*='mp4']");
                                    if (node != null && node.size() != 0) {
                                        Iterator it = node.iterator();
                                        while (it.hasNext()) {
                                            Element item = (Element) it.next();
                                            if (item == null) continue;
                                            Elements set = item.children();
                                            if (set != null && set.size() != 0) {
                                                boolean isAudio = "audio/mp4".equals(item.attr("mimeType"));
                                                String label = null;
                                                int height = 0;
                                                if (!isAudio) {
                                                    label = item.attr("FBQualityLabel");
                                                    // A label needs at least two characters so that
                                                    // dropping its last character still leaves a number.
                                                    if (TextUtils.isEmpty(label) || label.length() < 2) continue;
                                                    // Strips the trailing unit character, so "720p"
                                                    // gives a quality of 720.
                                                    height = MainUtil.parseInt(label.substring(0, label.length() - 1));
                                                }
                                                Iterator it2 = set.iterator();
                                                while (it2.hasNext()) {
                                                    Element elem = (Element) it2.next();
                                                    if (elem == null) continue;
                                                    boolean isBaseUrl = "BaseURL".equals(elem.tagName());
                                                    if (isBaseUrl) {
                                                        String url = elem.html();
                                                        if (TextUtils.isEmpty(url)) continue;
                                                        // The element text keeps entities escaped, and this
                                                        // removes every "amp;", turning "a=1&amp;b=2" into
                                                        // "a=1&b=2".
                                                        url = url.replaceAll("amp;", "");
                                                        if (TextUtils.isEmpty(url)) continue;
                                                        if (isAudio) {
                                                            audioUrl = url;
                                                            // Only the first BaseURL of an entry is used; a
                                                            // later audio entry overwrites the earlier audio
                                                            // URL.
                                                            break;
                                                        } else {
                                                            if (list == null) {
                                                                list = new ArrayList<>();
                                                            }
                                                            // Every video item starts out checked and stays
                                                            // checked unless an audio URL is attached below.
                                                            FaceItem fItem = new FaceItem(url, label, height, true);
                                                            list.add(fItem);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Audio is attached only when there is at least one video item and
                                // an audio URL; attaching it also unchecks the item, which moves
                                // it ahead of checked items in the sort.
                                if (list != null && !list.isEmpty() && !TextUtils.isEmpty(audioUrl)) {
                                    for (FaceItem fItem : list) {
                                        if (fItem == null) continue;
                                        if (fItem.checked) {
                                            fItem.checked = false;
                                            fItem.audioUrl = audioUrl;
                                        }
                                    }
                                }
                            }
                        }
                        if (list != null && !list.isEmpty()) {
                            MainUtil.sortList(list, new SortFace());
                            if (nestView != null) {
                                nestView.setWatchList(list);
                            }
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                            }
                        }
                    }
                    // Runs on every path through the thread, releasing the guard for the next
                    // query.
                    lastQuery = null;
                }
            }.start();
        }
    }

    public static class PopItem {
        public String title;

        public String url;

        public int type;
    }
}
