/* Stand-in for part of the bundled protobuf-lite runtime (its readable-named helpers in
 * com.tapsdk.tapad); the wire format is handed on to protobuf-javalite. */
package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.MessageLite;

/** What a message class tells about itself to have a schema built. */
public interface MessageDescriptorInfo {
    boolean isMessageSet();

    MessageLite getDefaultInstance();

    /** 1 for proto2 (extensions allowed), 2 for proto3. */
    int getSyntax();
}
