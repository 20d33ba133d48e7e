/*
 * Protobuf lite messages for the answer to a bid. A BidResponse carries a status code, message
 * text, the request and track ids, and a list of AdObject entries, each tied to an ad space id.
 * Both messages are filled through Builders that write into a single instance. buildMessageInfo
 * tells the GeneratedMessageLite base which Java field stores each field number. Readers check the
 * code and getAdsCount before taking ads out by index.
 */
package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.MessageDescriptorInfo;
import com.tapsdk.tapad.MessageParser;
import com.tapsdk.tapad.RawMessageDescriptor;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The protobuf messages of a bid response. */
public final class TapAdResp {
    /**
     * The answer to a bid. Protobuf (proto3): 1 code, 2 message, 3 request_id, 4 track_id,
     * 5 repeated ads.
     */
    public static final class BidResponse extends GeneratedMessageLite {
        private static final BidResponse DEFAULT_INSTANCE = new BidResponse();
        private int code_;
        /**
         * The strings start as empty text rather than null, so the getters return null only if a
         * setter was given null.
         */
        private String message_ = "";
        private String requestId_ = "";
        private String trackId_ = "";
        /**
         * The shared immutable empty list, replaced on the first addAds; an answer with no ads
         * reports a count of 0.
         */
        private List<AdObject> ads_ = Collections.emptyList();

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

        /**
         * The index must be below getAdsCount; getAds(0) on an answer with no ads throws
         * IndexOutOfBoundsException.
         */
        public AdObject getAds(int index) {
            return ads_.get(index);
        }

        public static BidResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static MessageParser parser() {
            return parserFor(BidResponse.class);
        }

        @Override
        public MessageDescriptorInfo buildMessageInfo() {
            // Field numbers 1 to 5, each followed by the name of the field that stores it; a
            // renamed field has to be renamed in this list too.
            return new RawMessageDescriptor(DEFAULT_INSTANCE, 2,
                    1, "code_", 2, "message_", 3, "requestId_", 4, "trackId_", 5, "ads_");
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final BidResponse message = new BidResponse();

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

            public Builder addAds(AdObject ad) {
                // Swaps the immutable empty list for an ArrayList on the first ad, since adding to
                // Collections.emptyList throws UnsupportedOperationException.
                if (message.ads_.isEmpty()) {
                    message.ads_ = new ArrayList<>();
                }
                message.ads_.add(ad);
                return this;
            }

            public BidResponse build() {
                // Hands back the builder's own instance, so setters called after build still
                // change it.
                return message;
            }
        }
    }

    /** One ad in a bid response. Protobuf (proto3): 1 space_id. */
    public static final class AdObject extends GeneratedMessageLite {
        private static final AdObject DEFAULT_INSTANCE = new AdObject();
        /**
         * Stays 0 unless setSpaceId ran.
         */
        private long spaceId_;

        public long getSpaceId() {
            return spaceId_;
        }

        public static AdObject getDefaultInstance() {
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
            private final AdObject message = new AdObject();

            public Builder setSpaceId(long spaceId) {
                message.spaceId_ = spaceId;
                return this;
            }

            public AdObject build() {
                return message;
            }
        }
    }
}
