/* Stand-in for part of the bundled protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

/** Extension schema: the bid messages have no extensions, so it carries no members. */
public abstract class ExtensionSchema {
}
