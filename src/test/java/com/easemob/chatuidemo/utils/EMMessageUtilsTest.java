/*
 * Checks that removeSystemRepeat drops a system message whose text has already appeared, keeps
 * repeated user messages, and keeps the original order.
 */
package com.easemob.chatuidemo.utils;

import static org.junit.Assert.assertEquals;

import com.easemob.chat.EMMessage;

import org.junit.Test;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class EMMessageUtilsTest {

	@Test
	public void repeatedSystemMessagesAreDroppedAndOthersKept() throws Exception {
		// The two-string constructor is reached by reflection with setAccessible to build each
		// message from a sender and a text.
		Constructor<EMMessage> message = EMMessage.class.getDeclaredConstructor(String.class, String.class);
		message.setAccessible(true);
		String[][] in = { { "system", "医生已接诊" }, { "yrr1", "好的" }, { "system", "医生已接诊" }, { "yrr1", "好的" },
				{ "system", "医生已接诊" }, { "system", "咨询已结束" } };
		List<EMMessage> messages = new ArrayList<EMMessage>();
		for (String[] m : in) {
			messages.add(message.newInstance(m[0], m[1]));
		}
		List<String> out = new ArrayList<String>();
		for (EMMessage m : EMMessageUtils.removeSystemRepeat(messages)) {
			out.add(m.getFrom() + ":" + m.getBody());
		}
		// Only the second and third "医生已接诊" are dropped, while both "好的" from yrr1 stay.
		assertEquals("[system:医生已接诊, yrr1:好的, yrr1:好的, system:咨询已结束]", out.toString());
	}
}
