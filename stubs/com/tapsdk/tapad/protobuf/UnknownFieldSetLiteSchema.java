/* Stand-in for part of the bundled protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/** The lite unknown-field schema: an unknown field is skipped. */
public final class UnknownFieldSetLiteSchema extends UnknownFieldSchema {
    @Override
    public boolean mergeOneField(CodedInputStream input, int tag) throws IOException {
        // The field is dropped, whereas protobuf-lite keeps unknown fields and writes them out
        // again.
        return input.skipField(tag);
    }
}
