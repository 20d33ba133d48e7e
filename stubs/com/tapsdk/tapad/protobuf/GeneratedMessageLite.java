/* Stand-in for part of the bundled protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.tapsdk.tapad.MessageDescriptorInfo;
import com.tapsdk.tapad.MessageParser;
import com.tapsdk.tapad.SchemaRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Base of the generated messages: each is written and parsed through its schema in SchemaRegistry. */
public abstract class GeneratedMessageLite implements MessageLite {

    /** Describes the fields of this message class (called on its default instance). */
    public abstract MessageDescriptorInfo buildMessageInfo();

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public byte[] toByteArray() {
        Schema schema = SchemaRegistry.instance.getSchema(getClass());
        // Protobuf's toByteArray sizes the array from getSerializedSize first; here the bytes go
        // to a growing stream.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream output = CodedOutputStream.newInstance(bytes);
        try {
            schema.writeTo(this, output);
            output.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static <T extends GeneratedMessageLite> MessageParser parserFor(Class<T> messageType) {
        return data -> {
            Schema<T> schema = SchemaRegistry.instance.getSchema(messageType);
            T message = schema.newInstance();
            schema.mergeFrom(message, CodedInputStream.newInstance(data));
            return message;
        };
    }
}
