/*
 * Stand-in for the phone's device log collector (DLC), the system service that the hit sender's
 * app.hit.sender.local.Dispatcher binds to. Each hit it receives is appended as one line to the
 * file named by the system property "dlc.file": tracking id, source, type, time and parameters,
 * separated by tabs.
 */
package hit.peer;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

public class LogCollector extends Binder {
    public static final String FILE = "dlc.file";

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        append(FILE, data.readString() + "\t" + data.readString() + "\t" + data.readString() + "\t"
                + data.readLong() + "\t" + data.readString());
        return true;
    }

    /** Appends one line to the file named by the given system property. */
    static synchronized void append(String property, String line) {
        try (FileWriter file = new FileWriter(System.getProperty(property), true)) {
            file.write(line + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
