/* Stand-in for part of the bundled protobuf-lite runtime (its readable-named helpers in
 * com.tapsdk.tapad); the wire format is handed on to protobuf-javalite. */
package com.tapsdk.tapad;

public final class InstanceSchemaHolder {
    /**
     * A new message is made here by calling its no-argument constructor by reflection;
     * protobuf-lite asks the message for a new mutable instance.
     */
    public static final InstanceSchema liteInstanceSchema = defaultInstance -> {
        try {
            return defaultInstance.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    };
    /** The full runtime's instance schema: absent from a lite runtime. */
    public static final InstanceSchema fullInstanceSchema = null;
}
