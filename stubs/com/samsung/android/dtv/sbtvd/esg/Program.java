/*
 * Stand-in for a programme of the service guide, read from the broadcast description (the
 * phone's ISDB-T tuner is a device; see com.samsung.android.dtv.sbtvd.Broadcast). Its start and
 * end are minutes from the moment the description was read.
 */
package com.samsung.android.dtv.sbtvd.esg;

import com.samsung.android.dtv.sbtvd.Broadcast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

public class Program {
    private final JSONObject service;
    private final JSONObject program;

    Program(JSONObject service, JSONObject program) {
        this.service = service;
        this.program = program;
    }

    public String getStringValue(String key) {
        switch (key) {
            case "SERVICE_ID":
                return String.valueOf(service.optInt("serviceId"));
            case "PROGRAM_ID":
                return program.has("id") ? String.valueOf(program.optInt("id")) : null;
            default:
                return null;
        }
    }

    public String[] getStringValues(String key) {
        String field = key.equals("PROGRAM_NAME") ? "name" : key.equals("PROGRAM_DESCRIPTION") ? "description"
                : key.equals("PROGRAM_PARENTAL_RATING") ? "rating" : key.equals("PROGRAM_GENRE") ? "genre"
                : key.equals("PROGRAM_AUDIO_LANGUAGES") ? "audio" : null;
        if (field == null || !program.has(field)) {
            return null;
        }
        JSONArray array = program.optJSONArray(field);
        if (array == null) {
            return new String[] {program.optString(field)};
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i);
        }
        return values;
    }

    public Date[] getDateValues(String key) {
        String field = key.equals("PROGRAM_PRESENTATION_START_TIME") ? "start"
                : key.equals("PROGRAM_PRESENTATION_END_TIME") ? "end" : null;
        if (field == null || !program.has(field)) {
            return null;
        }
        return new Date[] {new Date(Broadcast.loadedAt() + program.optLong(field) * 60000L)};
    }
}
