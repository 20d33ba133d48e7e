/* Stand-in for part of the bundled protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Repeated-field schema: gives the list of a message's repeated field that parsing may add to. */
public class ListFieldSchema {
    public static final ListFieldSchema LITE_INSTANCE = new ListFieldSchema();
    /** One list handling serves both kinds of message here. */
    public static final ListFieldSchema FULL_INSTANCE = LITE_INSTANCE;

    /**
     * Protobuf finds the list by memory offset; this stub takes a reflected Field.
     */
    @SuppressWarnings("unchecked")
    public List<Object> mutableListAt(Object message, Field field) throws IllegalAccessException {
        List<Object> list = (List<Object>) field.get(message);
        if (!(list instanceof ArrayList)) {
            list = new ArrayList<>(list);
            field.set(message, list);
        }
        return list;
    }
}
