/*
 * Builds two HTML test reports for automated TV tests and offers them through a send intent, with
 * the ScreenController callbacks as its entry points. The swap report is written as calls arrive:
 * updateTitle appends one timed row per call, and setScale appends the average row and closes the
 * document. The scan report is built in two stages. Each setAlpha call merges the current channels
 * into channelMap and records a searching time with a channel snapshot; hide then sorts the known
 * channels into columns and writes one row per recorded trial plus a summary. Both flows use the
 * automation test count in AppPreferences as their trial counter, and a count of zero starts a
 * fresh report.
 */
package com.samsung.android.app.dtv.sbtvd.report;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.ScreenController;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.feature.SemFloatingFeature;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Only one instance exists, obtained through getInstance. Report paths and scan data are held in
 * memory, while the trial counter is kept in AppPreferences.
 */
public class TestReport implements ScreenController {
    /**
     * True when the floating feature object is missing or its mobile TV config string lacks
     * "ONESEG" in any case. When true, sorting, header colouring, channel merging and the segment
     * ratios use the per-type rules below.
     */
    private static final boolean oneSegModel;
    private static TestReport instance;
    private final Context context;
    private final AppPreferences preferences;
    /**
     * One ChannelGroup per scan trial, in the order setAlpha recorded them. It is cleared when a
     * run starts at count zero.
     */
    private final ArrayList<ChannelGroup> results;
    /**
     * Keyed by channel number, so a channel seen in any trial gets exactly one column in the scan
     * report.
     */
    private final HashMap<Integer, ChannelEntry> channelMap = new HashMap<>();
    /**
     * Sorted copy of channelMap's values, rebuilt by hide. Its order fixes the column order of
     * both the scan header and every trial row.
     */
    private final ArrayList<ChannelEntry> channelList = new ArrayList<>();
    private final Comparator<ChannelEntry> channelComparator;
    /**
     * Path of the scan report, although the content written to it is HTML. It is set by hide, so
     * show attaches it only after a scan report was built.
     */
    private String csvPath;
    /**
     * Path of the swap report, set when updateTitle runs with a count of zero.
     */
    private String htmlPath;
    /**
     * Running totals over scan trials, reset when appendTrial writes trial zero and divided by the
     * stored count in the summary.
     */
    private int foundCount;
    private float durationSum;
    /**
     * Type-2 channels are counted here and every other type in fullSegCount, summed over all
     * trials in hide.
     */
    private int oneSegCount;
    private int fullSegCount;

    static {
        SemFloatingFeature feature = SemFloatingFeature.getInstance();
        oneSegModel = (feature == null)
                || !feature.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_MOBILE_TV")
                .toUpperCase().contains("ONESEG");
    }

    private TestReport(Context context) {
        // The application context is kept so the singleton holds no Activity. The same context
        // later starts the send activity.
        this.context = context.getApplicationContext();
        this.preferences = AppPreferences.obtain(context);
        this.results = new ArrayList<>(preferences.getAutomationTestTryCount());
        // Creating the instance resets the shared trial counter, so both reports start from trial
        // zero.
        this.preferences.setAutomationTestCount(0);
        // Without oneSeg mode, entries are ordered by channel number ascending. With it, type 2
        // sorts before type 1, then entries are ordered by the low byte, then by the full number.
        // For example, two entries of the same type, 0x10E (270) and 0x00F (15), have low bytes 14
        // and 15, so 270 comes first.
        this.channelComparator = (entry1, entry2) -> {
            int result;
            if (!oneSegModel) {
                result = (entry1.channel > entry2.channel) ? 1 : -1;
            } else {
                if (entry1.type < entry2.type) {
                    result = 1;
                } else if (entry1.type > entry2.type) {
                    result = -1;
                } else if ((entry1.channel & 0xFF) > (entry2.channel & 0xFF)) {
                    result = 1;
                } else if (((entry1.channel & 0xFF) == (entry2.channel & 0xFF))
                        && (entry1.channel > entry2.channel)) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        };
    }

    // region Row helpers
    private void writeTrialRow(FileWriter writer, ChannelGroup group, int trial) {
        // Writes one scan-report row: the 1-based trial number, how many channels the trial
        // returned, and its weight under the searching-time column. It then writes one cell per
        // channelList column: "1" on blue when any channel in the group has that column's number,
        // otherwise "0" on red. For example, columns 13, 14 and 15 checked against a trial holding
        // 13 and 15 give 1, 0, 1.
        try {
            int typeCode;
            boolean found;
            writer.write("<TR>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(true, trial + "", null));
            writer.write("</TD>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(true, group.channels.length + "", null));
            writer.write("</TD>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(true, group.weight + "", null));
            writer.write("</TD>");
            writer.write("\n");
            int listSize = channelList.size();
            for (typeCode = 0; typeCode < listSize; typeCode++) {
                ChannelEntry entry = channelList.get(typeCode);
                found = false;
                MtvProvider.MtvChannel[] channels = group.channels;
                int channelCount = channels.length;
                int index = 0;
                // Each column checks the whole group, so the cost is the number of columns times
                // the number of channels.
                while (index < channelCount) {
                    MtvProvider.MtvChannel channel = channels[index];
                    if (channel.physicalChannel == entry.channel) {
                        found = true;
                    }
                    index++;
                }
                if (!found) {
                    writer.write(ReportHelper.cellTag(true, "0", "#FC5C54"));
                } else {
                    writer.write(ReportHelper.cellTag(true, "1", "#54CDF5"));
                }
                writer.write("<BR>");
            }
            writer.write("</TR>");
            writer.write("\n");
        } catch (IOException ignored) {
        }
    }

    private void writeAverageRow(FileWriter writer, float average) {
        // Writes the swap report's closing Average row, then ends the table, body and document. It
        // must therefore be the last write to htmlPath until updateTitle starts a new file at
        // count zero.
        try {
            writer.write("<TR>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(true, "Average", "#FC5C54"));
            writer.write("</TD>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(true, average + "", "#FC5C54"));
            writer.write("</TD>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(true, "", null));
            writer.write("</TD>");
            writer.write("\n");
            writer.write("</TR>");
            writer.write("\n");
            writer.write("</TABLE>");
            writer.write("\n");
            writer.write("</BODY>");
            writer.write("\n");
            writer.write("</HTML>");
            writer.write("\n");
        } catch (IOException ignored) {
        }
    }

    private void writeSwapHeader(FileWriter writer) {
        // Starts the swap report with the common heading and a bordered table whose three columns
        // match writeSwapRow.
        writeHtmlHead(writer, "Swap Test Model : ");
        try {
            writer.write(ReportHelper.tableOpenTag(1));
            writer.write("\n");
            writer.write("<TR>");
            writer.write("\n");
            writer.write("<TH>");
            writer.write("Index");
            writer.write("</TH>");
            writer.write("\n");
            writer.write("<TH>");
            writer.write("Swap times(sec)");
            writer.write("</TH>");
            writer.write("\n");
            writer.write("<TH>");
            writer.write("To channel");
            writer.write("</TH>");
            writer.write("\n");
            writer.write("</TR>");
            writer.write("\n");
        } catch (IOException ignored) {
        }
    }

    private void writeSwapRow(FileWriter writer, float duration, String info, int trial) {
        // A negative duration is shown as "Timeout", and any other value is printed as is. The
        // trial argument is the 1-based row number.
        try {
            writer.write("<TR>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(true, trial + "", null));
            writer.write("</TD>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(true, duration < 0.0f ? "Timeout" : (duration + ""), null));
            writer.write("</TD>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(true, info + "", null));
            writer.write("</TD>");
            writer.write("\n");
            writer.write("</TR>");
            writer.write("\n");
        } catch (IOException ignored) {
        }
    }

    private void writeHtmlHead(FileWriter writer, String spec) {
        // Opens the document and writes the heading (spec followed by the device model), then the
        // timestamp and firmware version lines. Both report headers begin with this.
        try {
            writer.write("<HTML>");
            writer.write("\n");
            writer.write("<BODY>");
            writer.write("\n");
            writer.write("<BR>");
            writer.write("\n");
            writer.write("<font size=6 color=red><b>" + spec + ReportHelper.deviceModel() + "</b></font>");
            writer.write("\n");
            writer.write("<BR>");
            writer.write("\n");
            writer.write("<font size=3 color=black><b>" + ReportHelper.formatTimestamp() + "</b></font>");
            writer.write("\n");
            writer.write("<BR>");
            writer.write("\n");
            writer.write("<font size=3 color=black><b>Version : " + ReportHelper.firmwareVersion() + "</b></font>");
            writer.write("\n");
            writer.write("<BR>");
            writer.write("\n");
            writer.write("<BR>");
            writer.write("\n");
        } catch (IOException ignored) {
        }
    }

    private void writeScanHeader(FileWriter writer) {
        // The header must line up with writeTrialRow: three fixed columns, then one per
        // channelList entry in the same sorted order.
        writeHtmlHead(writer, "Scan Test Model : ");
        ChannelEntry entry;
        String text;
        try {
            writer.write(ReportHelper.tableOpenTag(1));
            writer.write("\n");
            writer.write("<TR>");
            writer.write("\n");
            writer.write("<TH>");
            writer.write("Trial");
            writer.write("</TH>");
            writer.write("\n");
            writer.write("<TH>");
            writer.write("Searched #");
            writer.write("</TH>");
            writer.write("\n");
            writer.write("<TH>");
            writer.write("Searching time<BR>(sec)");
            writer.write("</TH>");
            writer.write("\n");
            int size = channelList.size();
            for (int index = 0; index < size; index++) {
                entry = channelList.get(index);
                writer.write("<TH");
                // In oneSeg mode a column is coloured by its map entry's type, green for type 2
                // and purple otherwise, matching the OneSeg/FullSeg legend in writeSummary. It is
                // labelled with the display label instead of the raw key.
                if (oneSegModel) {
                    ChannelEntry mapEntry = channelMap.get(entry.channel);
                    if (mapEntry != null) {
                        String channelLabel = entry.shortName;
                        writer.write((mapEntry.type == 2) ? " bgColor=\"#C4FEA7\"" : " bgColor=\"#F0B8FC\"");
                        writer.write("/>");
                        text = mapEntry.displayLabel + "<BR>" + channelLabel;
                    } else {
                        writer.write("/>");
                        text = entry.channel + "<BR>" + entry.shortName;
                    }
                } else {
                    writer.write("/>");
                    text = entry.channel + "<BR>" + entry.shortName;
                }
                writer.write(text);
                writer.write("</TH>");
                writer.write("\n");
            }
            writer.write("</TR>");
            writer.write("\n");
        } catch (IOException ignored) {
        }
    }

    private void writeSummary(FileWriter writer, float avgDuration) {
        // Closes the trial table, writes the colour legend and prints the averages to two
        // decimals. Each average divides by the stored trial count, which setAlpha increments once
        // per recorded trial.
        try {
            writer.write("</TABLE>");
            writer.write("\n");
            writer.write(ReportHelper.tableOpenTag(0));
            writer.write("\n");
            writer.write("<BR>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(false, "Found", null));
            writer.write("</TD>");
            writer.write("\n");
            writer.write("<TD bgcolor=#54CDF5 width=\"30\" height=\"10%\"></TD>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(false, "Not found", null));
            writer.write("</TD>");
            writer.write("\n");
            writer.write("<TD bgcolor=#FC5C54 width=\"30\" height=\"10%\"></TD>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(false, "OneSeg CH", null));
            writer.write("</TD>");
            writer.write("\n");
            writer.write("<TD bgcolor=\"#C4FEA7\" width=\"30\" height=\"10%\"></TD>");
            writer.write("\n");
            writer.write(ReportHelper.cellTag(false, "FullSeg CH", null));
            writer.write("</TD>");
            writer.write("\n");
            writer.write("<TD bgcolor=\"#F0B8FC\" width=\"30\" height=\"10%\"></TD>");
            writer.write("\n");
            writer.write("</TABLE>");
            writer.write("\n");
            writer.write("<BR>");
            writer.write("\n");
            writer.write("<font size=5 color=red><b>Average duration : " + String.format("%.2f", Float.valueOf(avgDuration)) + "</b></font>");
            writer.write("\n");
            writer.write("<BR>");
            writer.write("\n");
            // For example, three trials finding 10, 12 and 11 channels give a foundCount of 33 and
            // an average of 11.00.
            float avgFound = ((float) foundCount) / this.preferences.getAutomationTestCount();
            String segInfo = "";
            if (oneSegModel) {
                // The ratios are per trial: 30 type-2 and 3 other channels over 3 trials print
                // oneseg 10.00, fullseg 1.00.
                float oneSegRatio = (float) oneSegCount / results.size();
                float fullSegratio = (float) fullSegCount / results.size();
                segInfo = "(oneseg : " + String.format("%.2f", Float.valueOf(oneSegRatio)) + " , fullseg : " + String.format("%.2f", Float.valueOf(fullSegratio)) + ")";
            }
            writer.write("<font size=5 color=red><b>Average found# : " + String.format("%.2f", Float.valueOf(avgFound)) + segInfo + "</b></font>");
            writer.write("\n");
            writer.write("<BR>");
            writer.write("<BR>");
            writer.write("<font size=2><b>*channel# means physical ch#</b></font>");
            writer.write("\n");
            writer.write("<BR>");
            writer.write("\n");
            writer.write("</BODY>");
            writer.write("\n");
            writer.write("</HTML>");
            writer.write("\n");
        } catch (IOException ignored) {
        }
    }
    // endregion

    // region Report generation
    private void appendTrial(ChannelGroup group, int trial) {
        // Appends one trial to the scan report, where trial is the 0-based index from hide. Trial
        // zero replaces any previous file and resets the totals before writing the header, so
        // trials must arrive in order starting at zero.
        File file = new File(csvPath);
        if (trial == 0) {
            recreateFile(file);
        }
        // The file is opened in append mode so each trial adds to the rows written before it.
        try (FileWriter writer = new FileWriter(file, true)) {
            if (trial == 0) {
                this.durationSum = 0.0f;
                this.foundCount = 0;
                writeScanHeader(writer);
            }
            int len = group.channels.length;
            this.foundCount += len;
            writeTrialRow(writer, group, trial + 1);
            this.durationSum += group.weight;
        } catch (Exception exception) {
        }
    }

    private void recreateFile(File file) {
        // Deleting and recreating leaves the append-mode writers an empty file. A creation failure
        // is ignored, because FileWriter creates a missing file itself.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException ignored) {
        }
    }

    private void writeFinalSummary() {
        // Appends the summary after all trial rows. The average searching time is durationSum
        // divided by the stored trial count; for example, 4.5 + 5.5 over 2 trials gives 5.00.
        File file = new File(csvPath);
        try (FileWriter writer = new FileWriter(file, true)) {
            float average = this.durationSum / this.preferences.getAutomationTestCount();
            writeSummary(writer, average);
        } catch (IOException ignored) {
        }
    }

    private Uri toUri(File file) {
        // Wraps the file in a content URI under the app's FileProvider authority so the receiving
        // app can read it. Any failure yields null.
        try {
            return FileProvider.getUriForFile(context,
                    "com.samsung.android.app.dtv.sbtvd.fileProvider", file);
        } catch (Exception e) {
            return null;
        }
    }
    // endregion

    // region Singleton
    public static synchronized TestReport getInstance(Context context) {
        // The instance is created lazily under the class lock. Only the first caller's context is
        // used, and later contexts are ignored.
        if (instance == null) {
            instance = new TestReport(context);
        }
        return instance;
    }
    // endregion

    // region Channel list management
    private void rebuildChannelList() {
        // Clearing first stops the list growing across calls. The sort sets the column order
        // shared by the header and the rows.
        channelList.clear();
        channelMap.forEach((key, value) -> addChannel(key, value));
        Collections.sort(channelList, channelComparator);
    }

    private void addChannel(Integer chNum, ChannelEntry entry) {
        // The key is unused; only the entry is added to the list.
        channelList.add(entry);
    }
    // endregion

    // region ScreenController contract
    @Override
    public void updateTitle(float duration, String type) {
        // Appends one swap-trial row. At count zero it picks a fresh path in the app's external
        // files directory, recreates the file and writes the header. The row number is count + 1,
        // and the stored count is then incremented, so successive calls write rows 1, 2, 3.
        String path;
        int count = preferences.getAutomationTestCount();
        if (count == 0) {
            path = context.getExternalFilesDir(null).getAbsolutePath()
                    + "/" + ReportHelper.swapReportFileName();
            this.htmlPath = path;
        }
        // At a non-zero count the path from the zero-count call is reused. The first call of a run
        // must therefore happen at count zero in this same instance.
        File file = new File(this.htmlPath);
        if (count == 0) {
            recreateFile(file);
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            if (count == 0) {
                writeSwapHeader(writer);
            }
            writeSwapRow(writer, duration, type, count + 1);
        } catch (Exception exception) {
        }
        // The count is incremented even if writing failed, so row numbers stay in step with calls.
        preferences.setAutomationTestCount(count + 1);
    }

    /**
     * Builds the whole scan report from results. Columns come from channelMap, each trial is
     * appended in order, and then the summary is written. The segment counts are reset here
     * because they are recomputed from every trial.
     */
    @Override
    public void hide() {
        rebuildChannelList();
        fullSegCount = 0;
        oneSegCount = 0;
        // A new path is chosen on each call, and appendTrial recreates the file at trial zero.
        csvPath = context.getExternalFilesDir(null).getAbsolutePath()
                + "/" + ReportHelper.scanReportFileName();
        int resultCount = results.size();
        for (int i = 0; i < resultCount; i++) {
            MtvProvider.MtvChannel[] channels = results.get(i).channels;
            // Without oneSeg mode, or when a trial holds no channel array, the trial goes straight
            // to appendTrial with no remapping.
            if (!oneSegModel || channels == null) {
                appendTrial(results.get(i), i);

            } else {
                boolean updated = false;
                for (MtvProvider.MtvChannel channel : channels) {
                    if (channel.type == 2) {
                        oneSegCount++;
                    } else {
                        fullSegCount++;
                    }
                    ChannelEntry entry = channelMap.get(channel.physicalChannel);
                    // A channel whose type differs from the map entry for its key is moved to a
                    // key with the same low byte and a matching type. Keys j*0x100 + low byte are
                    // probed for j from 0 to 4, and the last match wins. For example, a type-2
                    // channel on 0x0F whose entry is type 1 becomes 0x10F if entry 0x10F is type
                    // 2. The channel object is changed in place, so writeTrialRow then finds it
                    // under that column.
                    if ((entry != null) && (entry.type != channel.type)) {
                        // look for the entry on the same physical channel whose segment type matches
                        for (int j = 0; j < 5; j++) {
                            ChannelEntry altEntry = channelMap.get((j * 0x100) + (channel.physicalChannel & 0xFF));
                            if ((altEntry != null) && (altEntry.type == channel.type)) {
                                channel.physicalChannel = altEntry.channel;
                                updated = true;
                            }
                        }
                    }
                }
                if (updated) {
                    results.get(i).channels = channels;
                }
                appendTrial(results.get(i), i);
            }
        }
        writeFinalSummary();
    }

    /**
     * Offers the reports through a multi-attachment send intent addressed to the support list. The
     * subject and body carry the device model and a minute-precision timestamp.
     */
    @Override
    public void show() {
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.setType("text/html");
        intent.putExtra("android.intent.extra.EMAIL", ReportHelper.supportEmails);
        String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH:mm").format(new Date());
        intent.putExtra("android.intent.extra.SUBJECT",
                "DTV Test Result " + ReportHelper.deviceModel() + " " + timestamp);
        intent.putExtra("android.intent.extra.TEXT",
                "DTV test resul\nModel : " + ReportHelper.deviceModel()
                        + "\nResult file is attached\ntest is done in " + timestamp);
        ArrayList<Uri> uris = new ArrayList<>();
        // Each report is attached only if its path has been set.
        if (csvPath != null) {
            uris.add(toUri(new File(csvPath)));
        }
        if (htmlPath != null) {
            uris.add(toUri(new File(htmlPath)));
        }
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        // NEW_TASK is needed because the stored context is the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // No activity is started when neither report path has been set.
        if ((csvPath != null) || (htmlPath != null)) {
            context.startActivity(intent);
        }
    }

    /**
     * Closes the swap report by appending the average row. It needs htmlPath to have been set by
     * updateTitle at count zero.
     */
    @Override
    public void setScale(float duration) {
        File file = new File(htmlPath);
        try(FileWriter writer = new FileWriter(file, true)) {
            writeAverageRow(writer, duration);
        } catch (IOException ignored) {
        }

    }

    /**
     * Records one scan trial. At count zero, results and channelMap are cleared so a new run
     * starts empty. The current channels are then merged into channelMap, a fresh snapshot is
     * stored with the searching time, and the stored count is incremented for the averages.
     */
    @Override
    public void setAlpha(float searchingTime) {
        if (preferences.getAutomationTestCount() == 0) {
            results.clear();
            channelMap.clear();
        }
        loadChannels();
        // The manager is queried again rather than reusing loadChannels' array. A null snapshot is
        // stored as is, and hide skips remapping for it.
        MtvProvider.MtvChannel[] channels = MtvChannelManager.getAllChannels(this.context);
        results.add(new ChannelGroup(searchingTime, channels));
        preferences.incrementAutomationTestCount();
    }
    // endregion

    private void loadChannels() {
        // Merges the current channels into channelMap. A new key always adds an entry. In oneSeg
        // mode, an existing type-2 entry is replaced when a type-1 channel arrives with the same
        // key, so type 1 wins. For example, channel 20 first seen as type 2 and later as type 1
        // ends as a type-1 entry with the later name and display number.
        MtvProvider.MtvChannel[] channels = MtvChannelManager.getAllChannels(this.context);
        if (channels != null) {
            for (MtvProvider.MtvChannel channel : channels) {
                ChannelEntry entry = channelMap.get(channel.physicalChannel);
                if (entry == null) {
                    channelMap.put(channel.physicalChannel,
                            new ChannelEntry(channel.physicalChannel, channel.name, channel.type, MtvProvider.MtvChannel.getDisplayNumber(channel)));
                } else if (oneSegModel) {
                    entry = channelMap.get(channel.physicalChannel);
                    if ((entry != null) && (entry.type != channel.type) && (entry.type == 2) && (channel.type == 1)) {
                        channelMap.remove(channel.physicalChannel);
                        channelMap.put(channel.physicalChannel, new ChannelEntry(channel.physicalChannel, channel.name, channel.type, MtvProvider.MtvChannel.getDisplayNumber(channel)));
                    }
                }
            }
        }
    }
}
