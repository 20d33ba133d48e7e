package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.MessageDescriptorInfo;
import com.tapsdk.tapad.MessageParser;
import com.tapsdk.tapad.RawMessageDescriptor;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The answer to a bid. Protobuf (proto3): 1 code, 2 message, 3 request_id, 4 track_id,
 * 5 repeated ads.
 */
public final class TapAdResp$BidResponse extends GeneratedMessageLite {
    private static final TapAdResp$BidResponse DEFAULT_INSTANCE = new TapAdResp$BidResponse();
    private int code_;
    private String message_ = "";
    private String requestId_ = "";
    private String trackId_ = "";
    private List<TapAdResp$AdObject> ads_ = Collections.emptyList();

    public int getCode() {
        return code_;
    }

    public String getMessage() {
        return message_;
    }

    public String getRequestId() {
        return requestId_;
    }

    public String getTrackId() {
        return trackId_;
    }

    public int getAdsCount() {
        return ads_.size();
    }

    public TapAdResp$AdObject getAds(int index) {
        return ads_.get(index);
    }

    public static TapAdResp$BidResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MessageParser parser() {
        return parserFor(TapAdResp$BidResponse.class);
    }

    @Override
    public MessageDescriptorInfo buildMessageInfo() {
        return new RawMessageDescriptor(DEFAULT_INSTANCE, 2,
                1, "code_", 2, "message_", 3, "requestId_", 4, "trackId_", 5, "ads_");
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final TapAdResp$BidResponse message = new TapAdResp$BidResponse();

        public Builder setCode(int code) {
            message.code_ = code;
            return this;
        }

        public Builder setMessage(String text) {
            message.message_ = text;
            return this;
        }

        public Builder setRequestId(String requestId) {
            message.requestId_ = requestId;
            return this;
        }

        public Builder setTrackId(String trackId) {
            message.trackId_ = trackId;
            return this;
        }

        public Builder addAds(TapAdResp$AdObject ad) {
            if (message.ads_.isEmpty()) {
                message.ads_ = new ArrayList<>();
            }
            message.ads_.add(ad);
            return this;
        }

        public TapAdResp$BidResponse build() {
            return message;
        }
    }
}
