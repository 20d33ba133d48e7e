/* Stand-in for part of the bundled protobuf-lite runtime (its readable-named helpers in
 * com.tapsdk.tapad); the wire format is handed on to protobuf-javalite. */
package com.tapsdk.tapad;

/** A descriptor built from a structure rather than a field table; no message here uses one. */
public abstract class StructuralMessageDescriptor implements MessageDescriptorInfo {
}
