/*
 * Checks that caption text is turned into clickable links according to a type mask, and that each
 * link is reported to a static listener with its type number and target. The listener is static,
 * so tearDown clears it to keep it out of later tests.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinkifyHelperTest {

    @After
    public void tearDown() {
        LinkifyHelper.clearLinkClickListener();
    }

    @Test
    public void captionLinksAreReportedByType() {
        List<String> links = new ArrayList<>();
        // Records each link as its type followed by its URL.
        LinkifyHelper.setLinkClickListener((url, type) -> links.add(type + " " + url));
        TextView caption = new TextView(RuntimeEnvironment.getApplication());
        caption.setText("Vote at www.example.com.br, write to votes@example.com or call 011 5555-1234");

        // The player's mask: web, e-mail and phone.
        LinkifyHelper.linkifyView(caption, 71);

        assertEquals(List.of("0 http://www.example.com.br", "1 votes@example.com", "2 011 5555-1234"), links);
    }

    @Test
    public void shortNumbersAndAnEmptyMaskGiveNoLinks() {
        List<String> links = new ArrayList<>();
        LinkifyHelper.setLinkClickListener((url, type) -> links.add(url));
        TextView caption = new TextView(RuntimeEnvironment.getApplication());
        // A channel number and a clock time are too short to count as phone numbers.
        caption.setText("Channel 5.1 at 20:30");

        // linkifyView returns false when nothing became a link.
        assertFalse(LinkifyHelper.linkifyView(caption, 71));
        caption.setText("www.example.com");
        // Mask 0 turns on no link type, so even a web address stays plain.
        assertFalse(LinkifyHelper.linkifyView(caption, 0));
        assertEquals(List.of(), links);
    }
}
