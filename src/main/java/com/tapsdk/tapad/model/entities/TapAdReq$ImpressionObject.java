package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.MessageDescriptorInfo;
import com.tapsdk.tapad.RawMessageDescriptor;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

/** One ad space asked for in a bid. Protobuf (proto3): 1 space_id. */
public final class TapAdReq$ImpressionObject extends GeneratedMessageLite {
    private static final TapAdReq$ImpressionObject DEFAULT_INSTANCE = new TapAdReq$ImpressionObject();
    private long spaceId_;

    public long getSpaceId() {
        return spaceId_;
    }

    public static TapAdReq$ImpressionObject getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public MessageDescriptorInfo buildMessageInfo() {
        return new RawMessageDescriptor(DEFAULT_INSTANCE, 2, 1, "spaceId_");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final TapAdReq$ImpressionObject message = new TapAdReq$ImpressionObject();

        public Builder setSpaceId(long spaceId) {
            message.spaceId_ = spaceId;
            return this;
        }

        public TapAdReq$ImpressionObject build() {
            return message;
        }
    }
}
