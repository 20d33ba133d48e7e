/* Stand-in for part of the bundled protobuf-lite runtime (its readable-named helpers in
 * com.tapsdk.tapad); the wire format is handed on to protobuf-javalite. */
package com.tapsdk.tapad;

/** Makes a new, empty message of the class of a default instance. */
public interface InstanceSchema {
    Object newInstance(Object defaultInstance);
}
