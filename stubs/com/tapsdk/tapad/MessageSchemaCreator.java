/* Stand-in for part of the bundled protobuf-lite runtime (its readable-named helpers in
 * com.tapsdk.tapad); the wire format is handed on to protobuf-javalite. */
package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

/** Finds the descriptor of a message class: its default instance builds it. */
public final class MessageSchemaCreator {
    public final InfoFactory messageInfoFactory = messageType -> {
        try {
            // A class that is not a GeneratedMessageLite gives ClassCastException here;
            // protobuf-lite throws IllegalArgumentException for it.
            return ((GeneratedMessageLite) messageType.getMethod("getDefaultInstance").invoke(null)).buildMessageInfo();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unable to get message info for " + messageType.getName(), e);
        }
    };

    public interface InfoFactory {
        MessageDescriptorInfo messageInfoFor(Class<?> messageType);
    }
}
