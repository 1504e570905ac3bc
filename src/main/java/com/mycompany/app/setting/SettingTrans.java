/*
 * Builds the translator settings screen: a list of rows for engine, detection mode, icon position,
 * icon colour and an exclusion list, each row opening a popup menu or dialog when tapped.
 * getSettingItems reads the current PrefAlbum and PrefEditor values into the rows, and onItemClick
 * dispatches on the row position to build the matching menu or dialog. Each open menu or dialog is
 * held in a field, which both blocks a second copy and lets the dismiss helpers and the lifecycle
 * methods close it. The book dialog also receives pause, resume and configuration events from the
 * activity.
 */
package com.mycompany.app.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogEditIcon;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

public class SettingTrans extends SettingActivity
{
    // 타입 값
    public static final int[] typeValues =
            new int[]{0, 1, 2, 3, 4};
    // 타입 레이블
    public static final int[] typeLabelIds =
            new int[]{R.string.google_trans, R.string.google_trans,
                    R.string.baidu, R.string.bing, R.string.chrome_tab};
    // 번역 모드 값
    public static final int[] modeValues =
            new int[]{1, 2, 0};
    // 번역 모드 레이블
    public static final int[] modeLabelIds =
            new int[]{R.string.not_used, R.string.trans_auto, R.string.trans_icon};
    // 번역 모드 설명
    public static final int[] modeInfoIds =
            new int[]{0, R.string.trans_auto_info, R.string.trans_icon_info};

    /**
     * Each popup field is non-null only while that menu is tracked as open; onItemClick returns
     * early while it is set.
     */
    public PopupMenu mTypeMenu;
    public PopupMenu mModeMenu;
    public PopupMenu mPageMenu;
    public DialogEditIcon mEditIconDialog;
    public DialogListBook mBookDialog;
    /**
     * True when an engine other than type 0 is selected. It is refreshed in getSettingItems and
     * enables or disables the detection-mode row.
     */
    public boolean mTransEnabled;

    /**
     * Lets onResume tell the first resume after creation apart from a return to the screen.
     */
    public boolean mJustCreated;
    /**
     * Passed unchanged to DialogListBook when the exclusion list is opened.
     */
    public String mExtraPath;

    //--------------------------------------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mJustCreated = true;

        Intent intent = getIntent();
        mExtraPath = intent.getStringExtra("EXTRA_PATH");

        initMainScreen(R.layout.setting_list, R.string.translator);
        mThemeMode = MainApp.themeMode;
        mListAdapter = new SettingListAdapter(getSettingItems(), false, mLayoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                // Positions match the ids given to the rows in getSettingItems: 1 engine, 2 mode,
                // 4 icon position, 5 icon colour, 7 exclusion list.
                if (position == 1) {
                    if (mTypeMenu != null) {
                        return;
                    }
                    dismissTypeMenu();
                    if (holder == null || holder.mValueView == null) {
                        return;
                    }

                    // PopupMenu 생성
                    if (MainApp.darkMode) {
                        // In dark mode the anchor context is wrapped in the dark menu style so the
                        // popup matches the theme.
                        mTypeMenu = new PopupMenu(new ContextThemeWrapper(SettingTrans.this, R.style.MenuThemeDark), holder.mValueView);
                    } else {
                        mTypeMenu = new PopupMenu(SettingTrans.this, holder.mValueView);
                    }

                    // 메뉴 생성
                    Menu menu = mTypeMenu.getMenu();
                    // Because typeValues[i] == i, item id i equals the engine value. For example,
                    // id 3 is bing and is checked when PrefAlbum.mTransType is 3.
                    for (int i = 0; i < typeValues.length; i++) {
                        int idx = typeValues[i];
                        String label = getTypeLabel(mContext, idx);
                        // getTypeLabel returns null for a null context or an out-of-range type,
                        // and such entries are skipped rather than added blank.
                        if (TextUtils.isEmpty(label)) {
                            continue;
                        }
                        menu.add(Menu.NONE, i, Menu.NONE, label).setCheckable(true).setChecked(PrefAlbum.mTransType == idx);
                    }
                    mTypeMenu.setOnMenuItemClickListener(new TransTypeMenuListener(SettingTrans.this));
                    mTypeMenu.setOnDismissListener(new TransTypeMenuDismissListener(SettingTrans.this));
                    mTypeMenu.show();
                } else if (position == 2) {
                    if (mModeMenu != null) {
                        return;
                    }
                    dismissModeMenu();
                    if (holder == null || holder.mValueView == null) {
                        return;
                    }

                    // PopupMenu 생성
                    if (MainApp.darkMode) {
                        mModeMenu = new PopupMenu(new ContextThemeWrapper(SettingTrans.this, R.style.MenuThemeDark), holder.mValueView);
                    } else {
                        mModeMenu = new PopupMenu(SettingTrans.this, holder.mValueView);
                    }

                    // 메뉴 생성
                    Menu menu = mModeMenu.getMenu();
                    for (int i = 0; i < modeValues.length; i++) {
                        int idx = modeValues[i];
                        // Item id is the position in modeValues while the checkmark compares the
                        // mode value, so with mTransMode 0 the third item (id 2) is checked.
                        menu.add(Menu.NONE, i, Menu.NONE, modeLabelIds[idx]).setCheckable(true).setChecked(PrefAlbum.mTransMode == idx);
                    }
                    mModeMenu.setOnMenuItemClickListener(new DetectModeMenuListener(SettingTrans.this));
                    mModeMenu.setOnDismissListener(new DetectModeMenuDismissListener(SettingTrans.this));
                    mModeMenu.show();
                } else if (position == 4) {
                    if (mPageMenu != null) {
                        return;
                    }
                    dismissPageMenu();
                    if (holder == null || holder.mValueView == null) {
                        return;
                    }

                    // PopupMenu 생성
                    if (MainApp.darkMode) {
                        mPageMenu = new PopupMenu(new ContextThemeWrapper(SettingTrans.this, R.style.MenuThemeDark), holder.mValueView);
                    } else {
                        mPageMenu = new PopupMenu(SettingTrans.this, holder.mValueView);
                    }

                    // 메뉴 생성
                    Menu menu = mPageMenu.getMenu();
                    // Two items with ids 0 (Menu.NONE) and 1 (Menu.FIRST); exactly one is checked,
                    // based on PrefAlbum.mTransPage.
                    menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.address_bar).setCheckable(true).setChecked(!PrefAlbum.mTransPage);
                    menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.web_page).setCheckable(true).setChecked(PrefAlbum.mTransPage);
                    mPageMenu.setOnMenuItemClickListener(new IconPositionMenuListener(SettingTrans.this));
                    mPageMenu.setOnDismissListener(new IconPositionMenuDismissListener(SettingTrans.this));
                    mPageMenu.show();
                } else if (position == 5) {
                    // Either dialog being open blocks both the colour and the exclusion dialogs,
                    // so only one of them can be on screen at a time.
                    if (mEditIconDialog != null || mBookDialog != null) {
                        return;
                    }
                    dismissEditIconDialog();

                    mEditIconDialog = new DialogEditIcon(SettingTrans.this, 10, new IconColorSetListener(SettingTrans.this));
                    mEditIconDialog.setOnDismissListener(new IconColorDismissListener(SettingTrans.this));
                    mEditIconDialog.show();
                } else if (position == 7) {
                    if (mEditIconDialog != null || mBookDialog != null) {
                        return;
                    }
                    dismissBookDialog();

                    MainListView.ListViewConfig config = new MainListView.ListViewConfig();
                    config.mListType = 27;
                    config.mIsSetting = true;
                    config.mTitleId = R.string.trans_except;
                    // Only the book dialog is registered through setCurrentDialog; the icon dialog
                    // is tracked just by its field.
                    mBookDialog = new DialogListBook(SettingTrans.this, config, mExtraPath, null);
                    mBookDialog.setOnDismissListener(new ExceptListDismissListener(SettingTrans.this));
                    setCurrentDialog(mBookDialog);
                    mBookDialog.show();
                }
            }
        });
        mListView.setAdapter(mListAdapter);
        completeListSetup();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        mExtraPath = null;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // When the activity is finishing, every popup and dialog is closed and its field cleared.
        // Otherwise only the book list is paused, so it can be resumed in onResume.
        if (isFinishing()) {
            dismissTypeMenu();
            dismissModeMenu();
            dismissPageMenu();
            dismissEditIconDialog();
            dismissBookDialog();
        } else {
            if (mBookDialog != null) {
                mBookDialog.pauseList(false);
            }
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Skips the resume call on the first onResume after onCreate, so the book dialog is only
        // resumed when the user comes back to the screen.
        if (!mJustCreated && mBookDialog != null) {
            mBookDialog.resume(true);
        }
        mJustCreated = false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to the exclusion list so it can adjust while open.
        if (mBookDialog != null) {
            mBookDialog.onConfigChanged(newConfig);
        }
    }

    /**
     * <p>세팅 목록</p>
     * */
    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
        // Type 0 counts as disabled, which greys out the detection-mode row built below.
        mTransEnabled = PrefAlbum.mTransType != 0;
        // PrefAlbum.mTransMode is used directly as an index and must lie between 0 and 2, or these
        // lookups throw.
        int modeId = modeLabelIds[PrefAlbum.mTransMode];
        int infoId = modeInfoIds[PrefAlbum.mTransMode];
        int pageId = PrefAlbum.mTransPage ? R.string.web_page : R.string.address_bar;
        // The guide text is shown only when the icon is placed on the web page; 0 means no
        // description.
        int descId = PrefAlbum.mTransPage ? R.string.long_move_guide : 0;
        int icon = PrefEditor.getColorInfo(PrefEditor.mIconAlpha, PrefEditor.mIconColor);
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        // The first argument of each item is its position, and onItemClick relies on it. Positions
        // 0, 3, 6 and 8 use the shorter constructor and are not handled there.
        items.add(new SettingListAdapter.SettingItem(0, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.translator, getTypeLabel(mContext, PrefAlbum.mTransType), 0, 1));
        items.add(new SettingListAdapter.SettingItem(2, R.string.trans_detect, modeId, infoId, 0, mTransEnabled, 2));
        items.add(new SettingListAdapter.SettingItem(3, false, 0));
        items.add(new SettingListAdapter.SettingItem(4, R.string.icon_pos, pageId, descId, 1));
        items.add(new SettingListAdapter.SettingItem(5, R.string.icon_color, 0, icon, PrefEditor.mIconColor, 2));
        items.add(new SettingListAdapter.SettingItem(6, false, 0));
        items.add(new SettingListAdapter.SettingItem(7, R.string.trans_except, 0, R.string.trans_except_info, 3));
        items.add(new SettingListAdapter.SettingItem(8, false, 0));
        return items;
    }

    /**
     * <p>타입 메뉴 해제</p>
     * */
    public final void dismissTypeMenu()
    {
        // Popup menus are dismissed whenever the field is set, then the field is cleared so the
        // next tap can open a new one.
        if (mTypeMenu != null) {
            mTypeMenu.dismiss();
            mTypeMenu = null;
        }
    }

    /**
     * <p>번역 모드 메뉴 해제</p>
     * */
    public final void dismissModeMenu()
    {
        if (mModeMenu != null) {
            mModeMenu.dismiss();
            mModeMenu = null;
        }
    }

    /**
     * <p>위치 메뉴 해제</p>
     * */
    public final void dismissPageMenu()
    {
        if (mPageMenu != null) {
            mPageMenu.dismiss();
            mPageMenu = null;
        }
    }

    /**
     * <p>아이콘 편집 다이얼로그 해제</p>
     * */
    public final void dismissEditIconDialog()
    {
        // Dialogs are dismissed only if still showing, but the field is cleared in every case, so
        // a dialog closed elsewhere stops blocking new ones.
        if (mEditIconDialog != null && mEditIconDialog.isShowing()) {
            mEditIconDialog.dismiss();
        }
        mEditIconDialog = null;
    }

    /**
     * <p>북 목록 다이얼로그 해제</p>
     * */
    public final void dismissBookDialog()
    {
        if (mBookDialog != null && mBookDialog.isShowing()) {
            mBookDialog.dismiss();
        }
        mBookDialog = null;
    }

    /**
     * <p>번역 엔진 타입 이름 반환</p>
     * */
    public static String getTypeLabel(Context context, int type)
    {
        // Returns null for a missing context or a type outside 0 to 4. Callers in the menu loop
        // skip null labels.
        if (context == null || type < 0 || type >= typeLabelIds.length) {
            return null;
        }
        String label = context.getString(typeLabelIds[type]);
        // Types 0 and 1 share a label, so type 1 gets " (2)" appended; type 1 gives the Google
        // label followed by " (2)", and type 0 gives the plain label.
        return (type == 1) ? label + " (2)" : label;
    }
}
