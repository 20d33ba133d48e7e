/*
 * Contract for mapping a parsed JSON response into its result object.
 */
package com.tapsdk.tapad;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns the JSON answer of a call into its result object. */
public interface JsonResponseParser {
    Object parse(JSONObject json) throws JSONException;
}
