/* Stand-in for part of the bundled protobuf-lite runtime (its readable-named helpers in
 * com.tapsdk.tapad); the wire format is handed on to protobuf-javalite. */
package com.tapsdk.tapad;

import java.io.IOException;

/** Parses one message class from its wire bytes. */
public interface MessageParser {
    Object parseFrom(byte[] data) throws IOException;
}
