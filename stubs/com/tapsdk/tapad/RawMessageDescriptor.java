/* Stand-in for part of the bundled protobuf-lite runtime (its readable-named helpers in
 * com.tapsdk.tapad); the wire format is handed on to protobuf-javalite. */
package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.MessageLite;

/** A message's field table: pairs of field number and the Java field holding it. */
public final class RawMessageDescriptor implements MessageDescriptorInfo {
    public final MessageLite defaultInstance;
    public final int syntax;
    public final Object[] fieldTable;

    public RawMessageDescriptor(MessageLite defaultInstance, int syntax, Object... fieldTable) {
        this.defaultInstance = defaultInstance;
        this.syntax = syntax;
        this.fieldTable = fieldTable;
    }

    @Override
    public boolean isMessageSet() {
        // Always false here; protobuf-lite's raw message info reads this from its encoded flags.
        return false;
    }

    @Override
    public MessageLite getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public int getSyntax() {
        return syntax;
    }
}
