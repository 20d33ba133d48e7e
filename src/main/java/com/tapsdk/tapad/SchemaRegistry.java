/*
 * Builds and caches protobuf runtime schemas, one for each message class. getSchema first checks
 * the concurrent cache. On a miss it checks the class, reads its descriptor through the factory,
 * and assembles either a message-set schema or a regular MessageSchema from lite or full helper
 * schemas. The result is stored with putIfAbsent, so threads racing on the same class all return
 * the first schema stored, and any extra one is discarded.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.GeneratedMessageLite;
import com.tapsdk.tapad.protobuf.MessageSchema;
import com.tapsdk.tapad.protobuf.MessageSetSchema;
import com.tapsdk.tapad.protobuf.Schema;
import com.tapsdk.tapad.protobuf.SchemaUtil;
import com.tapsdk.tapad.protobuf.UnknownFieldSchema;
import com.tapsdk.tapad.protobuf.ExtensionSchema;
import com.tapsdk.tapad.protobuf.UnknownFieldSetLiteSchema;
import com.tapsdk.tapad.protobuf.ExtensionSchemaLite;
import com.tapsdk.tapad.protobuf.ListFieldSchema;
import com.tapsdk.tapad.protobuf.MapFieldSchema;

import java.util.concurrent.ConcurrentHashMap;

public final class SchemaRegistry {
    /**
     * Shared registry for the whole process, so a schema built for one caller is reused by every
     * later caller.
     */
    public static final SchemaRegistry instance = new SchemaRegistry();
    /**
     * Filled lazily by getSchema; nothing here ever removes an entry.
     */
    public final ConcurrentHashMap<Class<?>, Schema<?>> schemas = new ConcurrentHashMap<Class<?>, Schema<?>>();
    public final MessageSchemaCreator factory = new MessageSchemaCreator();

    @SuppressWarnings("unchecked")
    public final <T> Schema<T> getSchema(Class<T> messageType) {
        // A null class is rejected here, before the lookup, since ConcurrentHashMap would also
        // throw on a null key.
        if (messageType == null) {
            throw new NullPointerException("messageType");
        }
        Schema<T> schema = (Schema<T>) schemas.get(messageType);
        if (schema == null) {
            Class<?> generatedMessageClass = SchemaUtil.GENERATED_MESSAGE_CLASS;
            // GeneratedMessageLite subclasses always pass. Other classes must be assignable to
            // SchemaUtil.GENERATED_MESSAGE_CLASS, and pass unchecked when that is null.
            if (!GeneratedMessageLite.class.isAssignableFrom(messageType)
                    && generatedMessageClass != null && !generatedMessageClass.isAssignableFrom(messageType)) {
                throw new IllegalArgumentException("Message classes must extend GeneratedMessageV3 or GeneratedMessageLite");
            }
            MessageDescriptorInfo messageInfo = factory.messageInfoFactory.messageInfoFor(messageType);
            // Two separate choices drive the build: message-set versus regular layout, and lite
            // versus full runtime.
            boolean isMessageSet = messageInfo.isMessageSet();
            boolean isLite = GeneratedMessageLite.class.isAssignableFrom(messageType);
            if (isMessageSet) {
                // message sets get a dedicated schema
                if (isLite) {
                    UnknownFieldSetLiteSchema unknownFieldSchema = SchemaUtil.UNKNOWN_FIELD_SET_LITE_SCHEMA;
                    ExtensionSchemaLite extensionSchema = ExtensionSchemaHolder.liteExtensionSchema;
                    schema = new MessageSetSchema<>(unknownFieldSchema, extensionSchema, messageInfo.getDefaultInstance());
                } else {
                    // Full message sets need the full extension schema; when it is null, the call
                    // fails with IllegalStateException and no schema is built.
                    UnknownFieldSchema unknownFieldSchema = SchemaUtil.PROTO2_UNKNOWN_FIELD_SET_SCHEMA;
                    ExtensionSchema extensionSchema = ExtensionSchemaHolder.fullExtensionSchema;
                    if (extensionSchema == null) {
                        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                    }
                    schema = new MessageSetSchema<>(unknownFieldSchema, extensionSchema, messageInfo.getDefaultInstance());
                }
            } else {
                // extensions are only resolved when the syntax value is 1
                boolean supportsExtensions = messageInfo.getSyntax() == 1;
                InstanceSchema instanceSchema;
                ListFieldSchema listFieldSchema;
                UnknownFieldSchema unknownFieldSchema;
                ExtensionSchema extensionSchema;
                MapFieldSchema mapFieldSchema;
                if (isLite) {
                    instanceSchema = InstanceSchemaHolder.liteInstanceSchema;
                    listFieldSchema = ListFieldSchema.LITE_INSTANCE;
                    unknownFieldSchema = SchemaUtil.UNKNOWN_FIELD_SET_LITE_SCHEMA;
                    // Lite messages keep the lite unknown-field schema whatever the syntax; only
                    // the extension schema depends on it.
                    extensionSchema = supportsExtensions ? ExtensionSchemaHolder.liteExtensionSchema : null;
                    mapFieldSchema = MapSchemaHolder.liteMapSchema;
                } else {
                    instanceSchema = InstanceSchemaHolder.fullInstanceSchema;
                    listFieldSchema = ListFieldSchema.FULL_INSTANCE;
                    // For full messages the syntax also picks the unknown-field schema: the proto2
                    // one with extensions, the proto3 one without.
                    if (supportsExtensions) {
                        unknownFieldSchema = SchemaUtil.PROTO2_UNKNOWN_FIELD_SET_SCHEMA;
                        extensionSchema = ExtensionSchemaHolder.fullExtensionSchema;
                        if (extensionSchema == null) {
                            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                        }
                    } else {
                        unknownFieldSchema = SchemaUtil.PROTO3_UNKNOWN_FIELD_SET_SCHEMA;
                        extensionSchema = null;
                    }
                    mapFieldSchema = MapSchemaHolder.fullMapSchema;
                }
                // only raw message descriptors can be turned into a schema here
                if (!(messageInfo instanceof RawMessageDescriptor)) {
                    StructuralMessageDescriptor structuralInfo = (StructuralMessageDescriptor) messageInfo;
                    throw null;
                }
                // Joins the descriptor with the five helper schemas chosen above; extensionSchema
                // is null whenever the syntax is not 1.
                schema = MessageSchema.newSchemaForRawMessageInfo((RawMessageDescriptor) messageInfo, instanceSchema, listFieldSchema,
                        unknownFieldSchema, extensionSchema, mapFieldSchema);
            }
            // Another thread may have stored a schema first; returning that one keeps a single
            // schema per class.
            Schema<T> existing = (Schema<T>) schemas.putIfAbsent(messageType, schema);
            if (existing != null) {
                schema = existing;
            }
        }
        return schema;
    }
}
