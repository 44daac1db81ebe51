/*
 * Checks the rows LinkActionDialog offers for link types 0, 1 and 2, used here with a web address,
 * an e-mail address and a phone number. Each row is picked in turn on a fresh dialog, and the
 * intent the activity started is inspected. The last row copies the value to the clipboard and
 * starts nothing.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkActionDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the dialog for the link, picks the given row and returns the intent it started. */
    private Intent pick(int type, String value, int row, int rows) {
        // A new dialog for each pick; getLatestDialog then returns that one.
        new LinkActionDialog(activity, type, value).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(rows, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(row);
        // Takes the started intent off the shadow's queue, so each pick sees only its own; null
        // when the row started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The copy row must start no activity and leave the value as the clip's first item.
     */
    private void assertCopied(int type, String value, int row, int rows) {
        assertNull(pick(type, value, row, rows));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(value, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void urlOpensBookmarksAndCopies() {
        String url = "http://example.com/news";
        // A web address gives three rows: open, add bookmark and copy.
        Intent open = pick(0, url, 0, 3);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
        Intent bookmark = pick(0, url, 1, 3);
        assertEquals(Intent.ACTION_INSERT, bookmark.getAction());
        assertEquals("content://browser/bookmarks", bookmark.getDataString());
        assertEquals(url, bookmark.getStringExtra("url"));
        assertCopied(0, url, 2, 3);
    }

    @Test
    public void emailMailsMessagesAndAddsContact() {
        String mail = "viewer@example.com";
        // An e-mail address gives four rows: mail, message, add contact and copy.
        assertEquals("mailto:" + mail, pick(1, mail, 0, 4).getDataString());
        assertEquals("sms:" + mail, pick(1, mail, 1, 4).getDataString());
        Intent contact = pick(1, mail, 2, 4);
        assertEquals(ContactsContract.Contacts.CONTENT_URI, contact.getData());
        assertEquals(mail, contact.getStringExtra("email"));
        assertCopied(1, mail, 3, 4);
    }

    @Test
    public void phoneCallsMessagesAndAddsContact() {
        String phone = "5511999998888";
        // A phone number gives four rows: dial, send, add contact with a "phone" extra, and copy.
        Intent call = pick(2, phone, 0, 4);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
        assertEquals(Intent.ACTION_SENDTO, pick(2, phone, 1, 4).getAction());
        assertEquals(phone, pick(2, phone, 2, 4).getStringExtra("phone"));
        assertCopied(2, phone, 3, 4);
    }
}
