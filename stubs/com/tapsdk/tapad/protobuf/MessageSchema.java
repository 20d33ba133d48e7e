/* Stand-in for part of the bundled protobuf-lite runtime (package com.tapsdk.tapad.protobuf); the wire
 * format is handed on to protobuf-javalite's CodedInputStream and CodedOutputStream. */
package com.tapsdk.tapad.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.tapsdk.tapad.InstanceSchema;
import com.tapsdk.tapad.RawMessageDescriptor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * The schema of a message class, built from its field table: int and long fields travel as varints,
 * String fields as UTF-8, message fields (single or in a List) as length-delimited bytes. Fields
 * holding their default value are not written.
 */
public final class MessageSchema<T> implements Schema<T> {
    private final Object defaultInstance;
    private final InstanceSchema instanceSchema;
    private final ListFieldSchema listFieldSchema;
    private final UnknownFieldSchema unknownFieldSchema;
    private final int[] numbers;
    private final Field[] fields;

    private MessageSchema(Object defaultInstance, InstanceSchema instanceSchema, ListFieldSchema listFieldSchema,
            UnknownFieldSchema unknownFieldSchema, int[] numbers, Field[] fields) {
        this.defaultInstance = defaultInstance;
        this.instanceSchema = instanceSchema;
        this.listFieldSchema = listFieldSchema;
        this.unknownFieldSchema = unknownFieldSchema;
        this.numbers = numbers;
        this.fields = fields;
    }

    /** The field table holds pairs of field number and Java field name. */
    public static <T> MessageSchema<T> newSchemaForRawMessageInfo(RawMessageDescriptor info, InstanceSchema instanceSchema, ListFieldSchema listFieldSchema,
            UnknownFieldSchema unknownFieldSchema, ExtensionSchema extensionSchema, MapFieldSchema mapFieldSchema) {
        // Protobuf builds this schema from an encoded info string plus objects, decoded into
        // offsets and type codes; this stub reads only number and name pairs, and ignores
        // extensionSchema and mapFieldSchema.
        Object[] table = info.fieldTable;
        int[] numbers = new int[table.length / 2];
        Field[] fields = new Field[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = (Integer) table[2 * i];
            try {
                fields[i] = info.getDefaultInstance().getClass().getDeclaredField((String) table[2 * i + 1]);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException("no field " + table[2 * i + 1], e);
            }
            fields[i].setAccessible(true);
        }
        return new MessageSchema<>(info.getDefaultInstance(), instanceSchema, listFieldSchema, unknownFieldSchema, numbers, fields);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T newInstance() {
        return (T) instanceSchema.newInstance(defaultInstance);
    }

    @Override
    public void writeTo(T message, CodedOutputStream output) throws IOException {
        try {
            for (int i = 0; i < fields.length; i++) {
                Object value = fields[i].get(message);
                // Every List is taken as repeated messages, whereas protobuf also writes repeated
                // scalar fields, packed or not.
                if (value instanceof List) {
                    for (Object element : (List<?>) value) {
                        output.writeByteArray(numbers[i], ((MessageLite) element).toByteArray());
                    }
                } else {
                    writeField(output, numbers[i], value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only int, long, String and message values are handled here, whereas protobuf's schema also
     * covers bool, float, double, bytes and enum fields.
     */
    private static void writeField(CodedOutputStream output, int number, Object value) throws IOException {
        if (value instanceof Integer) {
            if ((Integer) value != 0) {
                output.writeInt32(number, (Integer) value);
            }
        } else if (value instanceof Long) {
            if ((Long) value != 0L) {
                output.writeInt64(number, (Long) value);
            }
        } else if (value instanceof String) {
            if (!((String) value).isEmpty()) {
                output.writeString(number, (String) value);
            }
        } else if (value != null) {
            output.writeByteArray(number, ((MessageLite) value).toByteArray());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void mergeFrom(T message, CodedInputStream input) throws IOException {
        try {
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                int index = indexOf(tag >>> 3);
                if (index < 0) {
                    unknownFieldSchema.mergeOneField(input, tag);
                    continue;
                }
                Field field = fields[index];
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(message, input.readInt32());
                } else if (type == long.class) {
                    field.setLong(message, input.readInt64());
                } else if (type == String.class) {
                    field.set(message, input.readStringRequireUtf8());
                } else if (type == List.class) {
                    Class<?> elementType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    listFieldSchema.mutableListAt(message, field).add(parse(elementType, input.readByteArray()));
                } else {
                    // A second occurrence of a singular message field replaces the earlier value,
                    // whereas protobuf merges it into the existing message.
                    field.set(message, parse(type, input.readByteArray()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object parse(Class<?> messageType, byte[] data) throws IOException {
        return GeneratedMessageLite.parserFor((Class<? extends GeneratedMessageLite>) messageType).parseFrom(data);
    }

    private int indexOf(int number) {
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] == number) {
                return i;
            }
        }
        return -1;
    }
}
