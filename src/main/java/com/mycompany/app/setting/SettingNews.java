/*
 * Lists a switch for showing news (row 1), a topic chooser (row 2) and a region chooser (row 3).
 * Each choice is written into PrefZtwo fields. Turning the switch rebuilds rows 2 and 3, since
 * their enabled state comes from PrefZtwo.showNews. Topic and region changes both go through
 * saveNews, which stores the news preferences and empties the DataNews items. The region dialog
 * fills mRegionCodes so that a picked position can be turned back into a country code.
 */
package com.mycompany.app.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.mycompany.app.data.DataNews;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowses.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Settings of the news on the quick page: shown or not, its topic and its region. A new topic or
 * region drops the news list held, so the next quick page loads it anew.
 */
public class SettingNews extends SettingActivity
{
    // In the order of PrefZtwo.newsTopic.
    public static final int[] topicLabelIds = new int[]{R.string.news_topic_headline, R.string.news_topic_world,
            R.string.news_topic_nation, R.string.news_topic_business, R.string.news_topic_tech,
            R.string.news_topic_enter, R.string.news_topic_sports, R.string.news_topic_science,
            R.string.news_topic_health};

    /**
     * Parallel to the names shown in the region dialog. Entry 0 is never set and stays null;
     * picking it stores null, which getRegionText treats like an empty region and shows as
     * automatic.
     */
    public String[] mRegionCodes;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initMainScreen(R.layout.setting_list, R.string.news_title);
        mThemeMode = MainApp.themeMode;
        mListAdapter = new SettingListAdapter(getSettingItems(), false, mLayoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onItemClick(SettingListAdapter.ViewHolder holder, int position, boolean checked, int value) {
                // The switch state is saved under "mShowNews", then the topic and region rows are
                // rebuilt so they follow it.
                if (position == 1) {
                    PrefZtwo.showNews = checked;
                    PrefSet.setBoolean(mContext, 16, "mShowNews", checked);
                    // updateItem is used because the enabled flag is part of the row item.
                    mListAdapter.updateItem(getTopicItem());
                    mListAdapter.updateItem(getRegionItem());
                } else if (position == 2) {
                    showTopicMenu(holder);
                } else if (position == 3) {
                    showRegionDialog();
                }
            }
        });
        mListView.setAdapter(mListAdapter);
        completeListSetup();
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.show_news, 0, PrefZtwo.showNews, true, 1));
        items.add(getTopicItem());
        items.add(getRegionItem());
        items.add(new SettingListAdapter.SettingItem(4, false, 0));
        return items;
    }

    private SettingListAdapter.SettingItem getTopicItem()
    {
        int topic = PrefZtwo.newsTopic;
        // A topic outside 0 to 8 falls back to the search_url label; for example, topic 9 has no
        // entry among the nine labels.
        int labelId = topic >= 0 && topic < topicLabelIds.length ? topicLabelIds[topic] : R.string.search_url;
        // The row is enabled only while news is shown.
        return new SettingListAdapter.SettingItem(2, R.string.news_topic, labelId, 0, 0, PrefZtwo.showNews, 0);
    }

    private SettingListAdapter.SettingItem getRegionItem()
    {
        SettingListAdapter.SettingItem item = new SettingListAdapter.SettingItem(3, R.string.news_region, getRegionText(), 0, 2);
        // The region row's enabled flag is set on the item after it is built, again from showNews.
        item.mEnabled = PrefZtwo.showNews;
        return item;
    }

    private String getRegionText()
    {
        if (TextUtils.isEmpty(PrefZtwo.newsRegion)) {
            return getString(R.string.automatic);
        }
        // A Locale with an empty language and the stored country code gives the country's name in
        // the device language, for example "FR" gives "France" on an English device.
        return new Locale("", PrefZtwo.newsRegion).getDisplayCountry();
    }

    private void showTopicMenu(SettingListAdapter.ViewHolder holder)
    {
        // Without a popup from newValueMenu, the topic cannot be changed from this row.
        if (newValueMenu(holder) == null) {
            return;
        }
        Menu menu = mPopupMenu.getMenu();
        for (int i = 0; i < topicLabelIds.length; i++) {
            // Item ids are indices into topicLabelIds, and the current topic is checked.
            menu.add(Menu.NONE, i, Menu.NONE, topicLabelIds[i]).setCheckable(true).setChecked(PrefZtwo.newsTopic == i);
        }
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int topic = item.getItemId() % topicLabelIds.length;
                // Even the topic already set is saved when newsType is not 0, so picking it ends a
                // search.
                if (PrefZtwo.newsTopic != topic || PrefZtwo.newsType != 0) {
                    // A topic replaces a news search (type 9) and its query.
                    PrefZtwo.newsTopic = topic;
                    if (PrefZtwo.newsType != 0) {
                        PrefZtwo.newsType = 0;
                        PrefZtwo.newsCode = "";
                    }
                    // saveNews runs after all three fields are set so it stores them together.
                    saveNews();
                    mListAdapter.updateItem(getTopicItem());
                }
                return true;
            }
        });
        mPopupMenu.show();
    }

    // The first entry follows the device's region; the others are the countries by name.
    private void showRegionDialog()
    {
        // Only one dialog is shown at a time; a second tap while it is open does nothing.
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            return;
        }
        // getISOCountries gives two-letter country codes.
        String[] countries = Locale.getISOCountries();
        final Collator collator = Collator.getInstance();
        // The codes are sorted by display name with the default locale's Collator, so the list
        // follows the user's alphabet rather than code order.
        Arrays.sort(countries, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return collator.compare(new Locale("", a).getDisplayCountry(), new Locale("", b).getDisplayCountry());
            }
        });
        // Both arrays get one extra slot at index 0 for the automatic entry.
        mRegionCodes = new String[countries.length + 1];
        String[] names = new String[countries.length + 1];
        names[0] = getString(R.string.automatic);
        // When the stored region is empty or not among the codes, the automatic entry stays
        // checked.
        int checked = 0;
        for (int i = 0; i < countries.length; i++) {
            mRegionCodes[i + 1] = countries[i];
            names[i + 1] = new Locale("", countries[i]).getDisplayCountry();
            if (countries[i].equals(PrefZtwo.newsRegion)) {
                checked = i + 1;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.news_region)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in names, and the same position in mRegionCodes
                        // holds its code.
                        String region = mRegionCodes[which];
                        // TextUtils.equals also compares null safely, so picking automatic again
                        // writes nothing.
                        if (!TextUtils.equals(region, PrefZtwo.newsRegion)) {
                            PrefZtwo.newsRegion = region;
                            saveNews();
                            // Only the value text of row 3 changes, so the row is not rebuilt.
                            mListAdapter.setValueText(3, getRegionText());
                        }
                        // The dialog closes on any pick, including an unchanged one.
                        dialog.dismiss();
                    }
                })
                .create();
        // The dialog is registered so the guard at the top sees it while it is shown.
        setCurrentDialog(dialog);
        dialog.show();
    }

    private void saveNews()
    {
        PrefZtwo.saveNews(mContext);
        // The news list is cleared after the save so the next quick page loads it with the new
        // settings.
        DataNews.getInstance().setItems(null);
    }
}
