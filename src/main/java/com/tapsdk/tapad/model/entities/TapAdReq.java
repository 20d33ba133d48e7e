/*
 * Protobuf lite messages for a bid request: a BidRequest holds a list of ImpressionObject entries,
 * each naming one ad space by id. Each message is filled through its Builder, which writes
 * straight into a single instance. buildMessageInfo tells the GeneratedMessageLite base which
 * field holds each field number, and parser() reads a request from bytes. A request is made by
 * building its impressions first and then adding them to the request builder.
 */
package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.MessageDescriptorInfo;
import com.tapsdk.tapad.MessageParser;
import com.tapsdk.tapad.RawMessageDescriptor;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The protobuf messages of a bid request. */
public final class TapAdReq {
    /** A bid request. Protobuf (proto3): 1 repeated impression. */
    public static final class BidRequest extends GeneratedMessageLite {
        private static final BidRequest DEFAULT_INSTANCE = new BidRequest();
        /**
         * Starts as the shared immutable empty list, so a request with no impressions reports a
         * count of 0 without allocating.
         */
        private List<ImpressionObject> impression_ = Collections.emptyList();

        public int getImpressionCount() {
            return impression_.size();
        }

        /** The first impression: a request asks for one space. */
        public ImpressionObject getImpression() {
            // With no impression, get(0) throws IndexOutOfBoundsException; getImpressionCount can
            // be checked first.
            return impression_.get(0);
        }

        public static BidRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static MessageParser parser() {
            return parserFor(BidRequest.class);
        }

        @Override
        public MessageDescriptorInfo buildMessageInfo() {
            // Pairs field number 1 with the name of the Java field that stores it, so renaming
            // impression_ means changing this string too.
            return new RawMessageDescriptor(DEFAULT_INSTANCE, 2, 1, "impression_");
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final BidRequest message = new BidRequest();

            public Builder addImpression(ImpressionObject impression) {
                // The list from Collections.emptyList throws UnsupportedOperationException on add,
                // so the first add swaps in an ArrayList and later adds reuse it. After two adds
                // the size is 2, but getImpression still reads only the first.
                if (message.impression_.isEmpty()) {
                    message.impression_ = new ArrayList<>();
                }
                message.impression_.add(impression);
                return this;
            }

            public BidRequest build() {
                // Returns the builder's own message rather than a copy, so an addImpression after
                // build still changes the built request.
                return message;
            }
        }
    }

    /** One ad space asked for in a bid. Protobuf (proto3): 1 space_id. */
    public static final class ImpressionObject extends GeneratedMessageLite {
        private static final ImpressionObject DEFAULT_INSTANCE = new ImpressionObject();
        /**
         * Stays 0 when setSpaceId is never called, as proto3 does for unset numbers.
         */
        private long spaceId_;

        public long getSpaceId() {
            return spaceId_;
        }

        public static ImpressionObject getDefaultInstance() {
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
            private final ImpressionObject message = new ImpressionObject();

            public Builder setSpaceId(long spaceId) {
                message.spaceId_ = spaceId;
                return this;
            }

            public ImpressionObject build() {
                return message;
            }
        }
    }
}
