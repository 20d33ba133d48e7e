/* Stand-in for part of the bundled protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

/** Message-set schema: no message of this component is a message set, so it only refuses. */
public final class MessageSetSchema<T> implements Schema<T> {
    /**
     * The arguments are ignored and every method throws, whereas protobuf's MessageSetSchema reads
     * and writes message-set extensions.
     */
    public MessageSetSchema(UnknownFieldSchema unknownFieldSchema, ExtensionSchema extensionSchema, MessageLite defaultInstance) {
    }

    @Override
    public T newInstance() {
        throw new UnsupportedOperationException("message sets");
    }

    @Override
    public void writeTo(T message, CodedOutputStream output) {
        throw new UnsupportedOperationException("message sets");
    }

    @Override
    public void mergeFrom(T message, CodedInputStream input) {
        throw new UnsupportedOperationException("message sets");
    }
}
