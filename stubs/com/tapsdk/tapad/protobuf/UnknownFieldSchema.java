/* Stand-in for part of the bundled protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/** Handles a field that the schema does not know. */
public abstract class UnknownFieldSchema {
    /**
     * Protobuf passes an unknown-field builder and a Reader here, not a CodedInputStream and a
     * tag.
     */
    public abstract boolean mergeOneField(CodedInputStream input, int tag) throws IOException;
}
