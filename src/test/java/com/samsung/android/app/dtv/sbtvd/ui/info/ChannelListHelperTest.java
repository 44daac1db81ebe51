/*
 * Tests ChannelListHelper's channel list. A RecyclerView with the id the helper looks up is placed
 * in a plain activity, three channels with different favourite states are saved, and the helper
 * gets a cursor over every stored channel. The listener records each callback as a tagged string
 * in events, so tests can assert which callbacks ran and in what order. The tests check the sort
 * order, the trailing search row, and the delete icon in edit mode.
 */
package com.samsung.android.app.dtv.sbtvd.ui.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel.ChannelFavoriteState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelListHelperTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private RecyclerView list;
    private ChannelListHelper helper;

    /**
     * Passes pch as both the second and third constructor values, and sets the favourite state
     * before the channel is stored.
     */
    private void save(int vch, int pch, String name, ChannelFavoriteState state) {
        MtvChannel channel = new MtvChannel(vch, pch, pch, -1, name, "SP", 1);
        channel.setFavoriteState(state);
        MtvChannelManager.saveChannel(activity, channel);
    }

    private String nameAt(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.channel_name)).getText().toString();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        save(2, 20, "Plain", ChannelFavoriteState.FAVORITE_NONE);
        save(1, 14, "Lost", ChannelFavoriteState.FAVORITE_SET_NOT_FOUND);
        save(9, 30, "Fav", ChannelFavoriteState.FAVORITE_SET);

        FrameLayout root = new FrameLayout(activity);
        list = new RecyclerView(activity);
        // init finds the list under root by this id.
        list.setId(R.id.channel_horizontal_list);
        root.addView(list);
        activity.setContentView(root);
        helper = new ChannelListHelper(activity);
        // The false argument is kept through both tests, and edit mode is turned on later through
        // setEditMode.
        helper.init(root, false);
        helper.setListener(new ChannelListHelper.ChannelActionListener() {
            public void onScanClick() { events.add("scan"); }
            public void onChannelClicked(MtvChannel channel) { events.add("tune " + channel.name); }
            public void onChannelLongClicked(MtvChannel channel) { events.add("long " + channel.name); }
            public void onDeleteClicked(MtvChannel channel) { events.add("delete " + channel.name); }
        });
        Cursor cursor = activity.getContentResolver().query(MtvChannel.CONTENT_URI, MtvChannel.PROJECTION,
                null, null, null);
        // The cursor is queried after all three saves, so it holds every channel. Idling lets the
        // adapter lay out rows before holders are read.
        helper.setCursor(cursor);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favouritesComeFirstAndNotFoundLastThenTheSearchRow() {
        // Three channels plus the search row.
        assertEquals(4, list.getAdapter().getItemCount());
        // The order follows favourite state, not channel number. Fav has number 9 yet comes first,
        // and Lost has number 1 yet comes last among the channels.
        assertEquals("Fav", nameAt(0));
        assertEquals("Plain", nameAt(1));
        assertEquals("Lost", nameAt(2));
        assertEquals(activity.getString(R.string.search), nameAt(3));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 3 is the search row, and clicking it reports onScanClick rather than a channel.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(List.of("tune Plain", "scan"), events);
    }

    @Test
    public void deleteIconInEditModeReportsTheChannel() {
        helper.setEditMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Edit mode drops the search row, leaving only the three channels.
        assertEquals(3, list.getAdapter().getItemCount());

        // Position 2 is still Lost, so its delete icon reports that channel and no tune event.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.channel_delete).performClick();
        assertEquals(List.of("delete Lost"), events);
    }
}
