package com.tapsdk.tapad;

import org.json.JSONObject;

/** Reads the answer to a user-activity report. */
public final class ActivityReporter$ReportResponseParser implements JsonResponseParser {
    @Override
    public Object parse(JSONObject json) {
        return new ReportResult(json.optInt("code", -1), json.optString("message"));
    }
}
