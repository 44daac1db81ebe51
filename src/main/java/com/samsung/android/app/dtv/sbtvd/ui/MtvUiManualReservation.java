/*
 * Runs a form for creating or editing one manual play or record reservation, shown as a six-row
 * list where tapping a row opens a dialog that edits one field. The activity's fields (type,
 * broadcast mode, channel, start and end dates, program name) are the shared state: dialogs write
 * them and the ItemAdapter reads them to render rows. A reservation passed in the intent extras
 * seeds those fields; otherwise the start is the next whole hour and the end one hour later.
 * Saving builds a new reservation and validates it against the one being edited. On success it
 * swaps the alarms and finishes; on failure it shows an error dialog and the form stays open. The
 * fields survive recreation through the saved-instance bundle, and opening a row dismisses any
 * item dialog already open.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaScreen;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager.ManualReserveResult;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager.AlarmAction;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.ui.view.DateTimePickerDialog;
import com.samsung.android.app.dtv.sbtvd.ui.view.DateTimePickerDialog.DateTimePickerBuilder;
import com.samsung.android.app.dtv.sbtvd.ui.view.DateTimePickerDialog.DateTimeTab;
import com.samsung.android.app.dtv.sbtvd.ui.view.RoundedItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import app.resources.drawing.RoundDrawHelper;

public class MtvUiManualReservation extends ParentalBaseActivity
        implements AdapterView.OnItemClickListener {
    /**
     * Row order of the list. Each constant's ordinal is both the adapter position and the index
     * into itemTitles, and MAX's ordinal (6) is the row count rather than a row.
     */
    protected enum ReservationItem {
        MANUAL_RESERVATION_ITEM_RESERVATION_TYPE,
        MANUAL_RESERVATION_ITEM_BROADCAST_MODE,
        MANUAL_RESERVATION_ITEM_CHANNEL,
        MANUAL_RESERVATION_ITEM_START_DATE,
        MANUAL_RESERVATION_ITEM_END_DATE,
        MANUAL_RESERVATION_ITEM_PROGRAM_NAME,
        MANUAL_RESERVATION_ITEM_MAX;
    }

    /**
     * Titles are looked up by ReservationItem ordinal, so this order must match the enum. MAX has
     * no entry.
     */
    private static final int[] itemTitles = {
        R.string.reservation_type,
        R.string.broadcast_mode,
        R.string.channel,
        R.string.start_date_time,
        R.string.end_date_time,
        R.string.program_name
    };

    private RecyclerView list;
    /**
     * 1 means play and 2 means record. The type dialog preselects this value minus one, and the
     * value is stored as the reservation's intent.
     */
    private int reservationType = 1;
    /**
     * 1 renders the full-seg label and 2 the one-seg label. It also chooses which channels the
     * channel dialog queries, and onCreate copies it from channel.type, so it shares values with
     * channel types.
     */
    private int broadcastMode = 1;
    private MtvChannel channel = null;
    private Date startDate = null;
    private Date endDate = null;
    private String programName = null;
    /**
     * Set only while a program-name dialog exists. Its tag holds the warning TextView that both
     * input filters update. The item dialog's dismiss listener clears it.
     */
    private EditText programNameEdit = null;
    /**
     * The one item dialog currently open, or null. The dismiss listener resets it, and
     * showItemDialog replaces it when another row is tapped.
     */
    private AlertDialog dialog = null;
    private AlertDialog failDialog = null;
    private MtvReservation reservation = null;
    /**
     * Bit set of WarningFlag values. The warning text stays visible while any bit is set.
     */
    private int warningFlags;    //edit text warnning

    /**
     * The two warnings use disjoint bits, so each can be set and cleared without touching the
     * other. NONE is zero, the "no warning" state.
     */
    enum WarningFlag {
        EDIT_TEXT_WARNNING_NONE(0x00),
        EDIT_TEXT_WARNNING_INVALID_CHAR(0x0f),
        EDIT_TEXT_WARNNING_MAX_LENGTH(0xf0);

        int value;
        private WarningFlag(int flag) {
            value = flag;
        }
    }

    /**
     * The which index points into the same array that built the dialog labels, so it maps straight
     * to a channel. Type-2 channels are labelled by their virtual channel and the rest by their
     * display number, the same rule bind uses.
     */
    private void onChannelSelected(MtvChannel[] channelList, TextView channelName, DialogInterface dialog, int which) {
        SaLogger.sendEvent(SaEvent.EVENT_MANUAL_RESERVATION_SELECT_CHANNEL);
        channel = channelList[which];
        channelName.setText(((channel.type == 2) ?
                channel.virtualChannel : MtvChannel.getDisplayNumber(channel)) + " " + channel.name);
        dialog.dismiss();
    }

    /**
     * Checks the picked dates before accepting them. This method calls dismiss only after both
     * checks pass; on a failure it shows the fail dialog and returns first.
     */
    private void onDateTimeConfirmed(DialogInterface dialog, int which) {
        DateTimePickerDialog dateTimeDlg = (DateTimePickerDialog) dialog;
        Date startDate = dateTimeDlg.getStartDate();
        Date endDate = dateTimeDlg.getEndDate();

        // When start time is invalid
        if (startDate.before(new Date(System.currentTimeMillis())) == true) {
            showFailDialog(ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_START_TIME_OLD);
            return;
        }

        // When end time is invalid
        if (endDate.getTime() <= startDate.getTime()) {
            showFailDialog(ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_END_TIME_LESS_THAN_START_TIME);
            return;
        }

        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        // The fields are read from the picker only after validation, so an invalid pick keeps the
        // previous dates.
        this.startDate = dateTimeDlg.getStartDate();
        this.endDate = dateTimeDlg.getEndDate();
        // bindDateText ignores a null view. The notifyItemChanged calls that follow rebind both
        // rows from the new fields either way.
        bindDateText(MtvUiManualReservation.this, adapter.getStartDateView(), this.startDate);
        bindDateText(MtvUiManualReservation.this, adapter.getEndDateView(), this.endDate);
        adapter.notifyItemChanged(ReservationItem.MANUAL_RESERVATION_ITEM_START_DATE.ordinal());
        adapter.notifyItemChanged(ReservationItem.MANUAL_RESERVATION_ITEM_END_DATE.ordinal());
        dialog.dismiss();
    }

    /**
     * Input filter for the program name. If the inserted text contains any listed character, it
     * returns the replaced part of the existing text, which cancels the whole insertion, and sets
     * the invalid-character bit. Otherwise it clears that bit and accepts the source. For example,
     * pasting "a:b" is refused entirely, not just the colon.
     */
    private CharSequence filterInvalidChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        TextView tv = (TextView) programNameEdit.getTag();

        // The pattern is compiled on every call. The character class holds * / \ ? : < > | " = ;
        // and #.
        if (Pattern.compile("[\\*" + "/\\\\" + "\\?" + ":<>\\|\"=;#" + "]+").matcher(source).find()) {
            tv.setText(R.string.invalid_character);

            warningFlags |= WarningFlag.EDIT_TEXT_WARNNING_INVALID_CHAR.value;
            updateWarningVisibility(tv);

            // Returning dest's own span for the replaced range keeps the original characters in
            // place.
            return dest.subSequence(dstart, dend);
        } else {
            warningFlags &= ~(WarningFlag.EDIT_TEXT_WARNNING_INVALID_CHAR.value);
            updateWarningVisibility(tv);

            return source;
        }
    }

    /**
     * The warning is hidden only when no flag bit remains, so clearing one warning does not hide
     * the other.
     */
    private void updateWarningVisibility(TextView warning) {
        if (warning != null) {
            warning.setVisibility(warningFlags == WarningFlag.EDIT_TEXT_WARNNING_NONE.value ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds the dialog for the tapped row. description is that row's text view, which the
     * selection callbacks update directly. The shared setup at the end applies to whichever dialog
     * was built.
     */
    private void showItemDialog(ReservationItem item, TextView description) {
        // Close previous dialog, if any
        Optional.ofNullable(dialog).ifPresent(dlg -> {
            // The old dialog's dismiss listener is removed first. Otherwise it could later null
            // out the dialog or programNameEdit being built here.
            dlg.setOnDismissListener(null);
            dlg.dismiss();
        });
        dialog = null;

        switch (item) {
            case MANUAL_RESERVATION_ITEM_RESERVATION_TYPE :
                // The checked index is reservationType - 1; for example, record (2) checks index
                // 1.
                dialog = new AlertDialog.Builder(this, R.style.MtvDialogTheme)
                        .setTitle(itemTitles[item.ordinal()])
                        .setSingleChoiceItems(R.array.reservation_type, reservationType - 1, (i, v) -> onTypeSelected(description, i, v))
                        .setNegativeButton(R.string.cancel, (i, v) -> i.dismiss())
                        .create();
                break;
            case MANUAL_RESERVATION_ITEM_BROADCAST_MODE:
                dialog = new AlertDialog.Builder(this, R.style.MtvDialogTheme)
                        .setTitle(itemTitles[item.ordinal()])
                        .setSingleChoiceItems(R.array.broadcast_mode, broadcastMode - 1, (i, v) -> onBroadcastModeSelected(description, i, v))
                        .setNegativeButton(R.string.cancel, (i, v) -> i.dismiss())
                        .create();
                break;
            case MANUAL_RESERVATION_ITEM_CHANNEL : {
                List<MtvChannel> channelList = new ArrayList<>();
                // Mode 1 lists type-1 channels plus type-2 channels whose ch_pch is below 256.
                // Mode 2 lists only type-2 channels.
                String selection = broadcastMode == 1
                        ? "ch_type=1 OR (ch_type=2 AND ch_pch<256)"
                        : "ch_type=2";
                // Try-with-resources closes the cursor. A null cursor leaves the list empty.
                try (Cursor cursor = getContentResolver().query(MtvChannel.CONTENT_URI, null, selection, null,
                        null)) {
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            MtvChannel tuned = MtvChannel.fromCursor(cursor);
                            // Rows that fromCursor cannot turn into a channel are skipped.
                            if (tuned != null) {
                                channelList.add(tuned);
                            }
                        }
                    }
                }
                // With no channels, no dialog opens. The previous dialog has already been
                // dismissed and dialog is null.
                if (channelList.size() == 0) {
                    return;
                }

                MtvChannel[] channels = channelList.toArray(new MtvChannel[0]);
                // -1 leaves nothing checked when the current channel is not in this list, such as
                // after a mode switch.
                int selected = -1;
                CharSequence[] channelNames = new CharSequence[channels.length];
                for (int i = 0; i < channels.length; i++) {
                    channelNames[i] = ((channels[i].type == 2) ? channels[i].virtualChannel : MtvChannel.getDisplayNumber(channels[i]))
                            + " " + channels[i].name;

                    if (channel != null && channel.equals(channels[i]) == true)
                        selected = i;
                }
                dialog = new AlertDialog.Builder(this, R.style.MtvDialogTheme)
                        .setTitle(R.string.select_channel)
                        .setSingleChoiceItems(channelNames, selected, (i, v) -> onChannelSelected(channels, description, i, v))
                        .setNegativeButton(R.string.cancel, (i, v) -> i.dismiss())
                        .create();
                break;
            }
            case MANUAL_RESERVATION_ITEM_START_DATE :
            case MANUAL_RESERVATION_ITEM_END_DATE :
                // Both rows open the same picker with both dates. Only the tab shown first
                // differs.
                DateTimeTab activeTab = item == ReservationItem.MANUAL_RESERVATION_ITEM_START_DATE ? DateTimeTab.DATE_TIME_PICKER_TAB_START :
                        DateTimeTab.DATE_TIME_PICKER_TAB_END;
                dialog = new DateTimePickerBuilder(this)
                        .setStartDate(startDate)
                        .setEndDate(endDate)
                        .setInitialTab(activeTab)
                        .setPositiveButton(R.string.done, (i, v) -> onDateTimeConfirmed(i,v))
                        .setNegativeButton(R.string.cancel, (i, v) -> i.dismiss())
                        .build();
                break;
            case MANUAL_RESERVATION_ITEM_PROGRAM_NAME: {
                View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.manual_reservation_program_name_edit, null);
                // warningFlags is shared across dialogs, so each new editor starts with no
                // warnings.
                warningFlags = WarningFlag.EDIT_TEXT_WARNNING_NONE.value;
                programNameEdit = view.findViewById(R.id.program_name_edit);
                int filters = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
                programNameEdit.setImeOptions(filters);
                // The tag carries the warning view that filterInvalidChars and the length filter
                // read.
                programNameEdit.setTag(view.findViewById(R.id.edit_text_unit));

                // Semicolon-separated private options, passed unchanged to the input method.
                String options = "inputType=PredictionOff;";
                options += "disableEmoticonInput=true;";
                options += "inputType=filename;";
                options += "disableLiveMessage=true;";
                options += "disableGifKeyboard=true;";
                options += "disableSticker=true;";
                programNameEdit.setPrivateImeOptions(options);

                // The filters run in array order, each on the previous one's output. A rejected
                // insertion therefore reaches the length filter as the original text.
                programNameEdit.setFilters(new InputFilter[] {
                        (source, start, end, dest, dstart, dend) -> filterInvalidChars(source, start, end, dest, dstart, dend),
                        new InputFilter.LengthFilter(64) {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                // LengthFilter returns null when the change fits, and a shortened
                                // or empty sequence when it would pass 64 characters. So a
                                // non-null result means the limit was hit. For example, with 63
                                // characters present, pasting "abc" keeps only "a" and shows the
                                // max-length warning.
                                CharSequence ret = super.filter(source, start, end, dest, dstart, dend);
                                TextView tv = (TextView)programNameEdit.getTag();

                                if (ret != null) {
                                    warningFlags |= WarningFlag.EDIT_TEXT_WARNNING_MAX_LENGTH.value;
                                    tv.setText(getResources().getString(R.string.max_char_reached_msg,
                                            64));
                                } else
                                    warningFlags &= ~(WarningFlag.EDIT_TEXT_WARNNING_MAX_LENGTH.value);

                                updateWarningVisibility(tv);
                                return ret;
                            }
                        }
                        });
                // The stored name is put back into the editor; a null name gives an empty field.
                programNameEdit.setText(programName);
                try {
                    // Places the cursor after the text. A failure here is ignored.
                    programNameEdit.setSelection(programNameEdit.length());
                } catch (IndexOutOfBoundsException e) {
                    // Ignored
                }

                dialog = new AlertDialog.Builder(this, R.style.MtvDialogTheme)
                        .setTitle(itemTitles[item.ordinal()])
                        .setView(view)
                        .setPositiveButton(R.string.done, (i, v) -> onProgramNameConfirmed(description, i, v))
                        .setNegativeButton(R.string.cancel, (i, v) -> i.dismiss())
                        .create();
                // Setting OnKeyListener
                programNameEdit.setOnKeyListener((v, keyCode, event) -> onEditorKey(v, keyCode, event));
                // Requests that the keyboard show with the dialog window.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.setOnShowListener(dlg -> onDialogShown(dlg));
                break;
            }
        }

        // Reached only when a dialog was built, since the channel case returns early with an empty
        // list. Outside touches don't close it, and the dismiss listener resets the shared fields.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(dialogDismissListener);
            dialog.show();
        }
    }

    /**
     * Replaces any open error dialog. Each listed reason logs its own event and picks a message;
     * the duration message depends on reservationType. Any other reason, including NONE, returns
     * without showing anything.
     */
    private void showFailDialog(ManualReserveResult reason) {
        if (failDialog != null) {
            failDialog.dismiss();
            failDialog = null;
        }
        int messageId = 0;
        switch (reason) {
            case MANUAL_RESERVATION_FAIL_REASON_START_TIME_OLD:
                SaLogger.sendEvent(SaEvent.EVENT_MANUAL_RESERVATION_SAVE_FAIL_START_TIME_OLD);
                messageId = R.string.start_time_should_be_set_after_current_time;
                break;
            case MANUAL_RESERVATION_FAIL_REASON_END_TIME_LESS_THAN_START_TIME:
                SaLogger.sendEvent(SaEvent.EVENT_MANUAL_RESERVATION_SAVE_FAIL_END_LESS_THAN_START);
                messageId = R.string.end_time_should_be_set_after_start_time;
                break;
            case MANUAL_RESERVATION_FAIL_REASON_ALREADY_RESERVED:
                SaLogger.sendEvent(SaEvent.EVENT_MANUAL_RESERVATION_SAVE_FAIL_ALREADY_RESERVED);
                messageId = R.string.program_already_scheduled_cancel_existing_one_first;
                break;
            case MANUAL_RESERVATION_FAIL_REASON_DURATION_IS_TOO_LONG:
                SaLogger.sendEvent(SaEvent.EVENT_MANUAL_RESERVATION_SAVE_FAIL_DURATION_TOO_LONG);
                messageId = reservationType == 1 ? R.string.the_maximum_watching :
                    R.string.the_maximum_recording_time;
                break;
            case MANUAL_RESERVATION_FAIL_REASON_OVER_ONE_WEEK:
                SaLogger.sendEvent(SaEvent.EVENT_MANUAL_RESERVATION_SAVE_FAIL_OVER_ONE_WEEK);
                messageId = R.string.set_starting_time_within_1_week;
                break;
            default:
                return;
        }
        // The message is formatted with 4 as its format argument, whichever message was chosen.
        failDialog = new AlertDialog.Builder(this, R.style.MtvDialogTheme)
                .setTitle(R.string.popup_title_reservation_edit_error)
                .setMessage(getString(messageId, 4))
                .setPositiveButton(R.string.ok, null)
                .create();
        failDialog.setCanceledOnTouchOutside(false);
        // Adds the full-screen flag to the error dialog's window.
        failDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        failDialog.setOnDismissListener(failDismissListener);
        failDialog.show();
    }

    /**
     * Formats the date through MtvServiceUtils. A null view is skipped, but date must be non-null.
     */
    private static void bindDateText(Context context, TextView text, Date date) {
        if (text != null) {
            text.setText(MtvServiceUtils.formatDateTime(context, date.getTime(), true, false,
                    true));
        }
    }

    /**
     * invalidateOptionsMenu re-runs onPrepareOptionsMenu, so Save reflects any channel or name
     * chosen in the dialog.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        this.dialog = null;
        invalidateOptionsMenu();
        programNameEdit = null;
    }

    private void onFailDialogDismissed(DialogInterface dialog) {
        failDialog = null;
    }

    /**
     * Index 0 maps to play and any other index to record.
     */
    private void onTypeSelected(TextView description, DialogInterface dialog, int which) {
        if (which == 0) {
            reservationType = 1;
            description.setText(R.string.play);
        } else {
            reservationType = 2;
            description.setText(R.string.record);
        }
        SaLogger.sendEvent(SaEvent.EVENT_MANUAL_RESERVATION_TYPE.setDetail(which == 0 ? "play" : "Record"));
        dialog.dismiss();
    }

    /**
     * The name is trimmed. An all-blank name becomes null again, which keeps Save disabled.
     */
    private void onProgramNameConfirmed(TextView description, DialogInterface dialog, int which) {
        programName = programNameEdit.getText().toString().trim();
        if (programName.length() == 0) {
            programName = null;
            description.setText(R.string.enter_name);
        } else {
            description.setText(programName);
        }
        dialog.dismiss();
    }

    /**
     * Enter presses the Done button through callOnClick, the same path as tapping it. Returning
     * false leaves the key for the EditText's normal handling.
     */
    private boolean onEditorKey(View view, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (dialog != null && dialog.isShowing()) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
            }
        }
        return false;
    }

    /**
     * Focuses the editor and asks for the keyboard once the dialog is on screen. It does nothing
     * when no program-name editor exists.
     */
    private void onDialogShown(DialogInterface dlg) {
        if(programNameEdit!=null) {
            programNameEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null){
                imm.showSoftInput(programNameEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * The selected channel is dropped when its type differs from a newly chosen mode. It is also dropped
     * whenever the mode actually changes, so no channel from the other list survives a switch.
     */
    private void onBroadcastModeSelected(TextView description, DialogInterface dialog, int which) {
        // The previous mode is kept so the steps below can tell a real change from reselecting the
        // same mode.
        int previous = broadcastMode;
        broadcastMode = which == 0 ? 1 : 2;
        description.setText(getResources().getStringArray(R.array.broadcast_mode)[which]);
        if (channel != null && channel.type != broadcastMode && previous != broadcastMode) {
            channel = null;
            ItemAdapter adapter = (ItemAdapter) list.getAdapter();

            if (adapter.getChannelView() != null)
                adapter.getChannelView().setText(R.string.channel);
        }
        SaLogger.sendEvent(SaEvent.EVENT_MANUAL_RESERVATION_BROADCAST_MODE.setDetail(broadcastMode ==
            1 ? "FULLSEG" : "ONESEG"));
        dialog.dismiss();
        if (previous != broadcastMode) {
            channel = null;
            list.getAdapter().notifyItemChanged(ReservationItem.MANUAL_RESERVATION_ITEM_CHANNEL.ordinal());
        }
    }

    /**
     * Finishes without setting a result or logging an event, unlike the toolbar Back and Cancel
     * items.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Only the date picker is rebuilt on a configuration change. The replacement is stored so
        // later checks and dismissals target the new dialog.
        if ((dialog != null) && (dialog instanceof DateTimePickerDialog)) {
            dialog = DateTimePickerDialog.recreateDialog(this, (DateTimePickerDialog)dialog, config);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullscreenFlags(this);
        setContentView(R.layout.activity_manual_reservation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.manual_reservation_collapsing_toolbar);
        collapsingToolbarLayout.setExpandedTitleColor(
                getColor(R.color.daynight_actionbar_title));
        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        // An extra under "MtvReservation" puts the form in edit mode.
        if (bundle != null)
            reservation = bundle.getParcelable("MtvReservation");
        if (reservation != null) {
            reservationType = reservation.mPgmIntent;
            // The channel is found by physical channel. The mode follows the channel's type, and
            // if no channel is found it falls back on the same 256 threshold the channel query
            // uses.
            channel = MtvChannelManager.getByPhysicalChannel(this, reservation.mPch);
            if (channel != null)
                broadcastMode = channel.type;
            else
                broadcastMode = reservation.mPch < 256 ? 1 : 2;
            startDate = new Date(reservation.mTimeStart);
            endDate = new Date(reservation.mTimeEnd);
            programName = reservation.mPgmName;
        } else {
            // New reservation: the next whole hour to one hour after that. For example, at 14:25
            // the start is 15:00:00.000 and the end is 16:00; at 23:40 the start rolls to 00:00 of
            // the next day.
            GregorianCalendar start = new GregorianCalendar();
            start.setTimeInMillis(System.currentTimeMillis());
            start.add(Calendar.HOUR, 1);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            startDate = start.getTime();
            // Reuses the calendar after startDate was taken; getTime returns a new Date each time,
            // so startDate keeps its value.
            start.add(Calendar.HOUR, 1);
            endDate = start.getTime();
        }

        list = findViewById(R.id.manual_reservation_list);
        RoundedItemDecoration itemDecor;
        RoundDrawHelper rect = new RoundDrawHelper(this, true);
        // Round all four corners
        rect.setCornerColor(15,
                getResources().getColor(R.color.daynight_schedule_rounded_background, null));
        itemDecor = new RoundedItemDecoration(rect);
        list.addItemDecoration(itemDecor);
        ItemAdapter adapter = new ItemAdapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Row clicks come back to onItemClick with the row position.
        adapter.setItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manual_reservation_menu, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position doubles as the ReservationItem ordinal.
        ReservationItem item = ReservationItem.values()[position];
        if (position == ReservationItem.MANUAL_RESERVATION_ITEM_START_DATE.ordinal() || position == ReservationItem.MANUAL_RESERVATION_ITEM_END_DATE.ordinal()) {
            //block start, end date during dialog processing
            if (dialog != null && dialog instanceof DateTimePickerDialog) {
                return ;
            }
            //time of this click, to block duplicate processing in dialog
            view.setTag(R.layout.date_timer_picker_dialog, System.currentTimeMillis());
        }
        showItemDialog(item, view.findViewById(R.id.manual_reservation_description));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays null only on paths that return before logging.
        SaEvent event = null;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
            case R.id.manual_reservation_cancel:
                if (item.getItemId() == android.R.id.home) {
                    event = SaEvent.EVENT_MANUAL_RESERVATION_BACK;
                } else {
                    event = SaEvent.EVENT_MANUAL_RESERVATION_CANCEL;
                }
                break;

            case R.id.manual_reservation_save:
                // onPrepareOptionsMenu leaves Save disabled while channel or programName is null,
                // so channel is set here. The dates are always set by onCreate or by a restore.
                MtvReservation newReservation = new MtvReservation(channel.physicalChannel, channel.virtualChannel,
                        0, startDate.getTime(), endDate.getTime(), programName, "", reservationType);
                // Passes the reservation being edited, or null when creating a new one.
                ManualReserveResult validateResult = MtvReservationManager.validateReservation(this, newReservation,
                        this.reservation);
                if (validateResult == ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_NONE) {
                    if (reservation != null) {
                        // Previous alarm removal
                        MtvReservationManager.changeReservationAlarm(this, reservation.mTimeStart,
                                reservation.mPch, AlarmAction.RESERVATION_ALARM_REMOVE);

                        // Same start time but the intent changed
                        if (MtvProgramManager.findProgram(
                                this, newReservation.mTimeStart, newReservation.mPch) != null) {
                            // Marks a rearrange as pending only when a program exists at the new
                            // start and channel, the start time is unchanged and the intent
                            // changed.
                            if (reservation.mTimeStart == newReservation.mTimeStart &&
                                    reservation.mPgmIntent != newReservation.mPgmIntent) {
                                MtvReservationManager.markRearrangePending();
                            }
                        }
                    }

                    // The saved reservation gets an alarm at its start time on its physical
                    // channel.
                    MtvReservationManager.saveReservation(this, newReservation);
                    MtvReservationManager.changeReservationAlarm(this, newReservation.mTimeStart,
                            newReservation.mPch, AlarmAction.RESERVATION_ALARM_SET);
                    Toast.makeText(this, R.string.saved, Toast.LENGTH_LONG).show();
                    // RESULT_OK is set only on a successful save; Back and Cancel leave the result
                    // unset.
                    setResult(RESULT_OK);
                    event = SaEvent.EVENT_MANUAL_RESERVATION_SAVE;
                } else {
                    showFailDialog(validateResult);
                    // Returns without finishing, so the form stays open for corrections.
                    return true;
                }
                break;

            default:
                return true;
        }
        // Back, Cancel and a successful save each log their event and close the screen.
        SaLogger.sendEvent(event);
        finish();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Save stays disabled until both a channel and a name exist. The menu is prepared again
        // after each item dialog closes and after a restore.
        if (channel == null || programName == null) {
            menu.findItem(R.id.manual_reservation_save).setEnabled(false);
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The keys must match those written in onSaveInstanceState.
        reservationType = savedInstanceState.getInt("reserv_intent");
        broadcastMode = savedInstanceState.getInt("reserv_broadcast_mode");
        startDate = new Date(savedInstanceState.getLong("reserv_start_time"));
        endDate = new Date(savedInstanceState.getLong("reserv_end_time"));
        programName = savedInstanceState.getString("reserv_program_name");
        // A channel saved as null restores as null.
        channel = savedInstanceState.getParcelable("reserv_channel");
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Show the keyboard again while the program name dialog is open
        if (dialog != null && dialog.isShowing() && programNameEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(programNameEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        // The screen is logged on every resume, not only the first.
        SaLogger.insertScreen(SaScreen.SCREEN_MANUAL_RESERVATION);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("reserv_intent", reservationType);
        savedInstanceState.putInt("reserv_broadcast_mode", broadcastMode);
        // startDate and endDate are always non-null here, since onCreate sets both.
        savedInstanceState.putLong("reserv_start_time", startDate.getTime());
        savedInstanceState.putLong("reserv_end_time", endDate.getTime());
        savedInstanceState.putString("reserv_program_name", programName);
        savedInstanceState.putParcelable("reserv_channel", channel);
    }

    /**
     * Renders a fixed six rows from the activity's fields. Callers change a field and then call
     * notifyItemChanged so the row rebinds.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        private AdapterView.OnItemClickListener itemClickListener;

        /**
         * The holder bound most recently, at whatever position. The view getters below read their
         * views from it.
         */
        private ItemViewHolder currentHolder;

        void setItemClickListener(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.manual_reservation_list_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Round the outer corners of the first and the last item
            holder.roundMode = 0;
            // Position 0 gets 3 and the last position (5) gets 0xc; the rows between keep 0. A
            // one-row list would get both.
            if (position == 0) {
                holder.roundMode |= 3;
            }
            if (position == getItemCount() - 1) {
                holder.roundMode |= 0xc;
            }
            currentHolder = holder;
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Six, the ordinal of the MAX sentinel.
            return ReservationItem.MANUAL_RESERVATION_ITEM_MAX.ordinal();
        }

        private TextView getStartDateView() {
            return currentHolder.getStartDateView();
        }

        private TextView getEndDateView() {
            return currentHolder.getEndDateView();
        }

        private TextView getChannelView() {
            return currentHolder.getChannelView();
        }

        /**
         * Supplies roundMode to RoundedItemDecoration and remembers the text views of the date and
         * channel rows once they are bound.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
                , RoundedItemDecoration.RoundModeProvider {
            private final View itemView;
            private TextView startDateView = null;
            private TextView endDateView = null;
            private TextView channelView = null;
            int roundMode = 0;

            ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
            void bind(int position) {
                // The click listener is attached again on each bind. The same holder object is the
                // listener throughout.
                itemView.setOnClickListener(this);
                TextView title = itemView.findViewById(R.id.manual_reservation_title);
                title.setText(itemTitles[position]);
                TextView description;
                Date date;

                switch (ReservationItem.values()[position]) {
                    case MANUAL_RESERVATION_ITEM_RESERVATION_TYPE:
                        description = itemView.findViewById(R.id.manual_reservation_description);
                        description.setText(reservationType == 1 ?
                            R.string.play : R.string.record);
                        break;

                    case MANUAL_RESERVATION_ITEM_BROADCAST_MODE:
                        description = itemView.findViewById(R.id.manual_reservation_description);
                        description.setText(broadcastMode == 1 ?
                            R.string.seamless_fullseg_only:R.string.seamless_oneseg_only);
                        break;

                    case MANUAL_RESERVATION_ITEM_CHANNEL:
                        // Only a holder that bound the channel row keeps a non-null channelView;
                        // the dates work the same way.
                        channelView = itemView.findViewById(R.id.manual_reservation_description);
                        if (channel != null)
                            channelView.setText((channel.type == 2 ?
                                    channel.virtualChannel:MtvChannel.getDisplayNumber(channel)) + " " + channel.name);
                        else
                            channelView.setText(R.string.channel);
                        break;

                    case MANUAL_RESERVATION_ITEM_START_DATE:
                        startDateView = itemView.findViewById(R.id.manual_reservation_description);
                        date = startDate;
                        bindDateText(MtvUiManualReservation.this, startDateView, date);
                        break;

                    case MANUAL_RESERVATION_ITEM_END_DATE:
                        endDateView = itemView.findViewById(R.id.manual_reservation_description);
                        date = endDate;
                        bindDateText(MtvUiManualReservation.this, endDateView, date);
                        break;

                    case MANUAL_RESERVATION_ITEM_PROGRAM_NAME:
                        if (programName == null) {
                            description = itemView.findViewById(R.id.manual_reservation_description);
                            description.setText(R.string.enter_name);
                        } else {
                            description = itemView.findViewById(R.id.manual_reservation_description);
                            description.setText(programName);
                        }
                        break;
                }
            }

            private TextView getStartDateView() {
                return startDateView;
            }

            private TextView getEndDateView() {
                return endDateView;
            }

            private TextView getChannelView() {
                return channelView;
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The parent passed is null, the id is the view's id, and the position comes
                    // from getAdapterPosition.
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
                }
            }

            @Override
            public int getRoundMode() {
                return roundMode;
            }
        }
    }

    /**
     * Created once per activity and attached by showItemDialog to every item dialog.
     */
    private final DialogInterface.OnDismissListener dialogDismissListener =
            (dialog) -> onDialogDismissed(dialog);

    /**
     * Attached to each error dialog so failDialog is cleared when it closes.
     */
    private final DialogInterface.OnDismissListener failDismissListener =
            (dialog) -> onFailDialogDismissed(dialog);
}
