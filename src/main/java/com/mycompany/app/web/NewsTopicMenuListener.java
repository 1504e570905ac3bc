package com.mycompany.app.web;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.data.DataNews;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.pref.PrefZtwo;

/**
 * A pick in the news topic menu of the news button. Items 0 to 8 are the topics in the order of
 * PrefZtwo.newsTopic: a new one replaces the topic (and a news search), and the news loads again.
 * The last item asks for a search word to show news about.
 */
class NewsTopicMenuListener implements PopupMenu.OnMenuItemClickListener
{
    private static final int ITEM_SEARCH = 9;

    public final WebViewActivity activity;

    public NewsTopicMenuListener(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        int topic = item.getItemId();
        if (topic == ITEM_SEARCH)
        {
            showNewsSearch();
            return true;
        }
        if (PrefZtwo.newsTopic == topic && PrefZtwo.newsType == 0)
        {
            return true;
        }
        PrefZtwo.newsTopic = topic;
        PrefZtwo.newsType = 0;
        PrefZtwo.newsCode = "";
        PrefZtwo.saveNews(activity.context);
        DataNews.getInstance().setItems(null);
        refreshNews();
        return true;
    }

    private void showNewsSearch()
    {
        if (activity.newsSearchDialog != null || activity.isFinishing())
        {
            return;
        }
        activity.newsSearchDialog = new DialogNewsSearch(activity, new DialogNewsSearch.NewsSearchListener()
        {
            @Override
            public void onSearch(String keyword)
            {
                refreshNews();
            }
        });
        activity.newsSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                activity.dismissNewsSearch();
            }
        });
        activity.newsSearchDialog.show();
    }

    // The quick page loads the news for the new topic; its load listener shows the progress.
    private void refreshNews()
    {
        if (activity.nestView != null)
        {
            activity.nestView.refreshNews();
        }
    }
}
