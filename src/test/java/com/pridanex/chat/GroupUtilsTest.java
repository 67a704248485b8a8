/*
 * Tests GroupUtils and ContactUtils against the test server. After a chat login, the first test
 * joins a public group, lists and looks up groups, shows group avatars in an ImageView and reads
 * the user's and contacts' info. The second test sets a customer and token by hand, with no chat
 * login. It checks that unknown ids and a stale token give false, null or empty results instead of
 * data.
 */
package com.pridanex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.domain.Group;
import com.pridanex.AppRun;
import com.pridanex.data.Login;
import com.pridanex.main.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class GroupUtilsTest extends AppRun {

	/** Shows the group's avatar as the chat screens do and waits for a picture of that width (the server's are 16 px). */
	private static void avatar(MainActivity main, String groupId, final int width) throws Exception {
		// A throwaway ImageView. waitForPicture polls until its drawable is a bitmap of the given
		// width, which tells the server's picture from the fallback icon.
		final ImageView view = new ImageView(main);
		com.easemob.chatuidemo.utils.GroupUtils.setGroupAvatar(main, groupId, view);
		waitForPicture(new Callable<Boolean>() {
			public Boolean call() {
				return view.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
			}
		});
	}

	@Test
	public void aPublicGroupIsJoinedAndGroupsAndFriendsAreLookedUp() throws Exception {
		MainActivity main = loginToChat("13800000001");
		GroupUtils groups = new GroupUtils();
		// Joining 1002 must succeed. The reloaded groups must then include both ids, and the
		// TreeMap sorts them so the string compares reliably.
		assertTrue(groups.applyPublicGroup("1002"));
		EMGroupManager.getInstance().loadAllGroups();
		Map<String, Group> info = new TreeMap<String, Group>(groups.getGroupInfoList(EMGroupManager.getInstance().getAllGroups()));
		assertEquals("[1001, 1002]", info.keySet().toString());
		assertEquals("介入手术后的康复指导", info.get("1002").getGroupDescription());
		assertEquals("g1002.png", groups.getGroupInfoById("1002").getGroupAvatar());
		// 1001 is in the database since the chat login, with its avatar; 9 is not: the group icon (48 px)
		avatar(main, "1001", 16);
		avatar(main, "9", 48);

		// Checks the user's own nick, one contact by id and two by a list; the TreeMap again fixes
		// the key order.
		ContactUtils contacts = new ContactUtils();
		assertEquals("小明", contacts.getUserInfo().getNick());
		assertEquals("李医生", contacts.getContactInfoById("yrr2").getNick());
		assertEquals("[yrr2, yrr3]", new TreeMap<String, Object>(contacts.getContactInfoByList(Arrays.asList("yrr2", "yrr3"))).keySet().toString());
	}

	@Test
	public void lookUpsAnswerNothingForUnknownIdsOrAStaleToken() throws Exception {
		// Customer 1 and its token are set directly, so the lookups run with no chat login.
		Login login = Login.getInstance();
		login.setiCustomerId(1);
		login.setcToken("token-1");
		GroupUtils groups = new GroupUtils();
		ContactUtils contacts = new ContactUtils();
		assertFalse(groups.applyPublicGroup("9"));
		assertNull(groups.getGroupInfoById("9"));
		assertNull(contacts.getContactInfoById("yrr99"));
		assertTrue(contacts.getContactInfoByList(Arrays.asList("yrr99")).isEmpty());

		// With a token the server does not accept, even known ids give false, null or an empty
		// map.
		login.setcToken("stale");
		assertFalse(groups.applyPublicGroup("1002"));
		assertNull(groups.getGroupInfoById("1002"));
		assertNull(contacts.getUserInfo());
		assertTrue(contacts.getContactInfoByList(Arrays.asList("yrr2")).isEmpty());
	}
}
