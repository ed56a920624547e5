/*
 * Checks the bundled channel list: its size of 66, its order by name ignoring case, and that
 * callers cannot modify it.
 */
package com.draviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ChannelRepositoryTest {

    @Test
    public void bundlesAllChannelsSortedByNameIgnoringCase() {
        List<StreamChannel> channels = ChannelRepository.getChannels();

        assertEquals(66, channels.size());
        // Each neighbouring pair must compare at or below zero with CASE_INSENSITIVE_ORDER, so
        // equal names side by side still pass.
        for (int i = 1; i < channels.size(); i++) {
            String previous = channels.get(i - 1).getName();
            String current = channels.get(i).getName();
            assertTrue(previous + " before " + current,
                    String.CASE_INSENSITIVE_ORDER.compare(previous, current) <= 0);
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void listCannotBeChanged() {
        // Calling clear on the returned list must throw, as a read-only view does.
        ChannelRepository.getChannels().clear();
    }
}
