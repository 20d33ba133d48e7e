/*
 * Parses a body string into a JSONObject and passes it to the given parser.
 */
package com.tapsdk.tapad;

import org.json.JSONObject;

public final class JsonParseHelper {
    public static Object parse(String body, JsonResponseParser parser) throws Exception {
        return parser.parse(new JSONObject(body));
    }
}
