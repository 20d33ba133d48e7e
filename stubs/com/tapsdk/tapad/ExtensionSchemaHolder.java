/* Stand-in for part of the renamed protobuf-lite runtime (its readable-named helpers in
 * com.tapsdk.tapad); the wire format is handed on to protobuf-javalite. */
package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.k_2;
import com.tapsdk.tapad.protobuf.l_2;

public final class ExtensionSchemaHolder {
    public static final l_2 liteExtensionSchema = new l_2();
    /** The full runtime's extension schema: absent from a lite runtime. */
    public static final k_2 fullExtensionSchema = null;
}
