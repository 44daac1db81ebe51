/*
 * Feeds the channel RecyclerView from a cursor of channels plus stored favorite backups, sorted by
 * ChannelItem's order, with one search row kept at the end outside edit mode. reloadChannels
 * rebuilds the list and selects the first row, and selectCurrentChannel then moves the selection
 * to the channel saved in preferences. enterEditMode and resetEditMode switch between the normal
 * list and a delete mode. The row holder routes taps to the listener as click, long-click or
 * remove events depending on that mode, and rows shake briefly right after edit mode is entered.
 */
package com.samsung.android.app.dtv.sbtvd.ui.channellist;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvFavoriteBackupManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.ui.channelitem.ChannelItem;
import com.samsung.android.app.dtv.sbtvd.ui.channelitem.ChannelItem.ChannelItemType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {
    private Context context;
    private ArrayList<ChannelItem> channelItems = new ArrayList<>();
    private ChannelActionListener actionListener;
    private boolean editMode = false;
    private boolean shaking = false;
    private CountDownTimer shakeTimer = null;
    private AppPreferences appSettings;
    /**
     * Index of the selected row, or -1 when none is selected.
     */
    private int selectedPosition;

    public interface ChannelActionListener {
        void onChannelLongClick(ChannelItem item);

        void onChannelRemove(ChannelItem item);

        void onChannelClick(ChannelItem item);
    }

    /**
     * Holds one row's views and reads the adapter's editMode and context each time it binds.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {
        private TextView numberView;
        private TextView nameView;
        private ImageView currentView;
        private ImageView deleteView;
        private ImageView deletableView;

        ChannelViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.channel_number);
            nameView = itemView.findViewById(R.id.channel_name);
            currentView = itemView.findViewById(R.id.channel_current);
            deleteView = itemView.findViewById(R.id.channel_delete);
            deletableView = itemView.findViewById(R.id.channel_deletable);
            MtvServiceUtils.setMaxFontScale(context, -1, numberView);
            MtvServiceUtils.setMaxFontScale(context, -1, nameView);
        }

        private void onItemClick(final ChannelItem item, View view) {
            actionListener.onChannelClick(item);
        }

        private boolean onItemLongClick(final ChannelItem item, View view) {
            actionListener.onChannelLongClick(item);
            return true;
        }

        /**
         * In edit mode both handlers report a removal, so tapping the row and tapping its delete
         * icon do the same thing.
         */
        private void onDeleteClick(final ChannelItem item, View view) {
            actionListener.onChannelRemove(item);
        }

        private void onDeleteModeClick(final ChannelItem item, View view) {
            actionListener.onChannelRemove(item);
        }

        /**
         * Listeners and visibility are set again for the current mode on every bind, since a
         * recycled holder still carries the previous row's state.
         */
        void bind(ChannelItem item) {
            if (item.type == ChannelItem.ChannelItemType.CHANNEL_TYPE) {
                // Trims the name on the channel object itself, so the model keeps the trimmed
                // value.
                item.channel.name = item.channel.name.trim();
                nameView.setText(item.channel.name);
            } else {
                nameView.setText(R.string.search);
            }

            // In edit mode long-press is off and the current marker shows on every row, not only
            // the selected one.
            if (editMode) {
                currentView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                deletableView.setVisibility(View.VISIBLE);
                numberView.setAlpha((float) 1.0);
                itemView.setOnLongClickListener(null);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onDeleteClick(item, v);
                    }
                });
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onDeleteModeClick(item, v);
                    }
                });
            } else {
                deleteView.setVisibility(View.INVISIBLE);
                deletableView.setVisibility(View.INVISIBLE);
                deleteView.setOnClickListener(null);

                // Outside edit mode only the selected row shows the marker at full opacity; other
                // rows are dimmed to 40%.
                if (item.selected) {
                    currentView.setVisibility(View.VISIBLE);
                    numberView.setAlpha((float) 1.0);
                } else {
                    currentView.setVisibility(View.INVISIBLE);
                    numberView.setAlpha((float) 0.4);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onItemClick(item, v);
                    }
                });

                // Long-press reaches the listener only in portrait; in landscape it is cleared.
                if (MtvServiceUtils.isLandscape(context)) {
                    itemView.setOnLongClickListener(null);
                } else {
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            return onItemLongClick(item, v);
                        }
                    });
                }
            }
            if (item.type == ChannelItemType.CHANNEL_TYPE) {
                String channelNumber = MtvProvider.MtvChannel.getDisplayNumber(item.channel);
                numberView.setText(channelNumber);
                // The display number picks the circle colour. It is parsed as a float and
                // truncated, so a number such as "7.2" gives 7, and a display number that is not
                // numeric would make parseFloat throw. Rows whose favorite state is
                // FAVORITE_SET_NOT_FOUND get the fixed not-found colour instead.
                numberView.setBackground(createCircleBackground((int)Float.parseFloat(channelNumber),
                        item.channel.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND));
            } else if (item.type == ChannelItemType.SEARCH_TYPE) {
                // The search row has no delete icon and draws the search icon to the left of its
                // text.
                numberView.setAlpha((float) 1.0);
                deleteView.setVisibility(View.GONE);
                numberView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_search_channel, 0, 0, 0);
            }
        }

        /**
         * Colours cycle through channel_button_colors by remainder, so with 8 colours index 12
         * picks entry 4. If the drawable can't be loaded, null is returned untinted.
         */
        Drawable createCircleBackground(int index, boolean isNotFound) {
            Drawable circleDrawable = context.getDrawable(R.drawable.channel_circle);
            String[] colorArray = context.getResources().getStringArray(R.array.channel_button_colors);
            if (circleDrawable != null) {
                circleDrawable.setTint(isNotFound ? context.getColor(R.color.favorite_not_found_color)
                        : Color.parseColor(colorArray[index % colorArray.length]));
            }
            return circleDrawable;
        }
    }

    public ChannelListAdapter(Context context, ChannelActionListener listener) {
        this.context = context;
        this.actionListener = listener;
        this.appSettings = AppPreferences.obtain(context);
    }

    /**
     * Adds the search row at the end only when none exists, so repeated calls never add a second
     * one.
     */
    private void addSearchItem() {
        boolean exists = channelItems.stream().anyMatch(
                item -> item.type == ChannelItemType.SEARCH_TYPE);

        if (!exists) {
            channelItems.add(new ChannelItem(null));
        }
    }

    /**
     * Returns the position of the first row whose channel equals the given one, or -1; the search
     * row is skipped because its channel is null.
     */
    private int indexOfChannel(MtvProvider.MtvChannel channel) {
        return channelItems.stream()
                .filter(item -> item.channel != null && item.channel.equals(channel))
                .findFirst()
                .map(item -> indexOfItem(item))
                .orElse(-1);
    }

    /**
     * ChannelItem does not override equals, so this finds the same object, not an equal one.
     */
    private Integer indexOfItem(final ChannelItem item) {
        return channelItems.indexOf(item);
    }

    private void addChannelItem(MtvProvider.MtvChannel channel) {
        channelItems.add(new ChannelItem(channel));
    }

    private void removeSearchItems() {
        channelItems.removeIf(item -> item.type == ChannelItemType.SEARCH_TYPE);
    }

    /**
     * Out-of-range indexes, including -1 for no selection, are ignored.
     */
    private void setItemSelected(int index, boolean selected) {
        if (index >= 0 && index < channelItems.size()) {
            channelItems.get(index).selected = selected;
        }
    }

    /**
     * Leaves edit mode and restores the search row; clearing shaking stops later binds from
     * starting the animation.
     */
    public void resetEditMode() {
        addSearchItem();
        editMode = false;
        shaking = false;
    }

    @Override
    public int getItemCount() {
        return channelItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Search rows report view type 1 and channel rows 0; onCreateViewHolder inflates the same
        // layout for both.
        return channelItems.get(position).type
                == ChannelItemType.SEARCH_TYPE ? 1 : 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean hasChannelItems() {
        return channelItems.stream().anyMatch(
                item -> item.type == ChannelItemType.CHANNEL_TYPE);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        ChannelItem item = channelItems.get(position);
        holder.bind(item);
        // While editMode and shaking are both set, each bound row starts the shake animation. The
        // first such bind starts a single 200 ms timer whose finish clears shaking, so only rows
        // bound inside that window shake.
        if (editMode && shaking) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.channel_shake);
            holder.itemView.startAnimation(animation);
            if (shakeTimer == null) {
                shakeTimer = new CountDownTimer(200, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        shaking = false;
                        shakeTimer = null;
                    }
                }.start();
            }
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.channel_item, parent, false);
        return new ChannelViewHolder(itemView);
    }

    /**
     * Rebuilds the rows from scratch. A null cursor leaves only the search row, or nothing in edit
     * mode. A closed cursor leaves the list empty with no search row. Otherwise the cursor rows
     * and favorite backups are added, sorted and the first is selected. The search row is appended
     * after sorting because compareTo reads every item's channel.
     */
    public void reloadChannels(Cursor cursor) {
        selectedPosition = -1;
        channelItems.clear();

        if (cursor == null) {
            if (!editMode) {
                addSearchItem();
            }
            return;
        }
        if (cursor.isClosed()) {
            DebugLog.warn("ChannelRecyclerViewCursorAdapter", "Cursor is closed on repopulateChannelList");
            return;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MtvProvider.MtvChannel channel = MtvProvider.MtvChannel.fromCursor(cursor);
                ChannelItem item = new ChannelItem(channel);
                channelItems.add(item);
                cursor.moveToNext();
            }
            MtvProvider.MtvFavoriteBackup[] backups = MtvFavoriteBackupManager.getAllBackups(context);
            if (backups != null) {
                Arrays.stream(backups).forEach(backup -> addChannelItem(backup));
            }
            Collections.sort(channelItems);

            selectedPosition = 0;
            setItemSelected(selectedPosition, true);
        }
        if (!editMode) {
            addSearchItem();
        }
    }

    /**
     * Drops the search row so only channel rows remain to delete, and arms the shake for the next
     * binds.
     */
    public void enterEditMode() {
        removeSearchItems();
        editMode = true;
        shaking = true;
    }

    /**
     * Moves the selection to the channel whose physical number is saved as the latest. If that
     * channel has no row, a type 1 channel is tried through findSubChannel and a type 2 through
     * findParentChannel. Returns true only when the selected row changes: with row 0 selected and
     * a match at row 3, row 0 is cleared, row 3 is set and true is returned.
     */
    public boolean selectCurrentChannel() {
        boolean selectionChanged = false;
        int latestChannel = appSettings.getLatestChannel();
        if (latestChannel >= 0) {
            MtvProvider.MtvChannel currentChannel =
                    MtvChannelManager.getByPhysicalChannel(context, latestChannel);
            if (currentChannel != null) {
                int index = indexOfChannel(currentChannel);
                if (index < 0) {
                    MtvProvider.MtvChannel relatedChannel = null;
                    if (currentChannel.type == 1) {
                        relatedChannel = MtvChannelManager.findSubChannel(context, currentChannel);
                        index = indexOfChannel(relatedChannel);
                    } else if (currentChannel.type == 2) {
                        relatedChannel = MtvChannelManager.findParentChannel(context, currentChannel);
                        index = indexOfChannel(relatedChannel);
                    }
                }
                if (index >= 0 && index != selectedPosition) {
                    setItemSelected(selectedPosition, false);
                    setItemSelected(index, true);
                    selectedPosition = index;
                    selectionChanged = true;
                }
            } else {
                // The saved channel isn't found, so no row stays selected.
                setItemSelected(selectedPosition, false);
                selectedPosition = -1;
            }
        } else {
            // A negative saved channel means none is set: the selection is cleared and edit mode
            // is left, which also restores the search row.
            setItemSelected(selectedPosition, false);
            selectedPosition = -1;
            resetEditMode();
        }
        return selectionChanged;
    }
}
