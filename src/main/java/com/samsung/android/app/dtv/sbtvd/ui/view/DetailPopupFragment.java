/*
 * Shows a details dialog for a saved TV file or a reservation, which is passed in as an untyped
 * object whose class must match the chosen popup type. Building the dialog fills a shared list of
 * title/value rows through the add…Item helpers. That list is then wrapped in a list adapter
 * inside an AlertDialog whose buttons depend on the type. The dialog is built in the constructor,
 * built again in onCreateDialog, and refilled in place on a locale change while it stays on
 * screen. Deleting a reservation sets a flag that the result listener receives when the dialog is
 * dismissed.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface.MtvFile;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.dtv.sbtvd.ServiceContext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class DetailPopupFragment extends DialogFragment {

    private Context context = null;
    private Object data = null;
    /**
     * NONE makes onCreateDialog return no dialog, while buildDialog treats every type except
     * TVFILE as a reservation.
     */
    private DetailPopupType popupType = DetailPopupType.DETAIL_POPUP_TYPE_NONE;
    /**
     * Each map holds a MENU_TITLE and a MENU_VALUE string. The same list object stays bound to the
     * adapter, so refilling it changes what an already shown dialog lists.
     */
    private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    private androidx.appcompat.app.AlertDialog dialog = null;
    private ResultListener resultListener = null;
    private Locale locale = null;
    /**
     * Set only after a reservation is deleted, and handed to the listener on dismissal.
     */
    private boolean resultChanged = false;
    /**
     * Label string ids of the positive button (index 0) and the negative button (index 1), kept so
     * they can be applied again after a locale change; -1 means that button was never added.
     */
    private int[] buttonIds = {-1, -1};

    private final DialogInterface.OnKeyListener keyListener = (dialog, keycode, event) -> onKey(dialog, keycode, event);

    public enum DetailPopupType {
        DETAIL_POPUP_TYPE_NONE,
        DETAIL_POPUP_TYPE_TVFILE,
        DETAIL_POPUP_TYPE_RESERVATION
    }

    /**
     * Builds the dialog at once; with null data nothing is built and dialog stays null.
     */
    public DetailPopupFragment(Context context, DetailPopupType type, Object data) {
        this.context = context;
        popupType = type;
        this.data = data;

        buildDialog();
    }

    /**
     * Picks a unit by dividing by powers of 1024 and prints at most two decimals with grouping.
     * For example, 1,536 bytes gives "1.5" plus the kb text and 1,572,864 gives "1.5" plus mb.
     * Exactly 1,073,741,824 is not above the GB limit, so it shows as "1,024" plus mb.
     */
    private String formatSize(long size) {
        String szReturn;
        DecimalFormat df = new DecimalFormat("###,###.##");

        if (size > 1024 * 1024 * 1024) {
            szReturn = df.format(size / (1024.0 * 1024 * 1024)) + context.getResources().getString(R.string.gb);
        } else if (size < 1024 * 1024) {
            szReturn = df.format(size / 1024.0) + context.getResources().getString(R.string.kb);
        } else {
            szReturn = df.format(size / (1024.0 * 1024)) + context.getResources().getString(R.string.mb);
        }

        return szReturn;
    }

    // Format 0 is MP4, format 1 is TS; other formats have no duration
    private int getDurationSeconds(MtvFile mtvFile) {
        // Format 0 rounds milliseconds up once the remainder reaches 100 and never reports less
        // than one second: 1,100 ms becomes 2,000 / 1000 = 2, 1,099 becomes 1, and 400 becomes 1.
        // Format 1 truncates, so 1,999 ms is 1 second, and any other format gives 0.
        int seconds = 0;
        if (mtvFile.mFormat == 0) {
            if (mtvFile.mDuration >= 1000) {
                seconds = (mtvFile.mDuration + 900) / 1000;
            } else {
                seconds = 1;
            }
        } else if (mtvFile.mFormat == 1) {
            seconds = mtvFile.mDuration / 1000;
        }
        return seconds;
    }

    private void buildDialog() {
        if (data == null) {
            return;
        }

        // Clearing first keeps the later builds (onCreateDialog, locale change) from appending
        // duplicate rows to the shared list.
        items.clear();

        if (popupType == DetailPopupType.DETAIL_POPUP_TYPE_TVFILE) {
            addTvFileItems();
        } else {
            addReservationItems();
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MtvDialogTheme);
        builder.setTitle(R.string.detail);
        // The negative button reads Delete for a reservation and Close otherwise. Both go to
        // onDeleteClick, which deletes only for a reservation.
        buttonIds[1] = (popupType == DetailPopupType.DETAIL_POPUP_TYPE_RESERVATION) ? R.string.delete : R.string.close;
        builder.setNegativeButton(buttonIds[1], (d, which) -> onDeleteClick(d, which));

        if (popupType == DetailPopupType.DETAIL_POPUP_TYPE_RESERVATION) {
            buttonIds[0] = R.string.ok;
            builder.setPositiveButton(buttonIds[0], (d, which) -> onOkClick(d, which));
        }

        // SimpleAdapter copies each map's MENU_TITLE into Details_ID and its MENU_VALUE into
        // Details_Value of the row layout.
        ListAdapter adapter = new SimpleAdapter(context,
                items,
                R.layout.details_popup_list_item,
                new String[]{"MENU_TITLE", "MENU_VALUE"},
                new int[]{R.id.Details_ID, R.id.Details_Value});

        // No row click listener is given, so the list only displays values.
        builder.setAdapter(adapter, null);
        dialog = builder.create();
        dialog.setOnKeyListener(keyListener);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Deletes the reservation identified by its start time and physical channel, then closes the
     * dialog; the changed flag reaches the listener later through onDismiss. Nulling this.dialog
     * makes later configuration changes skip the rebuild.
     */
    private void onDeleteClick(DialogInterface dialog, int which) {
        if (popupType == DetailPopupType.DETAIL_POPUP_TYPE_RESERVATION) {
            MtvProvider.MtvReservation mtvReservation = (MtvProvider.MtvReservation) data;
            if (mtvReservation != null) {
                MtvReservationManager.deleteReservation(context, mtvReservation.mTimeStart, mtvReservation.mPch);
                resultChanged = true;
            }
        }

        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    private void onOkClick(DialogInterface dialog, int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Back, power and home are consumed on both key down and key up, so the dialog's own handling
     * of them never runs, and only the up event dismisses. Other keys fall through to the default
     * handling.
     */
    private boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MOVE_HOME:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (this.dialog != null) {
                        this.dialog.dismiss();
                    }
                }
                return true;
        }

        return false;
    }

    /**
     * Receives one call per dismissal, with true only when a reservation was deleted.
     */
    public interface ResultListener {
        public void onResult(boolean changed);
    }

    /**
     * The reservation's physical channel is used to look up the channel record that labels the
     * row.
     */
    private void addChannelItem() {
        MtvProvider.MtvReservation mtvReservation = (MtvProvider.MtvReservation) data;
        HashMap<String, String> map = new HashMap<String, String>();
        MtvProvider.MtvChannel channel;

        map.put("MENU_TITLE", context.getResources().getString(R.string.channel));
        channel = MtvChannelManager.getByPhysicalChannel(context, mtvReservation.mPch);

        // Type 2 shows the virtual channel number and other types the display number, each
        // followed by the name. With no matching channel, only mVch is shown.
        map.put("MENU_VALUE", (channel != null ? "" + (channel.type == 2 ? (Object) channel.virtualChannel
                : (Object) MtvProvider.MtvChannel.getDisplayNumber(channel)) + " " + channel.name
                : Integer.toString(mtvReservation.mVch)));

        items.add(map);
    }

    private void addChannelNameItem() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("MENU_TITLE", context.getResources().getString(R.string.channel_name));
        map.put("MENU_VALUE", ((MtvFile) data).mChName);

        items.add(map);
    }

    private void addCreationTimeItem() {
        HashMap<String, String> map = new HashMap<String, String>();
        String strCreationTime;

        // The file's creation time is formatted through the shared helper with all three flags
        // off, while the reservation times pass all three on.
        strCreationTime = MtvServiceUtils.formatDateTime(context,
                ((MtvFile) data).mCreationTime.getTime(),
                false,
                false,
                false);

        map.put("MENU_TITLE", context.getResources().getString(R.string.creation_time));
        map.put("MENU_VALUE", strCreationTime);

        items.add(map);
    }

    private void addDurationItem() {
        HashMap<String, String> map = new HashMap<String, String>();
        int seconds;
        String duration;

        // Only formats 0 and 1 reach here, since addTvFileItems adds this row for those alone.
        seconds = getDurationSeconds((MtvFile) data);

        map.put("MENU_TITLE", context.getResources().getString(R.string.duration));

        // Under an hour the value prints as MM:SS, so 754 s gives "12:34". From an hour on, hours
        // are space-padded to width two, so 3,725 s gives 1 h, 2 min, 5 s and prints " 1:02:05".
        if (seconds < (60 * 60)) {
            duration = String.format("%02d:%02d", seconds / 60, seconds % 60);
        } else {
            int hrs = seconds / (60 * 60);
            int min = (seconds - (hrs * 60 * 60)) / 60;
            duration = String.format("%2d:%02d:%02d", hrs, min, seconds % 60);
        }

        map.put("MENU_VALUE", duration);

        items.add(map);
    }

    private void addFormatItem() {
        HashMap<String, String> map = new HashMap<String, String>();
        String strFileFormat = null;

        // Formats outside 0 to 3 leave the value null.
        switch (((MtvFile) data).mFormat) {
            case 0:
                strFileFormat = context.getResources().getString(R.string.mp4);
                break;
            case 1:
                strFileFormat = context.getResources().getString(R.string.ts);
                break;
            case 2:
                strFileFormat = context.getResources().getString(R.string.jpg);
                break;
            case 3:
                strFileFormat = "AGIF";
                break;
        }

        map.put("MENU_TITLE", context.getResources().getString(R.string.file_format));
        map.put("MENU_VALUE", strFileFormat);

        items.add(map);
    }

    /**
     * Rows are added in display order: format, channel name, program name, creation time, size,
     * then duration for formats 0 and 1 only, and the path last.
     */
    private void addTvFileItems() {
        addFormatItem();
        addChannelNameItem();
        addProgramNameItem(DetailPopupType.DETAIL_POPUP_TYPE_TVFILE);
        addCreationTimeItem();
        addSizeItem();

        if (((MtvFile) data).mFormat == 1
                || ((MtvFile) data).mFormat == 0) {
            addDurationItem();
        }

        addFilePathItem();
    }

    /**
     * Reservation rows in display order are result, program type, channel, start time, end time
     * and program name, and every helper casts data to a reservation.
     */
    private void addReservationItems() {
        addResultItem();
        addProgramTypeItem();
        addChannelItem();
        addTimeItems();
        addProgramNameItem(DetailPopupType.DETAIL_POPUP_TYPE_RESERVATION);
    }

    private void addFilePathItem() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("MENU_TITLE", context.getResources().getString(R.string.file_path));

        /* Show the storage roots by their display names */
        String strFilePath = ((MtvFile) data).mFilePath
                .replaceFirst("storage/emulated/0", context.getResources().getString(R.string.my_device))
                .replaceFirst("data/media/0", context.getResources().getString(R.string.my_device))
                .replace(ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD,
                        "/" + context.getResources().getString(R.string.sd_card));

        // replaceFirst treats its pattern as a regular expression and swaps only the first match,
        // while the SD directory is replaced literally everywhere. For example,
        // "/storage/emulated/0/TV/a.mp4" becomes "/" plus the my-device text plus "/TV/a.mp4"; the
        // leading slash survives because the pattern omits it.
        map.put("MENU_VALUE", strFilePath);

        items.add(map);
    }

    /**
     * type decides which class data is cast to, so it must match the object given to the
     * constructor or the cast throws ClassCastException.
     */
    private void addProgramNameItem(DetailPopupType type) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("MENU_TITLE", context.getResources().getString(R.string.program_name));
        String value = type == DetailPopupType.DETAIL_POPUP_TYPE_TVFILE ? ((MtvFile) data).mProgramName : ((MtvProvider.MtvReservation) data).mPgmName;
        map.put("MENU_VALUE", value);

        items.add(map);
    }

    private void addProgramTypeItem() {
        MtvProvider.MtvReservation mtvReservation = (MtvProvider.MtvReservation) data;
        HashMap<String, String> map = new HashMap<String, String>();

        // Intent 1 reads as play, and any other value reads as record.
        map.put("MENU_TITLE", context.getResources().getString(R.string.program_type));

        String info = mtvReservation.mPgmIntent == 1 ?
                context.getResources().getString(R.string.play) :
                context.getResources().getString(R.string.record);

        map.put("MENU_VALUE", info);

        items.add(map);
    }

    private void addResultItem() {
        MtvProvider.MtvReservation mtvReservation = (MtvProvider.MtvReservation) data;
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("MENU_TITLE", context.getResources().getString(R.string.result));

        // Any result other than RESERV_SUCCESS counts as failure. With intent 1 the text speaks of
        // watching, otherwise of recording.
        MtvProvider.MtvReservation.ReservationResult status = mtvReservation.mResult;
        String useName = "";
        if (status == MtvProvider.MtvReservation.ReservationResult.RESERV_SUCCESS) {
            if (mtvReservation.mPgmIntent == 1) {
                useName = context.getResources().getString(R.string.watched_tv);
            } else {
                useName = context.getResources().getString(R.string.recorded_tv);
            }
        } else {
            if (mtvReservation.mPgmIntent == 1) {
                useName = context.getResources().getString(R.string.could_not_start_watching);
            } else {
                useName = context.getResources().getString(R.string.could_not_start_recording);
            }
        }

        map.put("MENU_VALUE", useName);

        items.add(map);
    }

    private void addSizeItem() {
        HashMap<String, String> map = new HashMap<String, String>();
        String strSize;

        strSize = formatSize(((MtvFile) data).mSize);

        map.put("MENU_TITLE", context.getResources().getString(R.string.size));
        map.put("MENU_VALUE", strSize);

        items.add(map);
    }

    private void addTimeItems() {
        MtvProvider.MtvReservation mtvReservation = (MtvProvider.MtvReservation) data;
        HashMap<String, String> map = new HashMap<String, String>();
        HashMap<String, String> map2 = new HashMap<String, String>();
        String strStart;
        String strEnd;

        // Start and end become two separate rows, with start first.
        strStart = MtvServiceUtils.formatDateTime(context,
                mtvReservation.mTimeStart,
                true,
                true,
                true);

        strEnd = MtvServiceUtils.formatDateTime(context,
                mtvReservation.mTimeEnd,
                true,
                true,
                true);

        map.put("MENU_TITLE", context.getResources().getString(R.string.start_date_time));
        map.put("MENU_VALUE", strStart);

        items.add(map);

        map2.put("MENU_TITLE", context.getResources().getString(R.string.end_date_time));
        map2.put("MENU_VALUE", strEnd);

        items.add(map2);
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // While no dialog object exists, dialog mode is switched off before super runs, so the
        // base class does not work with a missing dialog.
        if (dialog == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The starting locale is stored so onConfigurationChanged can tell a language change from
        // other changes.
        Configuration config = getResources().getConfiguration();
        locale = config.getLocales().get(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a visible dialog with data is refreshed, and only when the first locale differs in
        // its string form; other configuration changes leave it alone.
        if (dialog != null && dialog.isShowing()
                && data != null) {

            if (locale != null
                    && !newConfig.getLocales().get(0).toString().equals(locale.toString())) {
                locale = newConfig.getLocales().get(0);

                // The shown dialog keeps its window and takes the rebuilt rows and texts.
                androidx.appcompat.app.AlertDialog shown = dialog;
                // buildDialog refills the shared items list under the new locale and creates a new
                // dialog object, which is thrown away when the shown one is restored.
                buildDialog();
                dialog = shown;
                // The title and button labels are set again from their ids so they resolve in the
                // new language. buttonIds[0] is -1 for files, which have no positive button.
                dialog.setTitle(R.string.detail);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(buttonIds[1]);
                if (buttonIds[0] != -1) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(buttonIds[0]);
                }
                // Redraws the rows from the refilled list that the shown adapter still references.
                dialog.getListView().invalidateViews();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (popupType == DetailPopupType.DETAIL_POPUP_TYPE_NONE) {
            return null;
        }

        // Rebuilds here, so the fragment shows a fresh dialog rather than the one made in the
        // constructor.
        buildDialog();
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Reports the outcome on every dismissal, including by the back key or an outside touch.
        if (resultListener != null) {
            resultListener.onResult(resultChanged);
        }
    }
}
