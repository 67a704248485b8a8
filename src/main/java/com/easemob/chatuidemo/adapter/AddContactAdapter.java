/*
 * Feeds a ListView of users found when adding contacts. Each row shows the user's avatar, nickname
 * and a button whose state depends on whether the user is already in the local contact list.
 * getView builds a row once through ViewHolder, or reuses a recycled one, and then rebinds every
 * part of it. Tapping an enabled button passes that row's username back to the hosting
 * AddContactActivity.
 */
package com.easemob.chatuidemo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKModel;
import com.easemob.chatuidemo.activity.AddContactActivity;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;
import com.pridanex.chat.CHAT_CONSTANTS;
import com.pridanex.main.R;
import com.pridanex.sortlist.ImageLoader;

import java.util.List;
import java.util.Map;

public class AddContactAdapter extends BaseAdapter implements CHAT_CONSTANTS{
	private Activity activity;
	/**
	 * Held by reference, not copied, and read by position on every call, so a caller that changes
	 * it must tell the adapter to refresh.
	 */
	private List<User> list = null;

	public AddContactAdapter(Activity activity, List<User> userlist) {
		this.list = userlist;
		this.activity = activity;
	}

	/**
	 * 
	 * 获取列表的项的个数
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取列表项的数据信息
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取列表项的id
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only matches a user while the list order stays
		// the same.
		return position;
	}

	/**
	 * 获取每个列表项的显示视图
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		User item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.add_contact_item, null);
			holder.iView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.tView = (TextView) convertView.findViewById(R.id.name);
			holder.button = (Button) convertView.findViewById(R.id.indicator);
			// The holder rides on the view's tag, so later calls that reuse this row skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader imgLoader = new ImageLoader(activity);
		// The cached avatar for this exact URL is cleared first, so each bind fetches the image
		// again instead of showing a cached copy.
		UserUtils.cleanAvatarCache(activity, "http://www.img-host.example/UploadImg/user/"+item.getAvatar());
		imgLoader.DisplayImage("http://www.img-host.example/UploadImg/user/"+item.getAvatar(),
				holder.iView);
		holder.tView.setText(item.getNick());

		//设置(修改)按钮的文字
		Map<String, User> usermap = new DemoHXSDKModel(activity).getContactList();
		// The contact map is rebuilt for every row and checked by username. If "alice" is a key,
		// her button is disabled and reads "已添加" (added); otherwise it is enabled, reads "添加"
		// (add) and gets a listener.
		if(usermap.containsKey(item.getUsername())){
			holder.button.setClickable(false);
			holder.button.setFocusable(false);
			holder.button.setText("已添加");
		}else{
			holder.button.setClickable(true);
			holder.button.setFocusable(true);
			holder.button.setText("添加");
			// The listener keeps the position from bind time and looks the user up in the list
			// again when tapped.
			holder.button.setOnClickListener(new myItemButtonListener(position));
			
		}
		return convertView;
	}

	static final class ViewHolder {
		ImageView iView;
		TextView tView;
		Button button;
	}
	
	private class myItemButtonListener implements View.OnClickListener{
		int position;
		public myItemButtonListener(int pos){
			position = pos;
		}
		@Override
		public void onClick(View v) {
			String username = list.get(position).getUsername();
			// The cast only works if the adapter was built with an AddContactActivity; with any
			// other Activity the first tap throws ClassCastException.
			AddContactActivity addContactactivity = (AddContactActivity)activity;
			addContactactivity.addContact(username);
		}
	}
	
}
