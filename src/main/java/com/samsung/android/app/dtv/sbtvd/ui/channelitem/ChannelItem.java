/*
 * Wraps a channel as a list row and orders rows for display. A null channel makes the row the
 * search entry; otherwise compareTo puts favorites first, rows whose favorite state is
 * FAVORITE_SET_NOT_FOUND last and all others between, breaking ties by virtual then physical
 * channel.
 */
package com.samsung.android.app.dtv.sbtvd.ui.channelitem;

import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;

public class ChannelItem implements Comparable {
    public enum ChannelItemType {
        CHANNEL_TYPE,
        SEARCH_TYPE
    }

    public ChannelItemType type;
    public boolean selected;
    public MtvProvider.MtvChannel channel;

    public ChannelItem(MtvProvider.MtvChannel channel) {
        this.channel = channel;
        // A row without a channel is the search entry; any non-null channel makes a channel row.
        this.type = (channel == null) ? ChannelItemType.SEARCH_TYPE : ChannelItemType.CHANNEL_TYPE;
        this.selected = false;
    }

    /**
     * Both items must carry a channel because every branch reads it, so the search row has to be
     * kept out of sorting. The not-found tests run first, so a favorite compared with a not-found
     * row still sorts ahead of it. Example: virtual 5 against 7 gives -1; with both at virtual 5,
     * physical 20 against 18 gives +1.
     */
    @Override
    public int compareTo(Object other) {
        ChannelItem otherItem = (ChannelItem)other;
        if (this.channel.getFavoriteState()
                == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND
                && otherItem.channel.getFavoriteState()
                != MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND) {
            return +1;
        }
        if (this.channel.getFavoriteState()
                != MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND
                && otherItem.channel.getFavoriteState()
                == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND) {
            return -1;
        }
        if (this.channel.getFavoriteState()
                == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET
                && otherItem.channel.getFavoriteState()
                != MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET) {
            return -1;
        }
        if (this.channel.getFavoriteState()
                != MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET
                && otherItem.channel.getFavoriteState()
                == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET) {
            return +1;
        }
        int majorDiff = Integer.compare(this.channel.virtualChannel, otherItem.channel.virtualChannel);
        if (majorDiff != 0) {
            return majorDiff;
        }
        return Integer.compare(this.channel.physicalChannel, otherItem.channel.physicalChannel);
    }
}
