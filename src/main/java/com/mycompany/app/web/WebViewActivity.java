package com.mycompany.app.web;

import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintJob;
import android.speech.tts.TextToSpeech;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebHandView;
import com.mycompany.app.wview.WebManaView;
import com.mycompany.app.wview.WebNewsView;
import com.mycompany.app.wview.WebPassView;
import com.mycompany.app.wview.WebTrnsView;
import com.mycompany.app.wview.WebTtsView;
import com.mycompany.app.wview.WebZoomView;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser activity. All state sits in public, mutable fields, so code outside this class can
 * read or change any of them; check every use before you give a field a new meaning.
 */
public class WebViewActivity extends MainActivity {

    /**
     * Holder for one selectable media entry: a url, its display label, an integer quality and a
     * checked state.
     */
    public static class FaceItem {
        public String audioUrl;
        public String url;
        public String label;
        public int quality;
        public boolean checked;

        /**
         * audioUrl is not set here and stays null until assigned separately, so readers must
         * accept a null audio url.
         */
        public FaceItem(String url, String label, int quality, boolean checked) {
            this.url = url;
            this.label = label;
            this.quality = quality;
            this.checked = checked;
        }
    }

    /**
     * Follows the Cast framework's device state. Every state except NO_DEVICES_AVAILABLE refreshes
     * the mini control. The disconnected and connecting states also trigger a refresh, not only
     * the connected one.
     */
    public class MyStateListener implements CastStateListener {
        @Override
        public final void onCastStateChanged(int state) {
            // When no device is left, the remote cast is released first and then the local
            // CastLocal singleton is stopped. This leaves nothing playing on either side.
            if (state != CastState.NO_DEVICES_AVAILABLE) {
                updateCastMiniControl();
            } else {
                releaseCast();
                CastLocal.getInstance().stop();
            }
        }
    }

    /**
     * Has no constructor, so type is 0 and url and title are null until the caller fills them in.
     */
    public static class PopItem {
        public int type;
        public String url;
        public String title;
    }

    /**
     * Both constants hold MainApp.APP_VERSION, so reading either one gives the same number.
     */
    public static final int appVersion = MainApp.APP_VERSION;
    public static final int appVersionAlias = WebViewActivity.appVersion;
    public Context context;
    public MyIconView iconView1;
    public MyScrollBar scrollBar;
    public int number1;
    public PopupMenu popupMenu1;
    public DialogOpenType openTypeDialog;
    public DialogViewRead viewReadDialog;
    public boolean flag1;
    public boolean flag2;
    public TextView textView1;
    public int number2;
    public boolean flag3;
    public MyEditAuto editAuto;
    public int number3;
    public int number4;
    public PopupMenu popupMenu2;
    public DialogPopupMenu popupMenuDialog;
    public WebReadTask readTask;
    public boolean flag4;
    public String text1;
    public ValueAnimator animator1;
    public int number5;
    public boolean flag5;
    public int number6;
    public WebLoadView loadView;
    public int number7;
    public PopupMenu popupMenu3;
    public String text2;
    public DialogViewSrc viewSrcDialog;
    public int number8;
    public ArrayList arrayList1;
    public ValueAnimator animator2;
    public String text3;
    public MyFadeRelative fadeRelative;
    public int number9;
    public WebEmgLoad emgLoad;
    public boolean flag6;
    public DialogNewsSearch newsSearchDialog;
    public boolean flag7;
    public DialogSetPrivacy setPrivacyDialog;
    public boolean flag8;
    public String text4;
    public int number10;
    public String text5;
    public ViewPager viewPager;
    public MyAddrView addrView1;
    public WebHmgLoad hmgLoad;
    public boolean flag9;
    public PopupMenu popupMenu4;
    public DialogWebView webViewDialog;
    public DialogSetVpn setVpnDialog;
    /**
     * PictureInPictureParams.Builder exists only on API 26 and later, so build it only on those
     * versions.
     */
    public PictureInPictureParams.Builder pipBuilder;
    public String text6;
    public int number11;
    public String text7;
    public MyButtonImage buttonImage1;
    public MyIconView iconView2;
    public WebBmgLoad bmgLoad;
    public boolean flag10;
    public MyFadeFrame fadeFrame1;
    public String text8;
    public DialogSetCookie setCookieDialog;
    public boolean flag11;
    public String text9;
    public boolean flag12;
    public String text10;
    public MyButtonImage buttonImage2;
    public MyIconView iconView3;
    public QuickSearch quickSearch;
    public boolean flag13;
    public MyFadeFrame fadeFrame2;
    public DialogAllowPopup allowPopupDialog;
    public DialogSetScrFil setScrFilDialog;
    public boolean flag14;
    public String text11;
    public String text12;
    public String text13;
    public TextView textView2;
    public MyIconView iconView4;
    public View view1;
    public int number12;
    public MyFadeFrame fadeFrame3;
    public DialogBlockLink blockLinkDialog;
    public MyDialogBottom bottomDialog1;
    public boolean flag15;
    public WebPassView passView;
    public String text14;
    public String text15;
    public View view2;
    public MyIconView iconView5;
    public QuickControl quickControl;
    public boolean flag16;
    public MyDialogBottom bottomDialog2;
    public DialogBlockImage blockImageDialog;
    public DialogWebCerti webCertiDialog;
    public boolean flag17;
    public PopupMenu popupMenu5;
    public WebView webView;
    public String text16;
    public View view3;
    public EditText editText;
    public QuickSchEdit quickSchEdit;
    public int number13;
    public DialogEditText editTextDialog;
    public MyDialogBottom bottomDialog3;
    public boolean flag18;
    public boolean flag19;
    public String text17;
    public String text18;
    public String text19;
    public View view4;
    public MyTextFast textFast;
    public boolean flag20;
    public int number14;
    public DialogWebBookEdit webBookEditDialog;
    /**
     * A JsResult from the WebView must be confirmed or cancelled exactly once. Until then the
     * page's script stays blocked on its alert or confirm dialog.
     */
    public JsResult jsResult;
    public boolean flag21;
    public String text20;
    public boolean flag22;
    public WebNestView nestView2;
    public String text21;
    public View view5;
    public boolean flag23;
    public MyDialogBottom bottomDialog4;
    public int number15;
    public DialogWebBookList webBookListDialog;
    public MyDialogBottom bottomDialog5;
    public String currentUrl;
    public boolean flag24;
    /**
     * A TextToSpeech instance keeps its engine bound until shutdown() is called on it.
     */
    public TextToSpeech tts;
    public boolean flag25;
    public MyGLView glView;
    public int number16;
    public DialogQuickEdit quickEditDialog;
    public int number17;
    public DialogListBook listBookDialog;
    /**
     * Same rule as jsResult: confirm or cancel exactly once, or the page's prompt() never returns.
     */
    public JsPromptResult jsPromptResult;
    public String pageUrl;
    public MyCoverView coverView1;
    public boolean flag26;
    public int number18;
    public boolean flag27;
    public long long1;
    public WebSearchAdapter searchAdapter;
    public QuickSubView quickSubView;
    public int number19;
    public DialogEditShort editShortDialog;
    public DialogEditAuth editAuthDialog;
    public String text22;
    public EventReceiver eventReceiver;
    public boolean flag28;
    public int number20;
    public String text23;
    public boolean flag29;
    public SearchTask searchTask;
    public MyDialogBottom bottomDialog6;
    public boolean flag30;
    public DialogUrlLink urlLinkDialog;
    public MyDialogBottom bottomDialog7;
    public List<String> stringList1;
    public ListTask listTask;
    public String text24;
    public long long2;
    public boolean flag31;
    public boolean flag32;
    public MyProgressBar progressBar;
    public DialogTabEdit tabEditDialog;
    public int number21;
    public MyDialogBottom bottomDialog8;
    public DialogPassInfo passInfoDialog;
    public String text25;
    public int number22;
    public float float1;
    public String text26;
    public ArrayList arrayList2;
    public boolean flag33;
    public WebNestFrame nestFrame1;
    public boolean flag34;
    public int number23;
    public MyDialogBottom bottomDialog9;
    /**
     * A WebView PermissionRequest stays pending until grant() or deny() is called on it.
     */
    public PermissionRequest permissionRequest;
    public String text27;
    public int number24;
    public float float2;
    public Bitmap bitmap;
    public int number25;
    public boolean flag35;
    public WebNestView nestView;
    public MyButtonImage buttonImage3;
    public int number26;
    public DialogDownUrl downUrlDialog;
    public String text28;
    public boolean flag36;
    public int number27;
    public String text29;
    public boolean flag37;
    public String text30;
    public int[] intArray1;
    public boolean flag38;
    public boolean flag39;
    public boolean flag40;
    public String text31;
    /**
     * Calling invoke() on this callback answers the page's geolocation request. Until that happens
     * the page gets no answer.
     */
    public GeolocationPermissions.Callback geoCallback;
    public String text32;
    public boolean flag41;
    public boolean flag42;
    public int number28;
    public String text33;
    public int[] intArray2;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public int number29;
    public DialogSetDown setDownDialog;
    public int number30;
    public String text34;
    public boolean flag43;
    public WebTtsView ttsView;
    public String text35;
    public boolean flag44;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public MyScrollNavi scrollNavi1;
    public boolean flag45;
    public MyDialogBottom bottomDialog10;
    public int number31;
    public boolean flag46;
    public float float3;
    public WebZoomView zoomView;
    public boolean flag47;
    public long long3;
    public boolean flag48;
    public int number32;
    public MyScrollNavi scrollNavi2;
    public int number33;
    public SettingListAdapter settingListAdapter;
    public DialogWebSelect webSelectDialog;
    public boolean flag49;
    public float float4;
    public WebFltView fltView1;
    public String text36;
    public String text37;
    public boolean flag50;
    public WebNestFrame nestFrame2;
    public MyGesNoti gesNoti;
    public int number34;
    public MyCoverView coverView2;
    public DialogMenuMain menuMainDialog;
    public boolean flag51;
    public boolean flag52;
    public WebFltView fltView2;
    public boolean flag53;
    public Bundle bundle;
    public boolean flag54;
    public boolean flag55;
    public int number35;
    public int number36;
    public int number37;
    public DialogMenuList menuListDialog;
    public boolean flag56;
    public boolean flag57;
    public WebFltView fltView3;
    public boolean flag58;
    public List<View> viewList;
    public boolean flag59;
    public int number38;
    public String text38;
    public int number39;
    public int number40;
    public View view6;
    public String text39;
    public boolean flag60;
    public WebManaView manaView;
    public String text40;
    public boolean flag61;
    public WebNestFrame nestFrame3;
    public String text41;
    public int number41;
    public DialogCapture captureDialog;
    public boolean flag62;
    public boolean flag63;
    public float[] floatArray1;
    public WebNewsView newsView;
    public String text42;
    public boolean isShortcutPage;
    public boolean flag64;
    public String text43;
    public int number42;
    public DialogDownPage downPageDialog;
    public boolean flag65;
    public String text44;
    public float[] floatArray2;
    public boolean flag66;
    public String text45;
    public boolean flag67;
    public FrameLayout frameLayout1;
    public boolean flag68;
    public int number43;
    public DialogPrintPage printPageDialog;
    public boolean flag69;
    public boolean flag70;
    public boolean flag71;
    public Runnable runnable;
    public String text46;
    public boolean flag72;
    public RecyclerView recyclerView;
    public boolean flag73;
    public int number44;
    public DialogSetTrans setTransDialog;
    public DialogAdNative adNativeDialog;
    public int number45;
    public float float5;
    public boolean flag74;
    public PopItem popItem;
    public boolean flag75;
    public MyButtonImage buttonImage4;
    public int number46;
    public int number47;
    public DialogTransLang transLangDialog;
    public DialogTabMain tabMainDialog;
    public String text47;
    public float float6;
    public boolean flag76;
    public String text48;
    public boolean flag77;
    public int number48;
    public int number49;
    public boolean flag78;
    public MyDialogBottom bottomDialog11;
    public DialogTabMini tabMiniDialog;
    public String text49;
    public boolean flag79;
    public CastContext castContext;
    public boolean flag80;
    public MyAddrView addrView2;
    public WebTabBarAdapter tabBarAdapter;
    public int number50;
    public String text50;
    public DialogViewTrans viewTransDialog;
    public boolean flag81;
    public int number51;
    public int number52;
    public CastSession castSession;
    public String text51;
    public boolean flag82;
    public boolean flag83;
    public int number53;
    public int number54;
    public String text52;
    public boolean flag84;
    public int number55;
    public int number56;
    public MyStateListener castStateListener;
    public String text53;
    public boolean flag85;
    public WebTabBarSubView tabBarSubView;
    public boolean flag86;
    public boolean flag87;
    public int number57;
    public DialogLoadImg loadImgDialog;
    public boolean flag88;
    public int number58;
    public MySessionListener castSessionListener;
    public boolean flag89;
    public boolean flag90;
    public TabDragHelper tabDragHelper;
    public int number59;
    public boolean flag91;
    public boolean flag92;
    public DialogLoadEmg loadEmgDialog;
    public boolean flag93;
    public float float7;
    public boolean flag94;
    public List<FaceItem> faceItems;
    public MyAdNative adNative;
    public ItemTouchHelper itemTouchHelper;
    public int number60;
    public int number61;
    public boolean flag95;
    public DialogLoadHmg loadHmgDialog;
    public boolean flag96;
    public float float8;
    public int number62;
    public String text54;
    public boolean flag97;
    public boolean flag98;
    public int number63;
    public boolean flag99;
    public boolean flag100;
    public DialogLoadBmg loadBmgDialog;
    public boolean flag101;
    public int number64;
    public boolean flag102;
    public String text55;
    public KeyHelper keyHelper;
    public int number65;
    public String text56;
    public boolean flag103;
    public boolean flag104;
    public WebGridDialog gridDialog;
    public boolean flag105;
    public int number66;
    public WebCastView castView;
    public String text57;
    public MyBrightRelative brightView;
    public int number67;
    public String text58;
    public boolean flag106;
    public boolean flag107;
    public WebEmgDialog emgDialog;
    public boolean flag108;
    public boolean flag109;
    public MediaRouteButton castButton;
    public MainUri.UriItem uriItem;
    public MyWebCoord webCoord;
    public boolean flag110;
    public int number68;
    public boolean flag111;
    public String text59;
    public WebHmgDialog hmgDialog;
    public boolean flag112;
    public int number69;
    public FrameLayout frameLayout2;
    public boolean flag113;
    public AppBarLayout appBarLayout;
    public int number70;
    public String text60;
    public boolean flag114;
    public String text61;
    public DialogVideoList videoListDialog;
    public String text62;
    public View view7;
    public View view8;
    public String text63;
    public View view9;
    public WebNestFrame nestFrame4;
    public String text64;
    /**
     * The WebView expects exactly one onReceiveValue call per file chooser, with null when the
     * user cancels. If that call never comes, later file inputs on the page stop opening a
     * chooser.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public boolean flag115;
    public DialogPreview previewDialog;
    public String text65;
    public int number71;
    public IntroductoryOverlay introOverlay;
    public String text66;
    public MyBarFrame barFrame1;
    public MySnackbar snackbar1;
    public int number72;
    public Uri uri;
    public int number73;
    public DialogPreImage preImageDialog;
    public String text67;
    public boolean flag116;
    public boolean flag117;
    public String text68;
    public MyBarFrame barFrame2;
    public WebNestView nestView3;
    public boolean flag118;
    public boolean flag119;
    public List<String> stringList2;
    public boolean flag120;
    public ActionMode actionMode;
    public boolean flag121;
    public WebNestView nestView5;
    public boolean flag122;
    public boolean flag123;
    public MyBehaviorTop behaviorTop;
    public int number74;
    public boolean flag124;
    public int number75;
    public WebTrnsView trnsView;
    public DialogSeekBright seekBrightDialog;
    public boolean flag125;
    public int number76;
    public WebNestView nestView6;
    public boolean flag126;
    public boolean flag127;
    public MyBehaviorBot behaviorBot;
    public WebNestView nestView4;
    public boolean flag128;
    public WebVideoFrame videoFrame;
    public FrameLayout frameLayout3;
    public DialogSeekWebText seekWebTextDialog;
    public boolean flag129;
    public int number77;
    public boolean flag130;
    public boolean flag131;
    public boolean flag132;
    public MyBarView barView1;
    public boolean flag133;
    public boolean flag134;
    public boolean flag135;
    public View view10;
    public DialogSetFull setFullDialog;
    public boolean flag136;
    public boolean flag137;
    public boolean flag138;
    public boolean flag139;
    public boolean flag140;
    public MyBarView barView2;
    public MySnackbar snackbar2;
    public int number78;
    public PopupMenu popupMenu6;
    public WebTransControl transControl;
    public DialogSetDark setDarkDialog;
    public boolean flag141;
    public boolean flag142;
    public boolean flag143;
    public boolean flag144;
    public boolean flag145;
    public int number79;
    public String text69;
    public boolean flag146;
    public View view11;
    public FrameLayout frameLayout4;
    public DialogSetUseTts setUseTtsDialog;
    public boolean flag147;
    public boolean flag148;
    public boolean flag149;
    public boolean flag150;
    public Handler handler;
    public int number80;
    public boolean flag151;
    public boolean flag152;
    public MyPopupMenu myPopupMenu;
    public PopupMenu popupMenu7;
    public DialogSetAdblock setAdblockDialog;
    public boolean flag153;
    public boolean flag154;
    public WebHandView handView;
    public boolean flag155;
    public Context activityContext;
    public MyAddrView addrView3;
    public MySnackbar snackbar3;
    public int number81;
    public PopupMenu popupMenu8;
    public DialogSetDesk setDeskDialog;
    public DialogSetGesture setGestureDialog;
    public PayHelper payHelper;
    public GestureDetector gestureDetector;
    public RelativeLayout relativeLayout;
    public boolean flag156;
    public int number82;
    public MyIconView iconView6;
    public String text70;
    public int number83;
    public PopupMenu popupMenu9;
    public DialogSetUrl setUrlDialog;
    public DialogSetJava setJavaDialog;
    public PrintJob printJob;
    public boolean flag157;
    public View view12;
    public boolean flag158;
    /**
     * Final so that every synchronized block on it shares the same monitor. Never replace it with
     * a new object.
     */
    public final Object tabLock = new Object();
    /**
     * Callback for clean results. It can clear a notification, reload the page after a clean, and
     * inject a script once a url check finishes.
     */
    public final WebClean.WebCleanListener cleanListener = new WebClean.WebCleanListener() {
        @Override
        public final void onCleaned(boolean show, boolean reload) {
            // With show set, the notification with the fixed id below is cancelled one second
            // later instead of right away.
            if (show) {
                // brightView is used only as a way to post onto the UI thread.
                View view = WebViewActivity.this.brightView;
                if (view == null) {
                    // A null brightView ends the whole call here, so the reload step below is
                    // skipped as well, even when reload is true.
                    return;
                }
                view.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // context is read when the runnable runs, not when it is posted. If
                        // context has been cleared during the 1000 ms delay, nothing is cancelled.
                        Context context = WebViewActivity.this.context;
                        if (context != null) {
                            NotificationManager notificationManager =
                                    (NotificationManager) context.getSystemService(
                                            Context.NOTIFICATION_SERVICE);
                            // getSystemService can return null, and then the cancel is skipped.
                            if (notificationManager != null) {
                                notificationManager.cancel(2147483639);
                            }
                        }
                    }
                }, 1000L);
            }
            // A reload happens only when all of these hold: the caller asked for one, the page is
            // not a shortcut page, the PrefWeb.cleanReload setting is on, and both nestView and
            // progressBar still exist. If any one fails, nothing is reloaded.
            if (!reload || isShortcutPage || !PrefWeb.cleanReload || nestView == null
                    || progressBar == null) {
                return;
            }
            // Passes the progress value read at this moment together with both the current url and
            // the page url.
            nestView.reloadPage(currentUrl, pageUrl, progressBar.progress);
        }

        @Override
        public final void onUrlChecked(String url, String script) {
            // The result is used only if the checked url equals the key derived from the page url
            // now showing. A check that finishes after the user has moved to another page is
            // dropped, so its script never runs on the wrong page.
            if (nestView == null || !MainUtil.isSameText(url, MainUtil.getUrlKey(pageUrl))) {
                return;
            }
            // The script runs only when nestView still exists, which the guard above ensures.
            MainUtil.evaluateScript(nestView, script, true);
            // Called after the script has been evaluated, so the badge refresh comes after the
            // page has received the script.
            updateBadge(false);
        }
    };
}
