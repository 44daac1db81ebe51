/*
 * Stand-in for a service (channel) of the service guide, read from the broadcast description
 * (the phone's ISDB-T tuner is a device; see com.samsung.android.dtv.sbtvd.Broadcast).
 */
package com.samsung.android.dtv.sbtvd.esg;

import org.json.JSONArray;
import org.json.JSONObject;

public class Service {
    private final JSONObject service;

    Service(JSONObject service) {
        this.service = service;
    }

    public long getLongValue(String key) {
        return "SERVICE_REMOTE_KEY_ID".equals(key) ? service.optLong("remoteKeyId") : -1;
    }

    public String getStringValue(String key) {
        switch (key) {
            case "SERVICE_ID":
                return String.valueOf(service.optInt("serviceId"));
            case "REAL_SERVICE_ID":
                return String.valueOf(service.optInt("realServiceId"));
            default:
                return null;
        }
    }

    public String[] getStringValues(String key) {
        switch (key) {
            case "SERVICE_NAME":
                return new String[] {service.optString("name")};
            case "SERVICE_TYPE":
                return new String[] {String.valueOf(service.optInt("type"))};
            default:
                return null;
        }
    }

    public Program[] getPrograms() {
        JSONArray programs = service.optJSONArray("programs");
        Program[] result = new Program[programs == null ? 0 : programs.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Program(service, programs.optJSONObject(i));
        }
        return result;
    }
}
