package com.nd.android.u.ims;

import static org.junit.Assert.assertEquals;

import com.nd.android.ims.service.SendMessagePool;
import com.nd.android.u.ims.codec.PacketReader;
import com.nd.android.u.messaging.decouple.CommandSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A text message queued through CommandSender is a well-formed IMS frame that the codec reads back. */
@RunWith(RobolectricTestRunner.class)
public class ImsCommandPacketTest {

	@Test
	public void queuedTextCommandReadsBack() {
		CommandSender.getInstance().sendLongText(1, 20002L, "你好 IMS");
		byte[] frame = (byte[]) SendMessagePool.getInstance().takeMessage();

		PacketReader reader = PacketReader.getInstance();
		reader.setBuffer(frame);
		assertEquals(54328, reader.readInt());      // magic
		reader.skip(2 + 8 + 4);                       // version, session, reserved
		assertEquals(0x20, reader.readShort());       // cmd: text message
		reader.skip(4);                               // seq
		int bodyLength = reader.readInt();
		assertEquals(frame.length - 28, bodyLength);
		assertEquals(1, reader.readByte());           // message type
		assertEquals(20002L, reader.readLong());      // receiver
		assertEquals("你好 IMS", reader.readPrefixedString());
	}
}
