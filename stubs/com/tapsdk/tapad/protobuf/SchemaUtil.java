/* Stand-in for part of the bundled protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

public final class SchemaUtil {
    /** The full runtime's message base class: absent from a lite runtime. */
    public static final Class<?> GENERATED_MESSAGE_CLASS = null;
    /** The full runtime's unknown-field schemas (proto2, proto3): absent from a lite runtime. */
    public static final UnknownFieldSchema PROTO2_UNKNOWN_FIELD_SET_SCHEMA = null;
    public static final UnknownFieldSchema PROTO3_UNKNOWN_FIELD_SET_SCHEMA = null;
    public static final UnknownFieldSetLiteSchema UNKNOWN_FIELD_SET_LITE_SCHEMA = new UnknownFieldSetLiteSchema();
}
