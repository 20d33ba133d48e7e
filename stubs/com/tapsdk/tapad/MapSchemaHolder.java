/* Stand-in for part of the bundled protobuf-lite runtime (its readable-named helpers in
 * com.tapsdk.tapad); the wire format is handed on to protobuf-javalite. */
package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.MapFieldSchema;

public final class MapSchemaHolder {
    public static final MapFieldSchema liteMapSchema = new MapFieldSchema() {
    };
    /** The full runtime's map schema: absent from a lite runtime. */
    public static final MapFieldSchema fullMapSchema = null;
}
