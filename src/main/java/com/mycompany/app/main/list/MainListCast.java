/*
 * Reads the queue of the current Cast session into a list of title strings each time the screen
 * resumes, and shows them with a plain ArrayAdapter. loadList walks from CastContext to the
 * session, the remote media client and the media status. A missing step or an exception anywhere
 * along that chain gives an empty list. Every entry opens the same expanded controls screen,
 * whatever its position.
 */
package com.mycompany.app.main.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What is being cast: the queue of the current Cast session, by title. An entry opens the cast
 * controls. Without a session the screen says that nothing is being cast.
 */
public class MainListCast extends MainActivity
{
    public ListView mListView;
    /**
     * Backing list of mAdapter, rebuilt as a whole by each loadList.
     */
    public final List<String> mTitles = new ArrayList<>();
    public ArrayAdapter<String> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_list);
        setTitle(R.string.cast_title);
        mListView = findViewById(R.id.list_view);
        TextView emptyView = findViewById(R.id.empty_view);
        emptyView.setText(R.string.cast_empty);
        // The cast_empty text shows whenever mTitles is empty.
        mListView.setEmptyView(emptyView);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTitles);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MainListCast.this, ExpandedControlsActivity.class));
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloaded on every resume, so the list matches the queue after time spent on the controls
        // screen or elsewhere.
        loadList();
    }

    private void loadList()
    {
        mTitles.clear();
        MediaStatus status = null;
        // Getting the shared CastContext can throw when the Cast framework is unavailable; the
        // failure leaves the list empty.
        try {
            CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
            RemoteMediaClient client = session == null ? null : session.getRemoteMediaClient();
            status = client == null ? null : client.getMediaStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no media status or no queue, the list stays empty.
        List<MediaQueueItem> items = status == null ? null : status.getQueueItems();
        if (items != null) {
            for (MediaQueueItem item : items) {
                MediaInfo info = item.getMedia();
                MediaMetadata metadata = info == null ? null : info.getMetadata();
                String title = metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE);
                // The content id stands in when the metadata has no title.
                if (TextUtils.isEmpty(title) && info != null) {
                    title = info.getContentId();
                }
                // Entries without a title or content id still get a row, labelled with the
                // no-title string.
                mTitles.add(TextUtils.isEmpty(title) ? getString(R.string.no_title) : title);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
