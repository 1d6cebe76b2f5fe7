/*
 * Stores each remembered account as one string entry in the private preferences file
 * sy37_accounts, name as key and password as value.
 */
package com.ralrotia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrotia.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The remembered accounts, name and password, in name order.
 */
public class AccountStorage {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sy37_accounts", Context.MODE_PRIVATE);
	}

	public static List<UserInfo> getUsers(Context context) {
		List<UserInfo> users = new ArrayList<UserInfo>();
		// getAll has no order; the TreeMap copy sorts by name, so the dialog lists accounts
		// alphabetically. The cast expects every value to be a string, as save writes them.
		for (Map.Entry<String, ?> account : new TreeMap<String, Object>(prefs(context).getAll()).entrySet()) {
			users.add(new UserInfo(account.getKey(), (String) account.getValue()));
		}
		return users;
	}

	public static void save(Context context, String name, String password) {
		prefs(context).edit().putString(name, password).commit();
	}

	public static void remove(Context context, String name) {
		prefs(context).edit().remove(name).commit();
	}
}
