/*
 * Runs the first-access channel scan while rotating a carousel of three feature cards.
 * onViewCreated initializes the MtvController and passes this listener to getChannelState. It then
 * builds the cards, which starts the rotation timer, and posts initBroadcastAndScan on the
 * handler. Discovery notifications post progress ticks, a reset, or the finishScan runnable, while
 * update notifications post saves of found channels. finishScan sends the activity to the
 * no-channels screen or finishes first access. onDestroyView removes every pending handler task
 * and releases the controller, after which the discovery callbacks do nothing.
 */
package com.samsung.android.app.dtv.sbtvd.ui.firstaccess;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderException;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderSelector;

import java.util.ArrayList;
import java.util.Optional;

public class FeaturesFragment extends Fragment implements MtvPlayerListener
{
	private static final String TAG = "MtvUiFeaturesFragment";

	/**
	 * Cards filled by setupFeatures; showNextFeature indexes them modulo the list size.
	 */
	private ArrayList<FeatureItem> features;
	/**
	 * Index of the card currently on screen, updated only by showFeature.
	 */
	private int currentFeatureIndex;

	private TextView scanProgressText;
	private TextView channelsFoundText;
	private ProgressBar scanProgressBar;
	/**
	 * Last percent computed from the progress bar, or 0 after a reset.
	 */
	private int scanProgressPercent;
	private ImageView featureImage;
	private TextView featureTitle;
	private TextView featureContent;

	// Scan config
	private boolean scanning = false;
	/**
	 * Progress bar maximum set by resetScanProgress. Each tick adds 1, so 28 ticks give 28*100/56
	 * = 50%.
	 */
	private int maxScanProgress = 56;
	/**
	 * Delay between card changes: 10000 ms, so each card stays up for 10 seconds.
	 */
	private int rotateDelayMs = 10000;

	// Channel scanner and app settings
	protected MtvController channelScanner;
	/**
	 * Obtained in onViewCreated; startScan and the discovery callbacks dereference it.
	 */
	protected AppPreferences settings;

	// Scan Step - Handler and Runnable
	private final Handler handler = new Handler();
	/**
	 * Posted once per progress notification from the scan.
	 */
	private final Runnable scanTick = () -> updateScanProgress();

	/**
	 * Posted when the scan-completion notification arrives; despite its name, it runs finishScan,
	 * not the card rotation.
	 */
	private final Runnable rotateTick = () -> finishScan();
	/**
	 * showNextFeature reposts this same runnable, so the rotation repeats until onDestroyView
	 * removes it.
	 */
	private Runnable rotateRunnable = () -> showNextFeature();

	public FeaturesFragment() {}

	//---------------- Overrides ----------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_first_access_features, container, false);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
	{
		// A controller already held in the field is reused; otherwise the secondary instance is
		// taken.
		if (channelScanner == null)
		{
			channelScanner = MtvController.getSecondaryInstance();
		}
		channelScanner.initialize(getContext());
		channelScanner.getChannelState(this);
		settings = AppPreferences.obtain(getContext());
		channelsFoundText = view.findViewById(R.id.first_access_feature_channels_found);
		scanProgressText = view.findViewById(R.id.first_access_feature_scan_progress);
		scanProgressBar = view.findViewById(R.id.first_access_feature_scan_progress_bar);
		featureImage = view.findViewById(R.id.first_access_feature_image);
		featureTitle = view.findViewById(R.id.first_access_feature_title);
		featureContent = view.findViewById(R.id.first_access_feature_content);
		setupFeatures();
		// Posting defers broadcast setup and the scan until the current main-thread work,
		// including this view setup, has finished.
		handler.post(() -> initBroadcastAndScan());
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		if (handler != null)
		{
			// A null token removes every pending tick, rotation, finish and save task, so none of
			// them touches views after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		if (channelScanner != null)
		{
			channelScanner.reset();
			channelScanner.getChannelStatus(this);
			channelScanner.getSignalStrength(false);
			// With the field cleared, startScan and onMtvPlayerDiscoveryNotify become no-ops for
			// this fragment.
			channelScanner = null;
		}
	}

	//---------------- Non Overrides ----------------
	private void saveFoundChannels(Object channels)
	{
		// Once the fragment is detached there is no context, so the batch is dropped.
		Context context = getContext();
		if (context == null)
		{
			return;
		}
		// The cast is safe here because onMtvPlayerUpdateNotify posts this only when args is an
		// ArrayList.
		ArrayList<MtvProvider.MtvChannel> channelsList = (ArrayList<MtvProvider.MtvChannel>)channels;
		channelsList.forEach(channel -> ensureChannelName(channel));
		// The path depends on whether any incoming channel's physical channel is already stored.
		// Because startScan clears the store, the first batch usually takes the sorted bulk path
		// and later overlapping batches take the per-channel path.
		boolean hasChannels = channelsList.stream().anyMatch(channel -> MtvChannelManager.getByPhysicalChannel(context, channel.physicalChannel) != null);
		if (hasChannels)
		{
			channelsList.forEach(channel -> {
					MtvProvider.MtvChannel existing = MtvChannelManager.getByPhysicalChannel(context, channel.physicalChannel);
					// A stored channel equal to the incoming one, with favorite state
					// FAVORITE_SET_NOT_FOUND, has the incoming copy re-marked FAVORITE_SET before
					// saving.
					if (existing != null && existing.equals(channel)
						&& existing.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND)
					{
						channel.setFavoriteState(MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET);
					}
					MtvChannelManager.saveChannel(context, channel);
				});
		}
		else
		{
			// New channels are sorted by CHANNEL_ORDER and saved as a single array.
			MtvProvider.MtvChannel[] array = channelsList.stream().sorted(MtvChannelManager.CHANNEL_ORDER).toArray(MtvProvider.MtvChannel[]::new);
			MtvChannelManager.saveChannels(context, array);
		}
	}

	private void ensureChannelName(MtvProvider.MtvChannel channel)
	{
		{
			// Only non-null empty names are replaced with the "no name" string; null names are
			// left as they are.
			if (channel.name != null && channel.name.length() <= 0)
			{
				channel.name = getResources().getString(R.string.no_name);
			}
		}
	}

	private void initBroadcastAndScan()
	{
		// startScan runs only if initializeBroadcast succeeds. On an exception the error is
		// logged, no scan starts, and the progress UI stays as it was.
		try { ServiceProviderSelector.initializeBroadcast(); startScan(); }
		catch (ServiceProviderException e) { DebugLog.error(TAG, "ServiceProviderException " + e); }
	}

	private void showNextFeature()
	{
		// The index wraps around: from card 2 of 3, (2+1)%3 = 0 returns to the first card.
		showFeature((currentFeatureIndex + 1) % features.size());
		handler.postDelayed(rotateRunnable, rotateDelayMs);
	}

	private void showFeature(int index)
	{
		// Callers pass 0 or a modulo result, so the index is always in range.
		FeatureItem item = features.get(index);
		featureImage.setImageResource(item.imageRes);
		featureTitle.setText(item.titleRes);
		featureContent.setText(item.contentRes);
		currentFeatureIndex = index;
	}

	private void setupFeatures()
	{
		features = new ArrayList<>();

		features.add(new FeatureItem(R.drawable.first_access_feature_01,
									 R.string.first_access_feature_title_01,
									 R.string.first_access_feature_content_01));
		features.add(new FeatureItem(R.drawable.first_access_feature_02,
									 R.string.first_access_feature_title_02,
									 R.string.first_access_feature_content_02));
		features.add(new FeatureItem(R.drawable.first_access_feature_03,
									 R.string.first_access_feature_title_03,
									 R.string.first_access_feature_content_03));

		// The first card is shown immediately, and rotation starts one full delay later.
		showFeature(0);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, featureTitle);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, featureContent);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, scanProgressText);
		MtvServiceUtils.setMaxFontScale(getContext(), -1.0F, channelsFoundText);
		handler.postDelayed(rotateRunnable, rotateDelayMs);
	}

	private void updateScanProgress()
	{
		// Ticks that arrive before startScan sets scanning are ignored.
		if (scanning)
		{
			if (scanProgressBar != null)
			{
				scanProgressBar.incrementProgressBy(1);
				// Integer division truncates, so 3 of 56 gives 300/56 = 5%.
				scanProgressPercent = ((scanProgressBar.getProgress() * 100) / scanProgressBar.getMax());
				scanProgressText.setText(scanProgressPercent + "%");
			}
			// The visible channel count is read from the channel store on every tick. The text
			// changes only once at least one channel exists, so scan_title stays until then.
			int totalChannels = MtvChannelManager.countVisibleChannels(getContext());
			if (totalChannels > 0)
			{
				if (totalChannels == 1)
				{
					channelsFoundText.setText(getString(R.string.channel_is_available));
				}
				else
				{
					channelsFoundText.setText(getString(R.string.channels_are_available, totalChannels));
				}
			}
		}
	}

	private void finishScan()
	{
		FragmentActivity firstAccessActivity = getActivity();
		MtvUiFirstAccessActivity mVmpFirstAccessActivity = (MtvUiFirstAccessActivity)firstAccessActivity;
		if (mVmpFirstAccessActivity != null)
		{
			// With no stored channels, the no-channels screen is shown and first access is not
			// finished.
			if (MtvChannelManager.getChannelCount(mVmpFirstAccessActivity) < 1)
			{
				mVmpFirstAccessActivity.showScreen(MtvUiFirstAccessActivity.FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_NO_CHANNELS_SCREEN);
				return;
			}
			scanProgressPercent = 0;
			MtvProvider.MtvChannel[] visibleChannels = MtvChannelManager.getVisibleChannels(mVmpFirstAccessActivity);
			if (visibleChannels != null)
			{
				// The count serves both to choose the plural form and as the format argument.
				Toast.makeText(firstAccessActivity, getResources().getQuantityString(R.plurals.channel_available, visibleChannels.length, visibleChannels.length), Toast.LENGTH_SHORT).show();
			}
			mVmpFirstAccessActivity.finishFirstAccess();
		}
	}

	private void resetScanProgress()
	{
		scanProgressPercent = 0;
		scanProgressText.setText(scanProgressPercent + "%");
		// The maximum is set before the progress, so a progress of 0 is measured against 56.
		scanProgressBar.setMax(maxScanProgress);
		scanProgressBar.setProgress(scanProgressPercent);
		channelsFoundText.setText(R.string.scan_title);
	}

	private void resetProgressOnUi(MtvUiFirstAccessActivity mVmpFirstAccessActivity)
	{
		// resetScanProgress changes views, so it is routed through runOnUiThread.
		mVmpFirstAccessActivity.runOnUiThread(() -> resetScanProgress());
	}

	public void startScan()
	{
		if (channelScanner != null)
		{
			// The latest channel, stored channels and programs are cleared and capture is reset
			// before scanning is set. This way progress ticks count only channels found by this
			// scan.
			settings.setLatestChannel(-1);
			MtvChannelManager.clearChannels(getContext());
			MtvProgramManager.deletePrograms(getContext(), null);
			channelScanner.resetCapture();
			scanning = true;
			if (settings.isWhileScheduledProgram()) settings.setWhileScheduledProgram(false);
		}
	}

	@SuppressWarnings({"unused"})
	@Override
	public void onMtvPlayerDiscoveryNotify(int type, int info)
	{
		// After onDestroyView clears channelScanner, all notifications are ignored.
		if (channelScanner != null)
		{
			// The activity may be null when the fragment is detached, so the activity-dependent
			// steps run only if it is present.
			Optional<MtvUiFirstAccessActivity> activity = Optional.ofNullable((MtvUiFirstAccessActivity)getActivity());
			switch (type)
			{
				// Code 24577 marks the provider invalid and resets the progress UI.
				case 24577:
					settings.setMtvProviderValid(false);
					activity.ifPresent(acit -> resetProgressOnUi(acit));
					break;
				// Code 24578 advances the progress by one tick.
				case 24578:
					handler.post(scanTick); break;
				// Code 24579 marks the provider valid and posts finishScan.
				case 24579:
					settings.setMtvProviderValid(true);
					handler.post(rotateTick); break;
				// Code 24580 goes straight to the no-channels screen.
				case 24580:
					activity.ifPresent((act) -> {
							act.showScreen(MtvUiFirstAccessActivity.FirstAccessScreen.FIRST_ACCESS_SCREEN_TYPE_NO_CHANNELS_SCREEN);
						});
					break;
			}
		}
	}

	@SuppressWarnings({"unused"})
	@Override
	public void onMtvPlayerUpdateNotify(int type, int media3, int dualType, Object args)
	{
		// Only update type 28674 is handled: an ArrayList payload is saved on the handler. Other
		// payloads and types are ignored.
		switch (type)
		{
			case 28674:
				if (args instanceof ArrayList)
				{
					handler.post(() -> saveFoundChannels(args));
				}
				break;
		}
	}

	/**
	 * Resource ids for one card's image, title and content.
	 */
	class FeatureItem
	{
		int imageRes;
		int titleRes;
		int contentRes;

		FeatureItem(int imageRes, int titleRes, int contentRes)
		{
			this.imageRes = imageRes;
			this.titleRes = titleRes;
			this.contentRes = contentRes;
		}
	}
}
