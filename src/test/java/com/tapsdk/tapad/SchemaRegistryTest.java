package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tapsdk.tapad.model.entities.TapAdResp$AdObject;
import com.tapsdk.tapad.model.entities.TapAdResp$BidResponse;

import org.junit.Test;

public class SchemaRegistryTest {
    @Test
    public void messagesRoundTripThroughTheCachedSchema() throws Exception {
        assertSame(SchemaRegistry.instance.getSchema(TapAdResp$BidResponse.class),
                SchemaRegistry.instance.getSchema(TapAdResp$BidResponse.class));
        byte[] bytes = TapAdResp$BidResponse.newBuilder().setCode(-3).setRequestId("r").setTrackId("追踪")
                .addAds(TapAdResp$AdObject.newBuilder().setSpaceId(5000000000L).build())
                .addAds(TapAdResp$AdObject.newBuilder().setSpaceId(2L).build()).build().c();
        TapAdResp$BidResponse parsed = (TapAdResp$BidResponse) TapAdResp$BidResponse.parser().parseFrom(bytes);
        assertEquals(-3, parsed.getCode());
        assertEquals("r", parsed.getRequestId());
        assertEquals("追踪", parsed.getTrackId());
        assertEquals(2, parsed.getAdsCount());
        assertEquals(5000000000L, parsed.getAds(0).getSpaceId());
    }
}
