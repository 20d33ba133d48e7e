package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.MessageDescriptorInfo;
import com.tapsdk.tapad.MessageParser;
import com.tapsdk.tapad.RawMessageDescriptor;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A bid request. Protobuf (proto3): 1 repeated impression. */
public final class TapAdReq$BidRequest extends GeneratedMessageLite {
    private static final TapAdReq$BidRequest DEFAULT_INSTANCE = new TapAdReq$BidRequest();
    private List<TapAdReq$ImpressionObject> impression_ = Collections.emptyList();

    public int getImpressionCount() {
        return impression_.size();
    }

    /** The first impression: a request asks for one space. */
    public TapAdReq$ImpressionObject getImpression() {
        return impression_.get(0);
    }

    public static TapAdReq$BidRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MessageParser parser() {
        return parserFor(TapAdReq$BidRequest.class);
    }

    @Override
    public MessageDescriptorInfo buildMessageInfo() {
        return new RawMessageDescriptor(DEFAULT_INSTANCE, 2, 1, "impression_");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final TapAdReq$BidRequest message = new TapAdReq$BidRequest();

        public Builder addImpression(TapAdReq$ImpressionObject impression) {
            if (message.impression_.isEmpty()) {
                message.impression_ = new ArrayList<>();
            }
            message.impression_.add(impression);
            return this;
        }

        public TapAdReq$BidRequest build() {
            return message;
        }
    }
}
