/*
 * Backs the ListView in BelvaZo's login dialog with the list from AccountStorage.getUsers, held by
 * reference rather than copied, so changes made to it show after notifyDataSetChanged. The fields
 * are package-visible so the delete listener built for each row can reach them.
 */
package com.ralrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.utils.Util;

import java.util.List;

/**
 * The login dialog's remembered accounts, each row with a delete control; rows are made anew on
 * every change, so each delete listener holds its current position.
 */
public class AccountAdapter extends BaseAdapter {
	final List<UserInfo> users;
	final Context context;
	final SQResultListener listener;

	public AccountAdapter(Context context, List<UserInfo> users, SQResultListener listener) {
		this.context = context;
		this.users = users;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes when an earlier row is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String packageName = context.getPackageName();
		// The layout and ids are looked up by name in the host app; getIdentifier gives 0 for a
		// missing name, and the inflate or the findViewById below then fails.
		View row = LayoutInflater.from(context).inflate(
				Util.getIdByName("sy37_account_item", "layout", packageName, context), parent, false);
		((TextView) row.findViewById(Util.getIdByName("sy37_account_name", "id", packageName, context)))
				.setText(users.get(position).getUname());
		row.findViewById(Util.getIdByName("sy37_account_delete", "id", packageName, context))
				.setOnClickListener(new AccountDeleteListener(this, position));
		return row;
	}
}
