package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.GeneratedMessageLite;
import com.tapsdk.tapad.protobuf.c0_2;
import com.tapsdk.tapad.protobuf.d0_2;
import com.tapsdk.tapad.protobuf.f0_2;
import com.tapsdk.tapad.protobuf.g0_2;
import com.tapsdk.tapad.protobuf.j0_2;
import com.tapsdk.tapad.protobuf.k_2;
import com.tapsdk.tapad.protobuf.l0_2;
import com.tapsdk.tapad.protobuf.l_2;
import com.tapsdk.tapad.protobuf.p_2;
import com.tapsdk.tapad.protobuf.u_2;
import com.tapsdk.tapad.protobuf.y_2;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache holding one schema per message class, built on first request.
 */
public final class SchemaRegistry {
    public static final SchemaRegistry instance = new SchemaRegistry();
    public final ConcurrentHashMap<Class<?>, f0_2<?>> schemas = new ConcurrentHashMap<Class<?>, f0_2<?>>();
    public final MessageSchemaCreator factory = new MessageSchemaCreator();

    @SuppressWarnings("unchecked")
    public final <T> f0_2<T> getSchema(Class<T> messageType) {
        Charset charset = p_2.a;
        if (messageType == null) {
            throw new NullPointerException("messageType");
        }
        f0_2<T> schema = (f0_2<T>) schemas.get(messageType);
        if (schema == null) {
            Class<?> generatedMessageClass = g0_2.a;
            // GeneratedMessageLite subclasses always pass. Other classes must be assignable to
            // g0_2.a, and pass unchecked when that is null.
            if (!GeneratedMessageLite.class.isAssignableFrom(messageType)
                    && generatedMessageClass != null && !generatedMessageClass.isAssignableFrom(messageType)) {
                throw new IllegalArgumentException("Message classes must extend GeneratedMessageV3 or GeneratedMessageLite");
            }
            MessageDescriptorInfo messageInfo = factory.messageInfoFactory.messageInfoFor(messageType);
            boolean isMessageSet = messageInfo.isMessageSet();
            boolean isLite = GeneratedMessageLite.class.isAssignableFrom(messageType);
            if (isMessageSet) {
                // message sets get a dedicated schema
                if (isLite) {
                    l0_2 unknownFieldSchema = g0_2.d;
                    l_2 extensionSchema = ExtensionSchemaHolder.liteExtensionSchema;
                    schema = new d0_2<>(unknownFieldSchema, extensionSchema, messageInfo.getDefaultInstance());
                } else {
                    j0_2 unknownFieldSchema = g0_2.b;
                    k_2 extensionSchema = ExtensionSchemaHolder.fullExtensionSchema;
                    // A full message set needs the full extension schema. Without it the call
                    // fails rather than building a schema that lacks it.
                    if (extensionSchema == null) {
                        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                    }
                    schema = new d0_2<>(unknownFieldSchema, extensionSchema, messageInfo.getDefaultInstance());
                }
            } else {
                // extensions are only resolved when the syntax value is 1
                boolean supportsExtensions = messageInfo.getSyntax() == 1;
                InstanceSchema instanceSchema;
                u_2 listFieldSchema;
                j0_2 unknownFieldSchema;
                k_2 extensionSchema;
                y_2 mapFieldSchema;
                // Lite and full messages use separate instance, list, unknown-field, extension and
                // map schemas.
                if (isLite) {
                    instanceSchema = InstanceSchemaHolder.liteInstanceSchema;
                    listFieldSchema = u_2.b;
                    unknownFieldSchema = g0_2.d;
                    extensionSchema = supportsExtensions ? ExtensionSchemaHolder.liteExtensionSchema : null;
                    mapFieldSchema = MapSchemaHolder.liteMapSchema;
                } else {
                    instanceSchema = InstanceSchemaHolder.fullInstanceSchema;
                    listFieldSchema = u_2.a;
                    // For full messages the syntax also picks the unknown-field schema: g0_2.b
                    // with extensions, g0_2.c without.
                    if (supportsExtensions) {
                        unknownFieldSchema = g0_2.b;
                        extensionSchema = ExtensionSchemaHolder.fullExtensionSchema;
                        if (extensionSchema == null) {
                            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                        }
                    } else {
                        unknownFieldSchema = g0_2.c;
                        extensionSchema = null;
                    }
                    mapFieldSchema = MapSchemaHolder.fullMapSchema;
                }
                int[] emptyIntArray = c0_2.q;
                // only raw message descriptors can be turned into a schema here
                if (!(messageInfo instanceof RawMessageDescriptor)) {
                    StructuralMessageDescriptor structuralInfo = (StructuralMessageDescriptor) messageInfo;
                    throw null;
                }
                schema = c0_2.a((RawMessageDescriptor) messageInfo, instanceSchema, listFieldSchema,
                        unknownFieldSchema, extensionSchema, mapFieldSchema);
            }
            // Two threads may build a schema for the same class at once. putIfAbsent keeps the
            // first one stored, and every caller returns that one, discarding its own.
            f0_2<T> existing = (f0_2<T>) schemas.putIfAbsent(messageType, schema);
            if (existing != null) {
                schema = existing;
            }
        }
        return schema;
    }
}
