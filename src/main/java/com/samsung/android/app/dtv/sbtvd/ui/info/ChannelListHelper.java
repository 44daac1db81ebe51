package com.samsung.android.app.dtv.sbtvd.ui.info;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.ui.channellist.ChannelListAdapter;
import com.samsung.android.app.dtv.sbtvd.ui.channelitem.ChannelItem;

/**
 * Helper to handle the channels in the RecyclerView.
 *
 */
public class ChannelListHelper {

    private final Context context;
    private RecyclerView recyclerView;
    private ChannelListAdapter adapter;
    private ChannelActionListener listener = null;
    private Cursor cursor;
    private CenteredLayoutManager layoutManager;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Stores the list width as centerOffset for getPaddingLeft. Setting the same layout params again
            // requests a new layout. Because each layout fires this listener again, the width
            // check keeps it from looping.
            if (layoutManager.centered
                    && (recyclerView.getWidth() != layoutManager.centerOffset)) {
                layoutManager.centerOffset = recyclerView.getWidth();
                recyclerView.setLayoutParams(recyclerView.getLayoutParams());
            }
        }

    };

    /**
     * Constructor.
     *
     * @param context The context.
     */
    public ChannelListHelper(Context context) {
        this.context = context;
    }

    /**
     * The reference is kept so that the layout listener and setSelectedPosition can reach this
     * manager.
     */
    private LinearLayoutManager createLayoutManager(boolean centered) {
        layoutManager = new CenteredLayoutManager(context, centered);
        return layoutManager;
    }

    private void setSelectedPosition(int position) {
        if (layoutManager != null) {
            layoutManager.selectedPosition = position;
        }
    }

    /**
     * Refresh the content.
     */
    public void refresh() {
        // Does nothing until init has created the adapter.
        if (adapter != null && adapter.hasChannelItems()) {
            if (adapter.selectCurrentChannel()) {
                int position = adapter.getSelectedPosition();
                recyclerView.getLayoutManager().scrollToPosition(position);
            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Returns the adapter's edit mode state.
     *
     * @return The adapter's edit mode state, or false without an adapter.
     */
    public boolean hasItems() {
        return (adapter != null) ? adapter.isEditMode() : false;
    }

    /**
     * Reloads the channels.
     */
    public void reload() {
        refreshAdapter();
    }

    /**
     * init ChannelListHelper.
     * @param view view
     * @param centered whether the list is centered
     */
    public void init(View view, boolean centered) {
        recyclerView = (RecyclerView) view.findViewById(R.id.channel_horizontal_list);
        // Only a centered list tracks its width. layoutManager is created below in the same call,
        // before any layout can fire the listener.
        if (centered) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    layoutListener);
        }
        recyclerView.setLayoutManager(createLayoutManager(centered));
        adapter = new ChannelListAdapter(context, new ChannelClickListener());
        recyclerView.setAdapter(adapter);
    }

    /**
     * set ChannelActionListener.
     * @param listener listener
     */
    public void setListener(ChannelActionListener listener) {
        this.listener = listener;
    }

    /**
     * set Cursor.
     * @param cursor cursor
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        refreshAdapter();
    }

    /**
     * set Edit Mode.
     * @param isEditMode is Edit Mode or not
     */
    public void setEditMode(boolean isEditMode) {
        // Must be called after init, because the adapter is null before it.
        if (isEditMode) {
            adapter.enterEditMode();
        } else {
            adapter.resetEditMode();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * set visibility.
     * @param isVisible Visibility
     */
    public void setVisible(boolean isVisible) {
        if (recyclerView != null) {
            recyclerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * refreshAdapter.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.reloadChannels(cursor);
            // The item count is stored here, not a selected index. getPaddingLeft multiplies it by the item
            // width, so centering uses the width of all items.
            setSelectedPosition(adapter.getItemCount());
            refresh();
        }
    }

    /**
     * ChannelActionListener Interface.
     */
    public interface ChannelActionListener {

        /**
         * Called when the scan item is clicked.
         */
        void onScanClick();

        /**
         * Called when a channel is clicked.
         * @param channel channel
         */
        void onChannelClicked(MtvProvider.MtvChannel channel);

        /**
         * Called when a channel is long clicked.
         * @param channel channel
         */
        void onChannelLongClicked(MtvProvider.MtvChannel channel);

        /**
         * on DeleteClicked.
         * @param channel channel
         */
        void onDeleteClicked(MtvProvider.MtvChannel channel);
    }

    /**
     * ChannelClickListener implementation.
     *
     */
    public class ChannelClickListener implements ChannelListAdapter.ChannelActionListener {
        @Override
        public void onChannelLongClick(ChannelItem channelItem) {
            if (listener != null) {
                listener.onChannelLongClicked(channelItem.channel);
            }
        }

        @Override
        public void onChannelRemove(ChannelItem channelItem) {
            if (listener != null) {
                listener.onDeleteClicked(channelItem.channel);
            }
        }

        @Override
        public void onChannelClick(ChannelItem channelItem) {
            if (listener == null) {
                return;
            }

            if (channelItem.type == ChannelItem.ChannelItemType.CHANNEL_TYPE) {
                listener.onChannelClicked(channelItem.channel);
            } else if (channelItem.type == ChannelItem.ChannelItemType.SEARCH_TYPE) {
                listener.onScanClick();
            }

            // The list is redrawn after any selection, including item types the branches above do
            // not handle.
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * CenteredLayoutManager implementation.
     *
     */
    private class CenteredLayoutManager extends LinearLayoutManager {
        private final boolean centered;
        private int selectedPosition = 0;
        private float itemWidth;
        private float centerOffset = 0;

        private CenteredLayoutManager(Context context, boolean centered) {
            super(context, RecyclerView.HORIZONTAL, false);
            this.centered = centered;
            // getPaddingLeft uses this fixed dimension for every item, not measured item widths.
            this.itemWidth = context.getResources().getDimension(R.dimen.horizontal_list_item_layout_width);
        }

        @Override
        public int getPaddingLeft() {
            int offet = super.getPaddingLeft();

            if (centered) {
                float i = selectedPosition * itemWidth;
                if (i < centerOffset) {
                    offet = Math.round(((centerOffset / 2) - i / 2));
                }
            }

            return offet;
        }

        @Override
        public int getPaddingRight() {
            return getPaddingLeft();
        }
    }
}
