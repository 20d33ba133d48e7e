/* Stand-in for part of the bundled protobuf-lite runtime (its readable-named helpers in
 * com.tapsdk.tapad); the wire format is handed on to protobuf-javalite. */
package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.ExtensionSchema;
import com.tapsdk.tapad.protobuf.ExtensionSchemaLite;

public final class ExtensionSchemaHolder {
    public static final ExtensionSchemaLite liteExtensionSchema = new ExtensionSchemaLite();
    /** The full runtime's extension schema: absent from a lite runtime. */
    public static final ExtensionSchema fullExtensionSchema = null;
}
