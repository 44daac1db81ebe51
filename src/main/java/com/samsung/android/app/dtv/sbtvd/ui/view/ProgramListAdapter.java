/*
 * Shows one channel's programs in a RecyclerView. Position 0 uses the current-program layout and
 * later positions use the upcoming-program layout. Each view holder binds its program and handles
 * clicks on the row. A header tap expands the details, and only one row is expanded at a time,
 * tracked by expandedPosition. Other taps share the program, toggle reminder or recording
 * reservations through MtvReservationManager, or ask the ProgramListener to record the running
 * program. A static flag ignores further taps for a second after an action, and setPrograms keeps
 * the expanded row when the first program's channel name is unchanged.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvProgram;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.ProgramViewHolder> {
    /**
     * Log tag used by setPrograms.
     */
    private static final String TAG = "g1";

    // Set while a click is being handled; cleared again by the delayed runnable.
    private static boolean clickBlocked = false;
    /**
     * One shared instance that blockClicksFor posts with a delay, so removeCallbacks can cancel an
     * earlier pending unblock before a new one is posted.
     */
    private static final Runnable unblockClicksRunnable = () -> clickBlocked = false;

    /**
     * Owned by the adapter and filled by setPrograms. The holders change each program's
     * mIsExpanded, mIsRecording and mPgmIntent in place.
     */
    private final List<MtvProgram> programs = new ArrayList<>();
    private final ProgramListener listener;

    /**
     * Adapter position of the single expanded row, or -1 when no row is expanded. toggleExpanded
     * and setPrograms keep it in step with the mIsExpanded flags.
     */
    private int expandedPosition = -1;
    /**
     * Last toast shown by isCapturing. It is kept so that a repeated tap does not show another
     * toast while this one is still visible.
     */
    private Toast currentToast = null;

    /**
     * Callbacks to the host: one for expansion and one for starting a live recording of the
     * current program, which the adapter does not start itself.
     */
    public interface ProgramListener {
        void onExpandedProgramDetail(boolean isExpanded);

        void onStartRecordingCurrentProgram(int position, MtvProgram program);
    }

    /**
     * Binds one program row and handles taps on its header, share, reminder and record views. It
     * reads and writes the outer adapter's list, expandedPosition and currentToast.
     */
    public class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        private TextView channelNameView, startTimeView, programNameView, descriptionView, shareText, recordText, reminderText;
        private ImageView favoriteButton, arrowIcon, advisoryIcon;
        private View headerView, shareIcon, detailsView, recordIcon, reminderIcon, dividerView;

        /**
         * Caches the child views once, so binding does not search the view tree each time.
         */
        ProgramViewHolder(View programView) {
            super(programView);

            context = programView.getContext();

            channelNameView = programView.findViewById(R.id.channel_name);
            favoriteButton = programView.findViewById(R.id.favorite_ch_btn);

            startTimeView = programView.findViewById(R.id.program_time_start);
            headerView = programView.findViewById(R.id.program_header);
            programNameView = programView.findViewById(R.id.program_name);
            arrowIcon = programView.findViewById(R.id.arrow_icon);

            descriptionView = programView.findViewById(R.id.program_description);
            advisoryIcon = programView.findViewById(R.id.advisory_icon);
            shareIcon = programView.findViewById(R.id.share_icon);

            detailsView = programView.findViewById(R.id.details);

            recordIcon = programView.findViewById(R.id.record_icon);
            reminderIcon = programView.findViewById(R.id.reminder_icon);
            dividerView = programView.findViewById(R.id.program_divider);

            shareText = programView.findViewById(R.id.share_text);
            recordText = programView.findViewById(R.id.record_text);
            reminderText = programView.findViewById(R.id.reminder_text);

            MtvServiceUtils.setMaxFontScale(context.getApplicationContext(), -1.0F, shareText);
            MtvServiceUtils.setMaxFontScale(context.getApplicationContext(), -1.0F, recordText);
            MtvServiceUtils.setMaxFontScale(context.getApplicationContext(), -1.0F, reminderText);
        }

        /**
         * Maps an age rating to its label. Only 0, 10, 12, 14, 16 and 18 have their own strings,
         * and any other value falls back to the no-restriction label, so a rating of 15 reads as
         * no restriction.
         */
        private String getRatingText(int rating) {
            Resources resources = this.context.getResources();

            switch (rating) {
                case 0: return resources.getString(R.string.parental_no_age_restriction);
                case 10: return resources.getString(R.string.parental_over_10);
                case 12: return resources.getString(R.string.parental_over_12);
                case 14: return resources.getString(R.string.parental_over_14);
                case 16: return resources.getString(R.string.parental_over_16);
                case 18: return resources.getString(R.string.parental_over_18);
                default: return resources.getString(R.string.parental_no_age_restriction);
            }
        }

        /**
         * Picks the advisory icon by rating and by country code. When the code equals "Brazil"
         * (case ignored), rating 0 gets its own icon. Elsewhere 0 gets the blank drawable, like
         * any unlisted value.
         */
        private Drawable getRatingIcon(int rating) {
            Resources resources = this.context.getResources();

            boolean isBrazilCC = "Brazil".equalsIgnoreCase(SemSystemProperties.getCountryCode());

            if (isBrazilCC) {
                switch (rating) {
                    case 0: return resources.getDrawable(R.drawable.ic_age_l, null);
                    case 10: return resources.getDrawable(R.drawable.ic_age_10, null);
                    case 12: return resources.getDrawable(R.drawable.ic_age_12, null);
                    case 14: return resources.getDrawable(R.drawable.ic_age_14, null);
                    case 16: return resources.getDrawable(R.drawable.ic_age_16, null);
                    case 18: return resources.getDrawable(R.drawable.ic_age_18, null);
                    default: return resources.getDrawable(R.drawable.none, null);
                }
            }

            switch (rating) {
                case 10: return resources.getDrawable(R.drawable.dmb_programme_age_10, null);
                case 12: return resources.getDrawable(R.drawable.dmb_programme_age_12, null);
                case 14: return resources.getDrawable(R.drawable.dmb_programme_age_14, null);
                case 16: return resources.getDrawable(R.drawable.dmb_programme_age_16, null);
                case 18: return resources.getDrawable(R.drawable.dmb_programme_age_18, null);
                default: return resources.getDrawable(R.drawable.none, null);
            }
        }

        /**
         * Reserves or cancels a reminder (type 1) or a recording (type 2) for the program at
         * position. successMessage is shown only when an alarm was set.
         */
        private void scheduleAlarm(int position, int type, String successMessage) {
            Context context = this.context;
            MtvProgram program = programs.get(position);
            int previousIntent = program.mPgmIntent;

            MtvReservationManager.AlarmAction result = reserveProgram(context, program, type);

            if (result == MtvReservationManager.AlarmAction.RESERVATION_ALARM_SET) {
                Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show();
            }

            // The row is redrawn only when the intent changed, for example set to -1 by a cancel
            // or switched between 1 and 2. Aborted or failed attempts leave it unchanged and skip
            // the redraw.
            if (program.mPgmIntent != previousIntent) {
                notifyItemChanged(position);
            }
        }

        /**
         * The icon is on only for a non-null channel marked FAVORITE_SET. The description starts
         * with the channel name, or is the unselected text alone when the channel lookup returned
         * null.
         */
        private void updateFavoriteIcon(MtvChannel channel) {
            favoriteButton.setImageResource(channel != null && channel.getFavoriteState() == MtvChannel.ChannelFavoriteState.FAVORITE_SET
                    ? R.drawable.favorite_dark_on
                    : R.drawable.favorite_dark_off);
            favoriteButton.setContentDescription(channel == null
                    ? context.getResources().getString(R.string.favorite_unselected)
                    : channel.name + ", " + context.getResources().getString(
                            channel.getFavoriteState() == MtvChannel.ChannelFavoriteState.FAVORITE_SET
                                    ? R.string.favorite_selected
                                    : R.string.favorite_unselected
                    ));
        }

        /**
         * Returns true, so the caller drops the action, when the controller has captured frames.
         * The toast is shown only if the previous one is not on screen; a null toast or a null
         * toast view counts as not shown.
         */
        private boolean isCapturing() {
            MtvController mtvController = MtvController.getInstance();

            if (mtvController != null && mtvController.hasCapturedFrames()) {
                boolean isToastShown = Optional.ofNullable(currentToast)
                        .map(toast -> Optional.ofNullable(toast.getView())
                                .map(View::isShown)
                                .orElse(Boolean.FALSE))
                        .orElse(Boolean.FALSE);

                if (!isToastShown) {
                    currentToast = Toast.makeText(context, R.string.can_not_do_this_action_while_capturing, Toast.LENGTH_LONG);
                    currentToast.show();
                }

                return true;
            }

            return false;
        }

        /**
         * Any stored reservation with the same start time counts as a conflict, whatever its
         * channel. A null array means there is no conflict.
         */
        private boolean hasConflictingReservation(Context context, MtvProgram program) {
            MtvReservation[] reservations = MtvReservationManager.getAllReservations(context);
            if (reservations == null) return false;

            for (MtvReservation reservation : reservations) {
                if (program.mTimeStart == reservation.mTimeStart) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Tells the user that something is already reserved at this start time; no reservation is
         * made.
         */
        private void showConflictDialog(Context context) {
            Dialog dialog = new AlertDialog.Builder(context, R.style.MtvDialogTheme)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.program_already_scheduled_cancel_existing_one_first)
                    .setPositiveButton(R.string.ok, null)
                    .show();

            dialog.getWindow().addFlags(1024);
        }

        /**
         * Chooses an outcome from the reservation stored for this physical channel and start time.
         * If one exists with a different intent, the program is saved with the new intent. If none
         * exists, a same-time reservation or a failed validation ends the call with a dialog;
         * otherwise the program is saved. If one exists with the same intent, it is deleted. Only
         * the set and remove outcomes reach changeReservationAlarm, because the early returns skip
         * it.
         */
        private MtvReservationManager.AlarmAction reserveProgram(Context context, MtvProgram program, int reservationType) {
            MtvReservation existingReservation = MtvReservationManager.getReservationByChannelAndTime(context, program.mPch, program.mTimeStart);
            program.mUriId = -1;

            MtvReservationManager.AlarmAction alarmAction;

            // Example: tapping reminder (1) on a program stored with 2 takes this branch and turns
            // it into a reminder. Tapping reminder again, with 1 stored, goes to the else branch
            // and deletes it.
            if (existingReservation == null || existingReservation.mPgmIntent != reservationType) {
                if (existingReservation != null) {
                    program.mPgmIntent = reservationType;
                    MtvReservationManager.saveReservation(context, new MtvReservation(program));
                    alarmAction = MtvReservationManager.AlarmAction.RESERVATION_ALARM_SET;
                } else {
                    if (hasConflictingReservation(context, program)) {
                        showConflictDialog(context);
                        return MtvReservationManager.AlarmAction.RESERVE_ALARM_JUST_CANCEL;
                    }

                    MtvReservation tempReservation = new MtvReservation(
                            program.mPch,
                            program.mVch,
                            0,
                            program.mTimeStart,
                            program.mTimeEnd,
                            program.mPgmName,
                            "",
                            program.mPgmIntent
                    );

                    // Validation runs before mPgmIntent is changed, so a failure leaves the
                    // program's intent and the stored reservations as they were.
                    MtvReservationManager.ManualReserveResult validationResult = MtvReservationManager.validateReservation(context, tempReservation, null);

                    if (validationResult != MtvReservationManager.ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_NONE) {
                        showReservationFailure(reservationType, context, validationResult);
                        return MtvReservationManager.AlarmAction.RESERVATION_ALARM_REMOVE;
                    }

                    program.mPgmIntent = reservationType;
                    MtvReservationManager.saveReservation(context, new MtvReservation(program));
                    alarmAction = MtvReservationManager.AlarmAction.RESERVATION_ALARM_SET;
                }
            } else {
                // The same intent was tapped again, so the reservation is cancelled. -1 makes
                // bindUpcomingProgram show both the reminder and record icons off.
                program.mPgmIntent = -1;
                MtvReservationManager.deleteReservation(context, program.mTimeStart, program.mPch);
                alarmAction = MtvReservationManager.AlarmAction.RESERVATION_ALARM_REMOVE;
            }

            // Registers or cancels the alarm for this channel and start time to match the saved or
            // deleted reservation.
            MtvReservationManager.changeReservationAlarm(context, program.mTimeStart, program.mPch, alarmAction);

            return alarmAction;
        }

        /**
         * Flips the favorite state of the channel stored in the button's tag, first in the
         * provider and then on the cached object so the redrawn icon matches. A null tag, left by
         * a failed lookup in bindCurrentProgram, does nothing.
         */
        private void toggleFavorite(View view) {
            MtvChannel channel = (MtvChannel) view.getTag();
            if (channel == null) return;
            Uri uri = channel.getUri();

            MtvProvider.MtvChannel.ChannelFavoriteState favCategory = channel.getFavoriteState();

            boolean isFavorite = favCategory == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET;

            MtvChannelManager.updateFavoriteState(context, uri, isFavorite
                    ? MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_NONE
                    : MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET);
            channel.setFavoriteState(isFavorite
                    ? MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_NONE
                    : MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET);

            updateFavoriteIcon(channel);
        }

        private void shareProgram(Context context, MtvProgram program) {
            String formattedDateTime = MtvServiceUtils.formatDateTime(context, program.mTimeStart, false, false, false);

            // Text has the form "[vch channel]\nname date HH:mm~HH:mm\ndetail", with both times in
            // 24-hour format.
            String shareMessage = "[" + program.mVch + " " + program.mChnName + "]\n" +
                    program.mPgmName + " " + formattedDateTime + " " +
                    DateFormat.format("HH:mm", new Date(program.mTimeStart)).toString() +
                    "~" + DateFormat.format("HH:mm", new Date(program.mTimeEnd)).toString() +
                    "\n" + program.mPgmDetail;

            Bundle shareData = new Bundle();
            shareData.putString(Intent.EXTRA_TEXT, shareMessage);
            shareData.putString("mime_type", "text/txt");

            MtvServiceUtils.shareFromBundle(context, shareData);
        }

        /**
         * Dialog title is Record when reservationType is 2 and Reminder otherwise. A reason with
         * no matching case, including the no-failure value, shows nothing. A touch outside the
         * dialog does not dismiss it.
         */
        private void showReservationFailure(int reservationType, Context context, MtvReservationManager.ManualReserveResult reason) {
            String message = null;

            switch (reason) {
                case MANUAL_RESERVATION_FAIL_REASON_START_TIME_OLD:
                    message = context.getString(R.string.start_time_should_be_set_after_current_time);
                    break;
                case MANUAL_RESERVATION_FAIL_REASON_END_TIME_LESS_THAN_START_TIME:
                    message = context.getString(R.string.end_time_should_be_set_after_start_time);
                    break;
                case MANUAL_RESERVATION_FAIL_REASON_ALREADY_RESERVED:
                    message = context.getString(R.string.program_already_scheduled_cancel_existing_one_first);
                    break;
                case MANUAL_RESERVATION_FAIL_REASON_OVER_ONE_WEEK:
                    message = context.getString(R.string.set_starting_time_within_1_week);
                    break;
                case MANUAL_RESERVATION_FAIL_REASON_DURATION_IS_TOO_LONG:
                    message = context.getString(R.string.the_maximum_watching);
                    break;
            }

            if (message != null) {
                Dialog dialog = new AlertDialog.Builder(context, R.style.MtvDialogTheme)
                        .setTitle(reservationType == 2 ? R.string.record : R.string.reminder)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, null)
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }

        /**
         * Sets the shared flag and reposts the unblock on the view's handler, so repeated actions
         * extend the block to millis after the last one. Zero or a negative value clears the flag
         * at once and cancels the pending unblock.
         */
        private void blockClicksFor(View view, int millis) {
            if (millis > 0) {
                ProgramListAdapter.clickBlocked = true;
                view.getHandler().removeCallbacks(unblockClicksRunnable);
                view.getHandler().postDelayed(unblockClicksRunnable, millis);
            } else {
                ProgramListAdapter.clickBlocked = false;
                view.getHandler().removeCallbacks(unblockClicksRunnable);
            }
        }

        /**
         * Chooses the binding from the program's mIsCurrent flag, not from the position.
         */
        void bind(MtvProgram program) {
            if (program.mIsCurrent) {
                bindCurrentProgram(program);
            } else {
                bindUpcomingProgram(program);
            }
        }

        /**
         * The header shows the channel and program names, the reminder is hidden and the divider
         * is always shown. The record image follows mIsRecording, which markRecordingAt and
         * clearRecording update.
         */
        void bindCurrentProgram(MtvProgram program) {
            this.channelNameView.setText(program.mChnName);
            this.programNameView.setText(program.mPgmName);
            this.descriptionView.setText(program.mPgmDetail);
            this.advisoryIcon.setImageDrawable(getRatingIcon(program.mLock));
            this.headerView.setOnClickListener(this);
            this.shareIcon.setOnClickListener(this);
            this.recordIcon.setOnClickListener(this);
            this.reminderIcon.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.VISIBLE);

            if (program.mIsExpanded) {
                this.detailsView.setVisibility(View.VISIBLE);
                this.arrowIcon.setImageResource(R.drawable.ic_channel_dow_dark_up_blue);
            } else {
                this.detailsView.setVisibility(View.GONE);
                this.arrowIcon.setImageResource(R.drawable.ic_channel_dow_dark_blue);
            }

            this.headerView.setContentDescription(program.mChnName + " " + program.mPgmName);
            this.advisoryIcon.setContentDescription(getRatingText(program.mLock));

            // The lookup is by physical channel. A null result stays in the tag, and
            // toggleFavorite then ignores taps.
            MtvChannel channel = MtvChannelManager.getByPhysicalChannel(context, program.mPch);

            this.favoriteButton.setTag(channel);
            updateFavoriteIcon(channel);
            this.favoriteButton.setOnClickListener(view -> {
                toggleFavorite(view);
            });

            ImageView recordIcon = itemView.findViewById(R.id.record_icon_image_view);
            recordIcon.setImageResource(program.mIsRecording ? R.drawable.ic_rec_on_dark : R.drawable.ic_rec_dark);

            shareText.setText(context.getText(R.string.share));
            recordText.setText(context.getText(R.string.record));
            reminderText.setText(context.getText(R.string.reminder));
        }

        /**
         * The header shows the localized start time, and the divider follows the expanded state.
         * In power-saving mode the reminder and record views are hidden. Otherwise their images
         * reflect mPgmIntent: 1 lights the alarm, 2 lights record, and -1 lights neither.
         */
        void bindUpcomingProgram(MtvProgram program) {
            String formattedStartTime = DateUtils.formatDateTime(this.context, program.mTimeStart, DateUtils.FORMAT_SHOW_TIME);
            this.startTimeView.setText(formattedStartTime);
            this.programNameView.setText(program.mPgmName);
            this.descriptionView.setText(program.mPgmDetail);
            this.advisoryIcon.setImageDrawable(getRatingIcon(program.mLock));
            this.headerView.setOnClickListener(this);
            this.shareIcon.setOnClickListener(this);
            this.reminderIcon.setOnClickListener(this);
            this.recordIcon.setOnClickListener(this);
            this.reminderIcon.setVisibility(View.VISIBLE);

            if (program.mIsExpanded) {
                this.dividerView.setVisibility(View.VISIBLE);
                this.detailsView.setVisibility(View.VISIBLE);
                this.arrowIcon.setImageResource(R.drawable.ic_channel_dow_dark_up);
            } else {
                this.dividerView.setVisibility(View.GONE);
                this.detailsView.setVisibility(View.GONE);
                this.arrowIcon.setImageResource(R.drawable.ic_channel_dow_dark);
            }

            if (MtvServiceUtils.isPowerSaving(this.context)) {
                this.reminderIcon.setVisibility(View.GONE);
                this.recordIcon.setVisibility(View.GONE);
            } else {
                this.reminderIcon.setVisibility(View.VISIBLE);
                this.recordIcon.setVisibility(View.VISIBLE);

                ImageView reminderIcon = itemView.findViewById(R.id.reminder_icon_image_view);
                ImageView recordIcon = itemView.findViewById(R.id.record_icon_image_view);
                reminderIcon.setVisibility(View.VISIBLE);
                recordIcon.setVisibility(View.VISIBLE);
                reminderIcon.setImageResource(program.mPgmIntent == 1 ? R.drawable.ic_alarm_on : R.drawable.ic_alarm_off_dark);
                recordIcon.setImageResource(program.mPgmIntent == 2 ? R.drawable.ic_rec_on_dark : R.drawable.ic_rec_dark);
            }

            this.headerView.setContentDescription(formattedStartTime + " " + program.mPgmName);
            this.advisoryIcon.setContentDescription(getRatingText(program.mLock));

            shareText.setText(context.getText(R.string.share));
            recordText.setText(context.getText(R.string.record));
            reminderText.setText(context.getText(R.string.reminder));
        }

        /**
         * Keeps only one row expanded. It collapses and redraws another expanded row, flips this
         * row, and logs the event and notifies the listener only when expanding. Example: with
         * expandedPosition 2, tapping row 5 collapses row 2, expands row 5 and sets
         * expandedPosition to 5. Tapping row 5 again collapses it and sets expandedPosition to -1.
         */
        void toggleExpanded(int position) {
            if (ProgramListAdapter.this.expandedPosition != -1 && ProgramListAdapter.this.expandedPosition != position) {
                ProgramListAdapter.this.programs.get(ProgramListAdapter.this.expandedPosition).mIsExpanded = false;
                ProgramListAdapter.this.notifyItemChanged(ProgramListAdapter.this.expandedPosition);
            }

            MtvProgram program = ProgramListAdapter.this.programs.get(position);
            // The XOR assignment flips the flag and tests the new value, so this block runs only
            // on expand and the listener always receives true.
            if (program.mIsExpanded ^= true) {
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_PROGRAM_INFO);
                ProgramListAdapter.this.listener.onExpandedProgramDetail(program.mIsExpanded);
            }

            ProgramListAdapter.this.notifyItemChanged(position);
            ProgramListAdapter.this.expandedPosition = !program.mIsExpanded ? -1 : position;
        }

        @Override
        public void onClick(View view) {
            // Drops taps with a stale position (NO_POSITION is negative) and taps made during the
            // block window.
            int position = getAdapterPosition();
            if (position < 0 || position >= programs.size()) {
                return;
            }

            if (clickBlocked) {
                return;
            }

            SaEventMap.SaEvent action;

            // A header tap only toggles expansion and starts no block. Share and record refuse
            // while frames are captured; reminder skips that check.
            switch (view.getId()) {
                case R.id.program_header:
                    toggleExpanded(position);
                    return;
                case R.id.share_icon:
                    if (isCapturing()) return;
                    blockClicksFor(view, 1000);
                    shareProgram(itemView.getContext(), programs.get(getAdapterPosition()));
                    action = SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_PROGRAM_SHARE;
                    break;
                case R.id.reminder_icon:
                    blockClicksFor(view, 1000);
                    scheduleAlarm(position, 1, context.getString(R.string.reminder_scheduled));
                    action = SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_PROGRAM_REMINDER_WATCH;
                    break;
                case R.id.record_icon:
                    if (isCapturing()) return;
                    blockClicksFor(view, 1000);
                    MtvProgram program = programs.get(position);
                    // The running program is recorded live by the host through the listener.
                    // Upcoming programs get a type 2 reservation instead.
                    if (program.mIsCurrent) {
                        listener.onStartRecordingCurrentProgram(position, program);
                    } else {
                        scheduleAlarm(position, 2, context.getString(R.string.recording_scheduled));
                    }
                    // Logs the record event here and returns, so the shared send at the end is
                    // skipped.
                    SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_PORTRAIT_CH_LIST_PROGRAM_REMINDER_RECORD);
                    return;
                default:
                    return;
            }

            SaLogger.sendEvent(action);
        }
    }

    public ProgramListAdapter(ProgramListener listener) {
        this.listener = listener;
    }

    /**
     * Treats the channel as the same when both lists are non-empty and their first programs have
     * equal mChnName. An empty list on either side counts as a different channel.
     */
    private boolean isSameChannel(List<MtvProgram> newPrograms) {
        return !this.programs.isEmpty() && !newPrograms.isEmpty() && this.programs.get(0).mChnName.equals(newPrograms.get(0).mChnName);
    }

    /**
     * Uses the position as the view type. Only position 0 gets type 0 and therefore the
     * current-program layout in onCreateViewHolder; each other position gets its own type with the
     * upcoming layout.
     */
    @Override
    public int getItemViewType(int type) {
        return type;
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        MtvProgram program = programs.get(position);
        holder.bind(program);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = (viewType == 0) ? R.layout.program_current_item : R.layout.program_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ProgramViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    /**
     * Carries the expanded row over only when the channel matches and the old index still fits.
     * For example, expandedPosition 3 with 10 new programs marks new item 3 as expanded. With 3
     * new programs, or a different channel, it resets to -1. The caller's list elements are
     * changed and copied into programs.
     */
    public void setPrograms(List<MtvProgram> newPrograms) {
        if (isSameChannel(newPrograms) && this.expandedPosition < newPrograms.size() && this.expandedPosition > -1) {
            newPrograms.get(this.expandedPosition).mIsExpanded = true;
        } else {
            this.expandedPosition = -1;
        }

        this.programs.clear();
        this.programs.addAll(newPrograms);
        // Full refresh, because every row may have changed.
        notifyDataSetChanged();

        Log.i(TAG, newPrograms.size() + " programs found");
    }

    /**
     * Marks the row at index as recording, but only when the list begins with a current program.
     */
    public void markRecordingAt(int index) {
        if (programs.isEmpty()) return;

        if (programs.get(0).mIsCurrent) {
            MtvProgram program = programs.get(index);
            program.mIsRecording = true;
            notifyItemChanged(index);
        }
    }

    /**
     * Only the current program at position 0 is checked. It is cleared and redrawn only if it was
     * marked as recording.
     */
    public void clearRecording() {
        if (programs.isEmpty()) return;

        MtvProgram program = programs.get(0);
        if (program.mIsCurrent && program.mIsRecording) {
            program.mIsRecording = false;
            notifyItemChanged(0);
        }
    }
}
