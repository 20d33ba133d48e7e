/* Stand-in for part of the bundled protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

/** A message. */
public interface MessageLite {
    /**
     * Protobuf's MessageLite also declares writeTo, getSerializedSize and builder methods.
     */
    byte[] toByteArray();
}
