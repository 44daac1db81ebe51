/*
 * Stand-in for the phone's DMA agent that app.hit.sender.dma.DmaHitSender broadcasts hits to.
 * Registered for the sender's action, it appends each hit as one line to the file named by the
 * system property "dma.file": tracking id, source, type, time and parameters, separated by tabs.
 */
package hit.peer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DmaAgent extends BroadcastReceiver {
    public static final String FILE = "dma.file";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogCollector.append(FILE, intent.getStringExtra("tid") + "\t" + intent.getStringExtra("src") + "\t"
                + intent.getStringExtra("t") + "\t" + intent.getLongExtra("ts", 0) + "\t"
                + intent.getStringExtra("params"));
    }
}
