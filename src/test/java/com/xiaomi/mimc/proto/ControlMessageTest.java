/*
 * Checks that a PushServiceConfigMsg survives a round trip through toByteArray and parseFrom: the
 * parsed message equals the original, its serialized size matches the byte count, the three set
 * fields keep their values, and the two optional fields never set stay absent.
 */
package com.xiaomi.mimc.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ControlMessageTest {

    @Test
    public void pushServiceConfigMsgSurvivesSerialisation() throws Exception {
        ControlMessage.PushServiceConfigMsg msg = ControlMessage.PushServiceConfigMsg.newBuilder()
                .setFetchBucket(true).setClientVersion(7).setDots(-3).build();
        byte[] bytes = msg.toByteArray();
        ControlMessage.PushServiceConfigMsg back = ControlMessage.PushServiceConfigMsg.parseFrom(bytes);

        assertEquals(msg, back);
        assertEquals(bytes.length, back.getSerializedSize());
        assertTrue(back.getFetchBucket());
        assertEquals(7, back.getClientVersion());
        // The value -3 checks that a negative number comes back unchanged.
        assertEquals(-3, back.getDots());
        assertFalse(back.hasUseBucketV2());
        assertFalse(back.hasCloudVersion());
    }
}
