/*
 * Runs a stepped frequency sweep on a background thread, then shows and saves one reading per
 * step. A start click sets scanning and posts message 0 to uiHandler, which locks the inputs,
 * reads the sweep parameters (or their defaults), clears old results and starts a NoiseScanThread.
 * The thread steps currentFreq from startFreq to endFreq by freqStep and appends a ScanSample to
 * samples at each step, posting message 3 for progress and message 1 when it ends. Message 1
 * unlocks the inputs and fills the table from samples. Stop clears scanning, and save clears it
 * and posts message 2 to write samples to a text file.
 */
package com.samsung.android.app.dtv.sbtvd.testmode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;

/**
 * Sweeps the tuner over a frequency range and records the RSSI at each step.
 */
public class MtvDbgNoiseTestActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Shared MtvController instance, queried at every sweep step by the scan thread.
	 */
	private MtvController tuner = null;

	private EditText startFreqInput;
	private EditText endFreqInput;
	private EditText delayInput;
	private EditText stepInput;

	private TextView statusText;

	private Button startButton;
	private Button stopButton;
	private Button saveButton;

	private TableLayout resultTable;

	/**
	 * Appended to by the scan thread, read by handler cases 1 and 2, and cleared at each start.
	 */
	private ArrayList<ScanSample> samples;

	/**
	 * Loop condition of the scan thread: a start click sets it, and stop, save, onDestroy and the
	 * thread's own finally block clear it.
	 */
	private boolean scanning;
	private boolean threadRunning = false;

	/**
	 * Frequencies are in kHz: the UI divides by 1000 to show MHz, so 473143 appears as 473.143.
	 */
	private int startFreq;
	private int endFreq;
	private int currentFreq;
	private int freqStep;
	private int delay;

	/**
	 * Builds one row of two equally weighted cells, each followed by a 2-pixel-wide spacer, then
	 * adds a 2-pixel-high view below the row as a divider.
	 */
	private void addResultRow(String freq, String rssi) {
		TableRow row = new TableRow(this);

		row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		TextView freqRow = new TextView(this);
		freqRow.setText(freq);

		freqRow.setTextColor(Color.BLACK);
		freqRow.setLayoutParams(new TableRow.LayoutParams(999,
				TableRow.LayoutParams.WRAP_CONTENT, 1));

		freqRow.setBackgroundColor(Color.parseColor("#FDF5E6"));
		freqRow.setGravity(Gravity.CENTER);

		TextView rssiRow = new TextView(this);
		rssiRow.setText(rssi);
		rssiRow.setTextColor(Color.BLACK);
		rssiRow.setLayoutParams(new TableRow.LayoutParams(999,
				TableRow.LayoutParams.WRAP_CONTENT, 1));
		rssiRow.setBackgroundColor(Color.parseColor("#FDF5E6"));
		rssiRow.setGravity(Gravity.CENTER);

		TextView barCol1 = new TextView(this);
		barCol1.setLayoutParams(new TableRow.LayoutParams(2,
				TableRow.LayoutParams.WRAP_CONTENT));

		TextView barCol2 = new TextView(this);
		barCol2.setLayoutParams(new TableRow.LayoutParams(2,
				TableRow.LayoutParams.WRAP_CONTENT));

		TextView barCol3 = new TextView(this);
		barCol3.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, 2));

		row.addView(freqRow);
		row.addView(barCol1);
		row.addView(rssiRow);
		row.addView(barCol2);
		resultTable.addView(row, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT));
		resultTable.addView(barCol3);
	}

	/**
	 * Fourteen digits from year to second, used to make each saved file name distinct.
	 */
	private String currentTimestamp() {
		return DateFormat.format("yyyyMMddHHmmss", new Date()).toString();
	}

	final Handler uiHandler = new Handler() {
		
		// Returns the last scan_table entry whose text contains freqTxt, or freqTxt itself if none
		// match, with "Mhz" removed. For example, 473143 / 1000f gives "473.143", and an entry
		// containing that text replaces it.
		private String findTableLabel(String freqTxt){
			CharSequence[] freqlist = getResources().getTextArray(R.array.scan_table);
			String result = freqTxt;
			
			for(CharSequence label : freqlist){
				String labelText = label.toString();
				if(labelText.contains(freqTxt)){
					result = labelText;
				}
			}
			return result.replaceAll("Mhz", "");
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// start scan thread
				startButton.setEnabled(false);
				stopButton.setEnabled(true);
				saveButton.setEnabled(false);
				startFreqInput.setEnabled(false);
				endFreqInput.setEnabled(false);
				delayInput.setEnabled(false);
				stepInput.setEnabled(false);
				// Empty fields fall back to the same defaults onCreate writes. Non-numeric text
				// makes Integer.valueOf throw NumberFormatException.
				startFreq = !TextUtils.isEmpty(startFreqInput.getText()) ? Integer
						.valueOf(startFreqInput.getText().toString()) : 473143;
				endFreq = !TextUtils.isEmpty(endFreqInput.getText()) ? Integer
						.valueOf(endFreqInput.getText().toString()) : 804143;
				delay = !TextUtils.isEmpty(delayInput.getText()) ? Integer
						.valueOf(delayInput.getText().toString()) : 2000;
				freqStep = !TextUtils.isEmpty(stepInput.getText()) ? Integer
						.valueOf(stepInput.getText().toString()) : 1000;

				statusText.setText("Testing...");
				samples.clear();
				// The table is emptied and the header row is added again, so each run shows only
				// its own results.
				resultTable.removeAllViewsInLayout();
				addResultRow("frequency", "RSSI");

				Thread st;
				if(!threadRunning){
					st = new NoiseScanThread();
				}else{
					scanning = true;
					st = new NoiseScanThread();
				}
					
				// The thread reads startFreq, endFreq, delay and freqStep, so they must be set
				// before this call.
				st.start();
				break;
			case 1:
				// end scan thread
				startButton.setEnabled(true);
				stopButton.setEnabled(false);
				// Result rows are added only here, after the sweep, not while it runs.
				if (samples != null) {
					saveButton.setEnabled(true);
					for (int i = 0; i < samples.size(); i++) {
						addResultRow(findTableLabel(samples.get(i).frequency / 1000f + ""), samples.get(i).rssi + "");

					}
				}
				startFreqInput.setEnabled(true);
				endFreqInput.setEnabled(true);
				delayInput.setEnabled(true);
				stepInput.setEnabled(true);

				statusText.setText("Ready");
				break;
			case 2:
				// save sample data
				if (samples.isEmpty())
					break;
				String savePath = Environment.getExternalStorageDirectory()
						+ "/MtvNoiseTest/";
				String saveFile = "MtvNoiseTest_" + currentTimestamp() 
						+ ".txt";

				File folder = new File(savePath);
				if (!folder.exists()) {
					if (!folder.mkdirs()) {
						Log.d("NoiseTestActivity", "mkdirs() fail");
						statusText.setText("Ready");
						break;
					}
				}
				BufferedWriter bw = null;
				boolean saveFailed = false;
				try {
					// Each line is the rssi padded to width 5, two tabs, then the label for the
					// frequency with three decimals. An rssi of 42 at 473143 with no matching
					// label gives "   42\t\t473.143".
					bw = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(savePath + saveFile), "EUCKR"));
					bw.write("Delay : " + delay + "ms\n");
					for (int i = 0; i < samples.size(); i++) {
						String newline = String.format("%5d",
								samples.get(i).rssi) + "\t\t";
						newline += findTableLabel(String.format("%5.3f", samples.get(i).frequency / 1000f)) + "\n";
						bw.write(newline);
					}
				} catch (IOException e) {
					Log.e("NoiseTestActivity", "save fail", e);
					saveFailed = true;
				} finally {
					if (bw != null) {
						try {
							bw.close();
						} catch (IOException e) {
							Log.e("NoiseTestActivity", "close fail", e);
							saveFailed = true;
						}
					}
				}
				// A failure while writing or closing shows the failure toast instead of the
				// success one.
				if (saveFailed) {
					Toast.makeText(MtvDbgNoiseTestActivity.this,
							"Save failed.." + savePath + saveFile, Toast.LENGTH_SHORT)
							.show();
					break;
				}
				Toast.makeText(MtvDbgNoiseTestActivity.this,
						"Saved.." + savePath + saveFile, Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				// Posted by the scan thread before each step's wait, so the status shows the
				// frequency being measured.
				statusText.setText("Testing... : " + currentFreq / 1000f	+ "MHz");
				break;
			default:

			}
		}
	};

	class NoiseScanThread extends Thread {
		@Override
		public void run() {
			threadRunning = true;
			try {
				currentFreq = startFreq;
				// With the defaults (473143 to 804143, step 1000), the loop runs 332 times at 2000
				// ms each, about 664 s. A step of 0 keeps measuring one frequency until scanning
				// is cleared.
				while (scanning && currentFreq <= endFreq) {
					ScanSample newSample = new ScanSample();
					uiHandler.sendEmptyMessage(3);
					// An unsupported frequency is only logged, and the sample is still taken.
					if (!tuner.isChannelSupported(currentFreq)) {
						DebugLog.error("NoiseTestActivity",
								"tunnerTestSetFreq fail freq" + currentFreq);
					}

					// The wait comes before the reading. An interrupt skips the rest of the loop
					// and goes to the finally block.
					Thread.sleep(delay);
					// The value returned by getCurrentTime() is what is stored and shown as the
					// sample's rssi.
					newSample.rssi = tuner.getCurrentTime();
					newSample.frequency = currentFreq;
					samples.add(newSample);
					Log.d("NoiseTestActivity", (newSample.frequency / 1000f)
							+ " \t" + newSample.rssi + " \t"
							+ newSample.baseline);
					currentFreq += freqStep;
				}

			} catch (InterruptedException e) {
			} finally {
				// Runs on normal end, on stop and on interrupt alike, so the UI always gets
				// message 1 and unlocks the inputs.
				scanning = false;
				uiHandler.sendEmptyMessage(1);
				threadRunning = false;
			}
		}

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_noise_test);

		tuner = MtvController.getInstance();

		startFreqInput = (EditText) findViewById(R.id.edit_start_freq);
		endFreqInput = (EditText) findViewById(R.id.edit_end_freq);
		delayInput = (EditText) findViewById(R.id.edit_delay);
		stepInput = (EditText) findViewById(R.id.edit_freq_step);

		statusText = (TextView) findViewById(R.id.text_test_status);

		startButton = (Button) findViewById(R.id.btn_test_start);
		startButton.setOnClickListener(this);

		stopButton = (Button) findViewById(R.id.btn_test_stop);
		stopButton.setOnClickListener(this);
		stopButton.setEnabled(false);

		saveButton = (Button) findViewById(R.id.btn_test_save);
		saveButton.setOnClickListener(this);
		saveButton.setEnabled(false);

		resultTable = (TableLayout) findViewById(R.id.table_test_result);

		samples = new ArrayList<ScanSample>();

		// Pre-fills the same values that case 0 uses when a field is empty.
		startFreqInput.setText("473143");
		endFreqInput.setText("804143");
		delayInput.setText("2000");
		stepInput.setText("1000");
		addResultRow("frequency", "RSSI");
	}

	public void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void onStop() {
		// Clears the keep-screen-on flag set in onResume, along with the two lock-screen flags.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// A running scan thread sees this at its next loop check and ends, but finishes any wait
		// already in progress first.
		scanning = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test_start:
			// Set before message 0 so the loop condition already holds when the new thread starts.
			scanning = true;
			uiHandler.sendEmptyMessage(0);
			break;
		case R.id.btn_test_stop:
			scanning = false;
			break;
		case R.id.btn_test_save:
			scanning = false;
			uiHandler.sendEmptyMessage(2);
			break;
		default:
			break;
		}

	}

	/**
	 * The fields start at 9999. baseline never changes and only appears in the log line.
	 */
	private static class ScanSample {
		public int frequency = 9999;
		public long rssi = 9999;
		public final long baseline = 9999;
	}

}
