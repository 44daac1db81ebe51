/*
 * Stores two test-mode settings objects as plain key=value text files in one fixed directory and
 * reads them back. load picks the file and settings class from a SettingType, reads the file into
 * one string, and fills each field through findValue and parseIntValue. The save methods rebuild
 * the whole file text and replace the old file. Flags are written as 1 or 0, and any value other
 * than 1 reads back as false. A missing or empty file, or an I/O error, is logged and leaves the
 * defaults in place.
 */
package com.samsung.android.app.dtv.sbtvd.testmode;

import android.content.Context;

import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.dtv.sbtvd.ServiceContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class DebugSettingsStore {
    /**
     * Both the debug-log file and the config file are resolved against this directory; because it
     * ends in a slash, the log messages that append a file name to it still show a full path.
     */
    private static String dataDir = "/data/one-seg/";

    /**
     * Returns the value's digits as an int, or -1 when the key is absent or no digits remain.
     * Every non-digit is stripped before parsing, so "LogToUSB=1;" yields 1, while "Error=on"
     * leaves an empty string and yields -1 through the caught NumberFormatException. Callers
     * compare with 1, so -1 and any other number both mean off.
     */
    private static int parseIntValue(String source, String key) {
        String valueStr = null;
        int number = -1;

        String tempString = source;
        valueStr = findValue(tempString, key);

        if (valueStr != null) {
            try {
                number = Integer.parseInt(valueStr.replaceAll("[^0-9]+", ""));
            } catch (NumberFormatException e) {
                e.toString();
                number = -1;
            }

        }

        return number;
    }

    /**
     * Uses the last occurrence of key, so a later line overrides an earlier one, and returns the
     * text from just past the key and one separator up to the next newline. For "High=1\n" and key
     * "High" the result is "1". If no newline follows the key the result stays null, the same as a
     * missing key; leftover carriage returns are then removed.
     */
    private static String findValue(String source, String key) {
        int position;
        int nPosition;
        String temp = null;
        position = source.lastIndexOf(key);
        if (position > 0) {
            nPosition = source.indexOf("\n", position);

            if (nPosition > 0) {
                // The +1 skips the single character after the key, which both save methods write
                // as "=".
                temp = source.substring(position + key.length() + 1, nPosition);
            }
            DebugLog.debug("MtvDgbSettingControl", "## " + key + "=[" + temp + "]");
        } else {
            DebugLog.debug("MtvDgbSettingControl", "## Not found " + key);
        }

        if (temp != null) {
            temp = temp.replace("\n", "").replace("\r", "");
        }

        return temp;
    }

    /**
     * Creates a fresh settings object with its defaults and overlays values from the file chosen
     * by settingsType. The caller must cast the result to DebugLogSetting or OneSegConfig to match
     * the type passed. A null type returns null.
     */
    static Object load(Context context, SettingType settingsType) {
        if (settingsType == SettingType.DEBUG_LOG_SETTING) {
            DebugLogSetting settings = new DebugLogSetting();

            File debugFile = new File(dataDir, "debug_ltn.ini");

            if (debugFile.exists() && debugFile.length() > 0L) {
                // The buffer is sized from the file length plus some slack and filled by one read
                // call; only the count that this read returns is decoded, using the platform
                // default charset.
                byte[] buffer = new byte[(int) debugFile.length() + 10];

                try (FileInputStream stream = new FileInputStream(debugFile)) {
                    int length = stream.read(buffer);

                    String source = new String(buffer, 0, length);

                    // Each flag is on only when its value parses to exactly 1; a missing key (-1)
                    // or a 0 leaves it false.
                    settings.error = parseIntValue(source, "Error") == 1;
                    settings.high = parseIntValue(source, "High") == 1;
                    settings.mid = parseIntValue(source, "Mid") == 1;
                    settings.low = parseIntValue(source, "Low") == 1;

                    settings.common = parseIntValue(source, "Common") == 1;
                    settings.jni = parseIntValue(source, "JNI") == 1;
                    settings.mainControl = parseIntValue(source, "MainControl") == 1;
                    settings.esg = parseIntValue(source, "ESG") == 1;
                    settings.sessionManager = parseIntValue(source, "SessionManager") == 1;
                    settings.sectionParser = parseIntValue(source, "SectionParser") == 1;
                    settings.tsDemux = parseIntValue(source, "TsDemux") == 1;
                    settings.recFilePlayer = parseIntValue(source, "RecFilePlayer") == 1;
                    settings.smPlayer = parseIntValue(source, "SMPlayer") == 1;
                    settings.dsmccDc = parseIntValue(source, "DsmccDC") == 1;
                    settings.dsmccOc = parseIntValue(source, "DsmccOC") == 1;
                    settings.interactivityAppMgr =
                            parseIntValue(source, "InteractivityAppMgr") == 1;
                } catch (FileNotFoundException e) {
                    DebugLog.error("MtvDgbSettingControl",
                            "Not found debugging information! [" + dataDir + "debug_ltn.ini" + "]");
                } catch (IOException e) {
                    DebugLog.error("MtvDgbSettingControl",
                            "IO Exceiption Error! [" + dataDir + "debug_ltn.ini" + "]");
                }
            } else {
                DebugLog.debug("MtvDgbSettingControl",
                        "Not found debugging file! [" + dataDir + "debug_ltn.ini]");
            }

            return settings;
        } else if (settingsType == SettingType.CONFIG_SETTING) {
            OneSegConfig settings = new OneSegConfig();

            File configFile = new File(dataDir, "OneSeg_Config.cfg");

            if (configFile.exists() && configFile.length() > 0L) {
                byte[] buffer = new byte[(int) configFile.length() + 10];
                try (FileInputStream stream = new FileInputStream(configFile)) {
                    int length = stream.read(buffer);
                    String source = new String(buffer, 0, length);

                    // The area name comes from app preferences, not from the
                    // CONFIG_CURRENTAREANAME line that saveConfig writes, so editing that line
                    // changes nothing here.
                    settings.areaName = AppPreferences.obtain(context).getChannelLocation();

                    // -1 means the key was missing or unparsable, and in that case standardType
                    // keeps its default.
                    int readValue = parseIntValue(source, "CONFIG_STANDARDTYPE");
                    if (readValue != -1) {
                        settings.standardType = readValue;
                    }

                    readValue = parseIntValue(source, "CONFIG_TSCAPTURE");
                    // Turning on TS capture also creates the capture directory under the internal
                    // storage path when it is missing; the result of mkdirs is not checked.
                    if (readValue == 1) {
                        settings.tsCapture = true;

                        File createFile = new File(ServiceContext.ONESEG_TV_FILE_DIRECTORY_INTERNAL_SD + "/oneseg");

                        if (!createFile.exists()) {
                            createFile.mkdirs();
                        }
                    } else {
                        settings.tsCapture = false;
                    }

                    readValue = parseIntValue(source, "CONFIG_TSFILESIMUL");
                    if (readValue == 1) {
                        settings.tsFileSimul = true;
                    } else {
                        settings.tsFileSimul = false;
                    }

                    // This is assigned even when the key is missing, which replaces the default
                    // with null; saveConfig then leaves the nation line out.
                    settings.nation = findValue(source, "CONFIG_SUPPORT_NATION");
                } catch (FileNotFoundException e) {
                    DebugLog.error("MtvDgbSettingControl",
                            "Not found config file! [" + dataDir + "OneSeg_Config.cfg" + "]");
                } catch (IOException e) {
                    DebugLog.error("MtvDgbSettingControl",
                            "IO Exceiption Error! [" + dataDir + "OneSeg_Config.cfg" + "]");
                }
            } else {
                DebugLog.debug("MtvDgbSettingControl",
                        "Not found config file! [" + dataDir + "OneSeg_Config.cfg]");
            }

            return settings;
        }

        return null;
    }

    /**
     * Writes every key in the order load reads them, each line ending in '\n' as findValue needs.
     * The nation line is written only when a nation is set.
     * The old file is deleted first; write errors are only logged.
     */
    static void saveConfig(OneSegConfig settings) {
        StringBuilder sb = new StringBuilder(400);
        sb.append("CONFIG_CURRENTAREANAME=");
        sb.append(settings.areaName);
        sb.append("\n");

        sb.append("CONFIG_STANDARDTYPE=");
        sb.append(settings.standardType);
        sb.append("\n");

        sb.append("CONFIG_TSCAPTURE=");
        sb.append(settings.tsCapture ? 1 : 0);
        sb.append("\n");

        sb.append("CONFIG_TSFILESIMUL=");
        sb.append(settings.tsFileSimul ? 1 : 0);
        sb.append("\n");

        if (settings.nation != null) {
            sb.append("CONFIG_SUPPORT_NATION=");
            sb.append(settings.nation);
            sb.append("\n");
        }

        DebugLog.debug("MtvDgbSettingControl", "Save Content\n[" + sb.toString() + "]");

        File configFile = new File(dataDir, "OneSeg_Config.cfg");
        // The old file is removed before the stream recreates it, so if opening the stream fails,
        // no config file remains and the next load returns defaults.
        configFile.delete();

        try (FileOutputStream stream = new FileOutputStream(configFile)) {
            stream.write(sb.toString().getBytes());
        } catch (Exception e) {
            DebugLog.error("MtvDgbSettingControl", "[" + dataDir + "OneSeg_Config.cfg" + "]" + e);
        }
    }

    /**
     * Writes the debug-log file in the layout load reads: comment lines start with "#", and each
     * flag is key=1 or key=0 on its own line. The key order differs from load's, which is harmless
     * because each key is looked up by name.
     */
    static void saveDebugConfig(DebugLogSetting settings) {
        StringBuilder sb = new StringBuilder(400);
        sb.append("# Debugging Mode (USB or File)\n");
        // These output-mode lines are fixed text, not taken from settings, and load never reads
        // them.
        sb.append("LogToUSB=1;\n");
        sb.append("LogToFile=0;\n\n");

        sb.append("# Debugging Level (On/Off)\n");
        sb.append("Error=");
        sb.append(settings.error ? 1 : 0);
        sb.append("\n");

        sb.append("High=");
        sb.append(settings.high ? 1 : 0);
        sb.append("\n");

        sb.append("Mid=");
        sb.append(settings.mid ? 1 : 0);
        sb.append("\n");

        sb.append("Low=");
        sb.append(settings.low ? 1 : 0);
        sb.append("\n\n");

        sb.append("# Debugging Module (On/Off)\n");
        sb.append("Common=");
        sb.append(settings.common ? 1 : 0);
        sb.append("\n");

        sb.append("JNI=");
        sb.append(settings.jni ? 1 : 0);
        sb.append("\n");

        sb.append("MainControl=");
        sb.append(settings.mainControl ? 1 : 0);
        sb.append("\n");

        sb.append("ESG=");
        sb.append(settings.esg ? 1 : 0);
        sb.append("\n");

        sb.append("SessionManager=");
        sb.append(settings.sessionManager ? 1 : 0);
        sb.append("\n");

        sb.append("SectionParser=");
        sb.append(settings.sectionParser ? 1 : 0);
        sb.append("\n");

        sb.append("TsDemux=");
        sb.append(settings.tsDemux ? 1 : 0);
        sb.append("\n");

        sb.append("SMPlayer=");
        sb.append(settings.smPlayer ? 1 : 0);
        sb.append("\n");

        sb.append("RecFilePlayer=");
        sb.append(settings.recFilePlayer ? 1 : 0);
        sb.append("\n");

        sb.append("DsmccDC=");
        sb.append(settings.dsmccDc ? 1 : 0);
        sb.append("\n");

        sb.append("DsmccOC=");
        sb.append(settings.dsmccOc ? 1 : 0);
        sb.append("\n");

        sb.append("InteractivityAppMgr=");
        sb.append(settings.interactivityAppMgr ? 1 : 0);
        sb.append("\n");

        DebugLog.debug("MtvDgbSettingControl", "Save Content\n[" + sb.toString() + "]");
        File debugFile = new File(dataDir, "debug_ltn.ini");
        debugFile.delete();

        try (FileOutputStream stream = new FileOutputStream(debugFile)) {
            stream.write(sb.toString().getBytes());
        } catch (Exception e) {
            DebugLog.error("MtvDgbSettingControl", "[" + dataDir + "debug_ltn.ini" + "]" + e);
        }
    }

    /**
     * Selects which file load reads and which settings class it returns.
     */
    public enum SettingType {
        CONFIG_SETTING, DEBUG_LOG_SETTING;

        SettingType() {
        }
    }
}
