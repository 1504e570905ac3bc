/*
 * Shows a snapshot of DataAlbum's paths in a RecyclerView whose GridLayoutManager switches between
 * three columns and one. The referer is the DataUrl page URL, read once in onCreate. mType drives
 * both the span count and how onBindViewHolder sizes each cell, so a switch must change the span
 * count and then rebind every item. getImageModel is also used by MainImageWallpaper, so both
 * screens load web images with the same Referer rule.
 */
package com.mycompany.app.main.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.image.MainImagePreview;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: the images the browser collected from a page (DataAlbum), loaded with the page as the
 * referer. EXTRA_TYPE is the layout, 0 a grid and 1 a list of whole images; the menu switches it
 * and keeps the choice. An image opens in MainImagePreview.
 */
public class MainListAlbum extends MainActivity
{
    /**
     * Menu id of the layout toggle.
     */
    private static final int MENU_TYPE = 1;
    /**
     * Columns in grid mode, also the divisor for the grid cell height.
     */
    private static final int GRID_COLUMNS = 3;

    public RecyclerView mListView;
    public GridLayoutManager mLayoutManager;
    public AlbumAdapter mAdapter;
    /**
     * 0 for grid and 1 for list; no other value is ever stored here.
     */
    public int mType;
    /**
     * The page URL at the time the album opened; passed to each image load and to the preview.
     */
    public String mReferer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_list_album);
        setTitle(R.string.album_title);
        // Any EXTRA_TYPE other than 1 becomes the grid, so 2 or -1 also give a grid; without the
        // extra, the saved PrefList.albumType decides.
        mType = getIntent().getIntExtra("EXTRA_TYPE", PrefList.albumType) == 1 ? 1 : 0;
        mReferer = DataUrl.getInstance().pageUrl;

        List<String> paths = DataAlbum.getInstance().mPaths;
        // A copy, so later changes to DataAlbum's list cannot change what the adapter counts; a
        // null list becomes an empty one.
        List<String> items = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
        // The empty view is set only once, since the item list never changes on this screen.
        findViewById(R.id.empty_view).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        mListView = findViewById(R.id.list_view);
        mLayoutManager = new GridLayoutManager(this, getColumns());
        mListView.setLayoutManager(mLayoutManager);
        mAdapter = new AlbumAdapter(items);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The action is labelled with the layout it switches to, so grid mode offers the list.
        menu.add(Menu.NONE, MENU_TYPE, Menu.NONE, mType == 0 ? R.string.album_list : R.string.album_grid)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_TYPE) {
            mType = mType == 0 ? 1 : 0;
            // Stored both in the static PrefList field and in the preferences, so the next opening
            // without EXTRA_TYPE starts in this layout.
            PrefList.albumType = mType;
            PrefSet.setInt(this, 3, "mAlbumType", mType);
            // The span count is set before the rebind, because onBindViewHolder reads mType to
            // size the cells.
            mLayoutManager.setSpanCount(getColumns());
            mAdapter.notifyDataSetChanged();
            // Rebuilds the menu so that its label flips.
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getColumns()
    {
        return mType == 0 ? GRID_COLUMNS : 1;
    }

    private void openImage(String path)
    {
        Intent intent = new Intent(this, MainImagePreview.class);
        intent.putExtra("EXTRA_PATH", path);
        intent.putExtra("EXTRA_REFERER", mReferer);
        startActivity(intent);
    }

    // A web image is asked for with the page as its referer.
    public static Object getImageModel(String path, String referer)
    {
        // Only http and https URLs with a non-empty referer get the header; any other path goes to
        // Glide as a plain string.
        if (URLUtil.isNetworkUrl(path) && !TextUtils.isEmpty(referer)) {
            return new GlideUrl(path, new LazyHeaders.Builder().addHeader("Referer", referer).build());
        }
        return path;
    }

    /**
     * Adapter over the copied path list; each item is a single ImageView built in code.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder>
    {
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public final ImageView mImageView;

            public ViewHolder(ImageView view)
            {
                super(view);
                mImageView = view;
            }
        }

        private final List<String> mItems;

        public AlbumAdapter(List<String> items)
        {
            mItems = items;
        }

        @Override
        public int getItemCount()
        {
            return mItems.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            ImageView view = new ImageView(parent.getContext());
            view.setBackgroundResource(R.drawable.selector_normal);
            final ViewHolder holder = new ViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; the range check skips a click while no
                    // valid position exists, for example -1.
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && position < mItems.size()) {
                        openImage(mItems.get(position));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position)
        {
            Context context = holder.mImageView.getContext();
            // A 2 dp padding, rounded: 2 pixels at density 1 and 6 pixels at density 3.
            int padding = Math.round(2 * context.getResources().getDisplayMetrics().density);
            // Grid cells are squares; list rows show the whole image.
            int height;
            if (mType == 0) {
                // Before the RecyclerView is measured its width is 0, so the screen width is used
                // instead; a 1080-pixel list gives cells 360 pixels high.
                int width = mListView.getWidth() > 0 ? mListView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
                height = width / GRID_COLUMNS;
                holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.mImageView.setAdjustViewBounds(false);
            } else {
                // WRAP_CONTENT with adjustViewBounds lets a row take the image's aspect ratio at
                // full width.
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.mImageView.setAdjustViewBounds(true);
            }
            holder.mImageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            holder.mImageView.setPadding(padding, padding, padding, padding);
            // Loading into a recycled view replaces whatever request Glide had running for it.
            Glide.with(context).load(getImageModel(mItems.get(position), mReferer)).into(holder.mImageView);
        }
    }
}
