/* Stand-in for part of the renamed protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

public final class g0_2 {
    /** The full runtime's message base class: absent from a lite runtime. */
    public static final Class<?> a = null;
    /** The full runtime's unknown-field schemas (proto2, proto3): absent from a lite runtime. */
    public static final j0_2 b = null;
    public static final j0_2 c = null;
    public static final l0_2 d = new l0_2();
}
