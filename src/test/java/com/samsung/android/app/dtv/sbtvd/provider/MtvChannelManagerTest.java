/*
 * Checks MtvChannelManager's storage of scanned channels through the provider: saving and reading
 * back, ordering, favorites, sub-channel pairs and the seamless-change setting. channel builds a
 * row from virtual channel, physical channel and type, with fixed values for the other fields.
 * pchs turns a result into physical channels in MtvChannel's own sort order. Each test writes its
 * own set of channels through saveChannels and then reads it back.
 */
package com.samsung.android.app.dtv.sbtvd.provider;

import static com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_NONE;
import static com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET;
import static com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MtvChannelManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static MtvChannel channel(int vch, int pch, int type) {
        // The other constructor fields get pch + 100, -1, the name "ch" followed by pch, and
        // "Brazil"; the tests use types 1 and 2.
        return new MtvChannel(vch, pch, pch + 100, -1, "ch" + pch, "Brazil", type);
    }

    private static List<Integer> pchs(MtvChannel[] channels) {
        // Sorting uses MtvChannel's natural ordering, so the lists checked below show that
        // ordering, not the stored order.
        return Arrays.stream(channels).sorted().map(c -> c.physicalChannel).collect(Collectors.toList());
    }

    @Test
    public void scannedChannelsAreReadBackInChannelOrder() {
        MtvChannel unnamed = channel(7, 20, 1);
        // An empty name is stored as "No name", as the read-back shows.
        unnamed.name = "";
        // The type-2 channel 0x312 shares virtual channel 5 with 18; the test then finds it as
        // 18's sub-channel, and 18 as its parent.
        MtvChannelManager.saveChannels(context, new MtvChannel[] {unnamed, channel(5, 18, 1), channel(5, 0x312, 2)});
        MtvChannel record = MtvChannelManager.getByPhysicalChannel(context, 20);
        assertEquals("No name", record.name);
        MtvChannelManager.updateFavoriteState(context, record.getUri(), FAVORITE_SET);

        // The favorite first, then by virtual and physical channel.
        assertEquals(Arrays.asList(20, 18, 0x312), pchs(MtvChannelManager.getAllChannels(context)));
        // getFirstChannel with 1 returns the favorite, 20, not a channel with the lower virtual
        // number 5.
        assertEquals(20, MtvChannelManager.getFirstChannel(context, 1).physicalChannel);
        MtvChannel sub = MtvChannelManager.findSubChannel(context, MtvChannelManager.getByPhysicalChannel(context, 18));
        assertEquals(0x312, sub.physicalChannel);
        assertEquals(18, MtvChannelManager.findParentChannel(context, sub).physicalChannel);
    }

    @Test
    public void favoriteIsKeptAcrossClearAndRescan() {
        MtvChannelManager.saveChannels(context, new MtvChannel[] {channel(5, 18, 1), channel(7, 20, 1)});
        MtvChannelManager.updateFavoriteState(context, MtvChannelManager.getByPhysicalChannel(context, 18).getUri(), FAVORITE_SET);

        MtvChannelManager.clearChannels(context);
        assertEquals(0, MtvChannelManager.getChannelCount(context));
        MtvProvider.MtvFavoriteBackup[] backups = MtvFavoriteBackupManager.getAllBackups(context);
        assertEquals(1, backups.length);
        // Clearing empties the channel table but keeps 18's favorite as a backup marked
        // FAVORITE_SET_NOT_FOUND.
        assertEquals(FAVORITE_SET_NOT_FOUND, backups[0].getFavoriteState());

        // Rescanning in reversed order still gives the favorite back to 18 only, and afterwards
        // getAllBackups returns null rather than an empty array.
        MtvChannelManager.saveChannels(context, new MtvChannel[] {channel(7, 20, 1), channel(5, 18, 1)});
        assertEquals(FAVORITE_SET, MtvChannelManager.getByPhysicalChannel(context, 18).getFavoriteState());
        assertEquals(FAVORITE_NONE, MtvChannelManager.getByPhysicalChannel(context, 20).getFavoriteState());
        assertNull(MtvFavoriteBackupManager.getAllBackups(context));

        // The tuner reporting the channel again updates its row and keeps the favorite.
        MtvChannelManager.saveChannel(context, channel(5, 18, 1));
        // The count stays at two, so the repeated channel did not add a row.
        assertEquals(2, MtvChannelManager.getChannelCount(context));
        assertEquals(FAVORITE_SET, MtvChannelManager.getByPhysicalChannel(context, 18).getFavoriteState());
    }

    @Test
    public void visibleChannelsFollowTheSeamlessSetting() {
        MtvChannelManager.saveChannels(context, new MtvChannel[] {channel(5, 18, 1), channel(5, 0x312, 2), channel(9, 25, 2)});
        // By default 18 and 25 are visible, and 0x312, the type-2 channel that shares virtual
        // channel 5 with 18, is not.
        assertEquals(Arrays.asList(18, 25), pchs(MtvChannelManager.getVisibleChannels(context)));
        AppPreferences.obtain(context).setSeamlessChange(2);
        try {
            // With setting 2 the pair swaps: 0x312 is shown instead of 18, and 25 stays.
            assertEquals(Arrays.asList(0x312, 25), pchs(MtvChannelManager.getVisibleChannels(context)));
        } finally {
            // The setting is put back to 0 in finally, even when the check above fails.
            AppPreferences.obtain(context).setSeamlessChange(0);
        }
    }
}
