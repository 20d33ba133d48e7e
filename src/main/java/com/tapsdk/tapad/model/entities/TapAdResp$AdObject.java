package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.MessageDescriptorInfo;
import com.tapsdk.tapad.RawMessageDescriptor;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

/** One ad in a bid response. Protobuf (proto3): 1 space_id. */
public final class TapAdResp$AdObject extends GeneratedMessageLite {
    private static final TapAdResp$AdObject DEFAULT_INSTANCE = new TapAdResp$AdObject();
    private long spaceId_;

    public long getSpaceId() {
        return spaceId_;
    }

    public static TapAdResp$AdObject getDefaultInstance() {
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
        private final TapAdResp$AdObject message = new TapAdResp$AdObject();

        public Builder setSpaceId(long spaceId) {
            message.spaceId_ = spaceId;
            return this;
        }

        public TapAdResp$AdObject build() {
            return message;
        }
    }
}
