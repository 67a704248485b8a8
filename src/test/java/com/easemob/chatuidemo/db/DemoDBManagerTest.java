/*
 * Exercises the group and member tables and the contact list through the DAOs on Robolectric's
 * application context. names renders a map's values sorted by key, so every assertion compares a
 * fixed order.
 */
package com.easemob.chatuidemo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.easemob.chatuidemo.DemoHXSDKModel;
import com.easemob.chatuidemo.domain.Group;
import com.easemob.chatuidemo.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DemoDBManagerTest {
	private Context context = RuntimeEnvironment.getApplication();

	/**
	 * The avatar is derived from the id (id "4" gives "4.png"), which the first test reads back.
	 */
	private static Group group(String id, String name) {
		Group g = new Group();
		g.setGroupId(id);
		g.setGroupName(name);
		g.setGroupAvatar(id + ".png");
		return g;
	}

	private static User user(String name, String nick, String avatar) {
		User u = new User();
		u.setUsername(name);
		u.setNick(nick);
		u.setAvatar(avatar);
		return u;
	}

	private static String names(Map<String, ?> map) {
		StringBuilder s = new StringBuilder();
		// Copying into a TreeMap sorts by key, so the joined names do not depend on the map's own
		// order. Groups contribute their name and users their nick.
		for (Object o : new TreeMap<String, Object>(map).values()) {
			s.append(o instanceof Group ? ((Group) o).getGroupName() : ((User) o).getNick()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void groupsAreSavedReplacedAndDeleted() {
		GroupDao dao = new GroupDao(context);
		dao.saveGroupList(Arrays.asList(group("1", "a"), group("2", "b")));
		// Saving a list replaces the whole table: group 1 from the first list is gone, and group 2
		// is now b2.
		dao.saveGroupList(Arrays.asList(group("2", "b2"), group("3", "c")));
		assertEquals("b2 c", names(dao.getGroupList()));
		// saveGroup updates an existing id and inserts a new one.
		dao.saveGroup(group("3", "c2"));
		dao.saveGroup(group("4", "d"));
		dao.deleteGroup("2");
		assertEquals("c2 d", names(dao.getGroupList()));
		assertEquals("4.png", dao.getGroup("4").getGroupAvatar());
		assertNull(dao.getGroup("2"));
	}

	@Test
	public void membersAndContactsAreKeptApart() {
		MemberDao dao = new MemberDao(context);
		dao.saveMemberList(Arrays.asList(user("yrr1", "a", "1.png"), user("yrr2", "b", "2.png")));
		// Contacts are saved through the manager into their own store, apart from the members.
		DemoDBManager.getInstance().saveContactList(Arrays.asList(user("yrr3", "c", "3.png")));
		dao.saveMember(user("yrr2", "b2", "2.png"));
		dao.saveMember(user("yrr1", "a2", null));
		dao.saveMember(user("yrr4", "d", null));
		// The assertion below shows that members saved with a null avatar are neither updated nor
		// added: yrr1 keeps nick a and yrr4 is absent. Deleting yrr3 as a member leaves the
		// contact yrr3 in place.
		dao.deleteMember("yrr3");
		assertEquals("a b2", names(dao.getMemberList()));
		dao.deleteMember("yrr1");
		assertEquals("b2", names(dao.getMemberList()));
		assertEquals("c", names(new DemoHXSDKModel(context).getContactList()));
		// A new contact list replaces the old one: c is gone and only b remains.
		DemoDBManager.getInstance().saveContactList(Arrays.asList(user("yrr2", "b", "2.png")));
		assertEquals("b", names(new DemoHXSDKModel(context).getContactList()));
	}
}
