/*
 * Shows a list dialog titled with a link value and offers actions that depend on the link type: 0
 * for a URL, 1 for an email address and 2 for a phone number. Each action is an inner LinkAction
 * whose toString gives the label the ArrayAdapter displays. Picking a row calls that action's
 * perform, which mostly starts an Intent through the dialog's context and logs when no app handles
 * it. Copying to the clipboard is the one action that starts no Intent. Calling show() again
 * dismisses any dialog it showed earlier before building a new one.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

/**
 *
 *  This class performs actions for the selected link type.
 */
public class LinkActionDialog {

    /**
     * The linkType and linkValue below are read by show() and onItemSelected(), not by the
     * constructor's arguments.
     */
    private static final String TAG = "MtvUtilCationLinkDialog";
	private final LinkAction addToContactsAction = new AddToContactsAction(R.string.menu_add_to_contacts);
    private final LinkAction openUrlAction = new OpenUrlAction(R.string.open_url);
    private final LinkAction sendEmailAction = new SendEmailAction(R.string.send_email);
    private final LinkAction sendMessageAction = new SendMessageAction(R.string.send_message);
    private final LinkAction copyTextAction = new CopyTextAction(R.string.message_copy);
    private final LinkAction addBookmarkAction = new AddBookmarkAction(R.string.add_to_bookmark);
    private final LinkAction callAction = new CallAction(R.string.call);
	
    Context context;
    private int  linkType;
    private String linkValue = "";

    private AlertDialog dialog;
    /**
     * Holds the adapter of the last show(), so onItemSelected maps a clicked position to the same
     * action list.
     */
    private ArrayAdapter<LinkAction> adapter;

    public LinkActionDialog(Context context, int linkType, String linkValue) {
        this.context = context;
		this.linkType = linkType;
        this.linkValue = linkValue ;
    }

    private void onItemSelected(DialogInterface dialog, int position) {
        adapter.getItem(position).perform(context, linkValue);
    }

    public void show() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MtvDialogTheme);
        builder.setTitle(linkValue);

        final ArrayAdapter<LinkAction> adapter = new ArrayAdapter<LinkAction>(
                context, R.layout.select_data_link_dialog_item, R.id.select_data_link_dialog_text);

        this.adapter = adapter;

        // Any type other than 0, 1 or 2 adds no actions, which leaves the list empty.
        switch (linkType) {
            case 0: //url string
                adapter.add(openUrlAction);
                adapter.add(addBookmarkAction);
                adapter.add(copyTextAction);
                break;
            // The email case falls through to the phone case to share the message, contact and
            // copy actions; the call action is added only for type 2.
            case 1: //email string
                adapter.add(sendEmailAction);
            case 2: //phone number string
                if (linkType == 2) {
                    adapter.add(callAction);
                }
                adapter.add(sendMessageAction);
                adapter.add(addToContactsAction);
                adapter.add(copyTextAction);
                break;
        }

        // A click runs the selected action; the list dialog's own closing behavior is left as is.
        builder.setAdapter(adapter, (dialog, position) -> onItemSelected(dialog, position));
        dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    abstract class LinkAction {
        final int labelResId;

        LinkAction(int labelResId) {
            this.labelResId = labelResId;
        }

        abstract void perform(Context context, String linkValue);

        /**
         * Returns an empty label when no context is set, so the adapter always has text to
         * display.
         */
        @Override
        public String toString() {
            if (context != null) {
                return context.getResources().getString(labelResId);
            }

            return "";
        }
    }

    class AddToContactsAction extends LinkAction {

        AddToContactsAction(int labelResId) {
            super(labelResId);
        }

        @Override
        public void perform(Context context, String value) {
            Intent newIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            Bundle bundle = new Bundle();

            if (value != null) {
                bundle.putString(value.contains("@") ? "email" : "phone", value);
            }

            newIntent.putExtras(bundle);

            try {
                // Each action starts its activity through the dialog's context, not through the
                // context parameter.
                LinkActionDialog.this.context.startActivity(newIntent);
            } catch (ActivityNotFoundException e) {
                DebugLog.debug(TAG, "No application can handle " + value);
            }
        }
    }

    class OpenUrlAction extends LinkAction {

        OpenUrlAction(int labelResId) {
            super(labelResId);
        }

        @Override
        public void perform(Context context, String value) {
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setData(Uri.parse(value));
            // Tags the request with this app's package name as the browser application id.
            newIntent.putExtra(Browser.EXTRA_APPLICATION_ID, LinkActionDialog.this.context.getPackageName());

            try {
                LinkActionDialog.this.context.startActivity(newIntent);
            } catch (ActivityNotFoundException e) {
                newIntent.setData(Uri.parse("http://" + value));

                try {
                    LinkActionDialog.this.context.startActivity(newIntent);
                } catch (ActivityNotFoundException ex) {
                    DebugLog.debug(TAG, "No application can handle " + value);
                }
            }
        }
    }

    class SendEmailAction extends LinkAction {

        SendEmailAction(int labelResId) {
            super(labelResId);
        }

        @Override
        public void perform(Context context, String value) {
            Intent newIntent = new Intent(Intent.ACTION_SENDTO);
            // Sends the value as the address of a mailto: URI, so only apps that handle that
            // scheme are offered.
            newIntent.setData(Uri.parse("mailto:" + value));

            try {
                LinkActionDialog.this.context.startActivity(newIntent);
            } catch (ActivityNotFoundException e) {
                DebugLog.debug(TAG, "No application can handle " + value);
            }
        }

    }

    class SendMessageAction extends LinkAction {

        SendMessageAction(int labelResId) {
            super(labelResId);
        }

        @Override
        public void perform(Context context, String value) {
            Intent newIntent = new Intent(Intent.ACTION_SENDTO);
            // Starts a message addressed to the value through an sms: URI.
            newIntent.setData(Uri.parse("sms:" + value));

            try {
                LinkActionDialog.this.context.startActivity(newIntent);
            } catch (ActivityNotFoundException e) {
                DebugLog.debug(TAG, "No application can handle " + value);
            }
        }

    }

    class CopyTextAction extends LinkAction {

        CopyTextAction(int labelResId) {
            super(labelResId);
        }

        @Override
        public void perform(Context context, String value) {
            ClipboardManager cmb = (ClipboardManager) LinkActionDialog.this.context.getSystemService(Context.CLIPBOARD_SERVICE);

            // Without a clipboard service, nothing is copied and no toast is shown.
            if (cmb == null) {
                return;
            }

            ClipData cd = ClipData.newPlainText("text", value);
            cmb.setPrimaryClip(cd);

            // The toast appears only after the clip has been set.
            Toast.makeText(LinkActionDialog.this.context, LinkActionDialog.this.context.getResources()
                        .getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
        }

    }

    class AddBookmarkAction extends LinkAction {

        AddBookmarkAction(int labelResId) {
            super(labelResId);
        }

        @Override
        public void perform(Context context, String value) {
            try {
                // Asks the browser bookmarks provider URI to insert the value under the "url"
                // extra.
                Intent intent = new Intent(Intent.ACTION_INSERT, Uri.parse("content://browser/bookmarks"))
                        .putExtra("url", value);
                LinkActionDialog.this.context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                DebugLog.debug(TAG, "No application can handle " + value);
            }
        }

    }

    class CallAction extends LinkAction {

        CallAction(int labelResId) {
            super(labelResId);
        }

        @Override
        public void perform(Context context, String value) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));

            try {
                LinkActionDialog.this.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugLog.debug(TAG, "No application can handle " + value);
            }
        }

    }

}
