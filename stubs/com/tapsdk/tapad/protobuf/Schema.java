/* Stand-in for part of the bundled protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The schema of one message class: how its fields are written and read. */
public interface Schema<T> {
    /**
     * Protobuf's Schema also declares getSerializedSize, makeImmutable and isInitialized.
     */
    T newInstance();

    void writeTo(T message, CodedOutputStream output) throws IOException;

    void mergeFrom(T message, CodedInputStream input) throws IOException;
}
