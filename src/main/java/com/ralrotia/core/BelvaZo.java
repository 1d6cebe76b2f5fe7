/*
 * A lazily created singleton for the platform side of the SDK. init loads settings from the config
 * asset and starts FloatWindowService; login and changeAccount open the same dialog; sign-in and
 * logout update the stored token and the static loggedIn flag that FloatWindowService reports.
 * Replies from SdkServers all go through answer, where a "code" key means failure.
 */
package com.ralrotia.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrotia.adapter.AccountAdapter;
import com.ralrotia.bean.UserInfo;
import com.ralrotia.server.SdkServers;
import com.ralrotia.service.FloatWindowService;
import com.ralrotia.utils.AccountStorage;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.WindowUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The platform SDK: login dialog, logout, payment, role data and the float window's state.
 */
public class BelvaZo {
	private static BelvaZo instance;
	private Context context;

	public static BelvaZo getInstance() {
		if (instance == null) {
			instance = new BelvaZo();
		}
		return instance;
	}

	/** Reads the settings of the config asset and starts the float window's service. */
	public void init(Context context, String appKey, SQResultListener listener) {
		this.context = context;
		// refresh_mode must be present and an integer: a missing key makes getConfig return null
		// and parseInt throw, so the service is not started and the listener never hears.
		SdkConfig.refreshMode = Integer.parseInt(Util.getConfig(context, "refresh_mode"));
		SdkUrls.bbsUrl = Util.getConfig(context, "bbs_url");
		SdkUrls.serviceUrl = Util.getConfig(context, "service_url");
		context.startService(new Intent(context, FloatWindowService.class));
		listener.onSuccess(new Bundle());
	}

	public void login(Context context, SQResultListener listener) {
		showLoginDialog(context, listener);
	}

	public void changeAccount(Context context, SQResultListener listener) {
		showLoginDialog(context, listener);
	}

	public void logout(Context context, SQResultListener listener) {
		// Only the token in sy37_user is cleared; the name, password and remembered accounts stay,
		// so the next dialog still lists them.
		Util.setToken(context, "");
		FloatWindowService.loggedIn = false;
		WindowUtil.hideFloatWindow(context);
		listener.onSuccess(new Bundle());
	}

	/** Pays the order moid; the payment service answers the moid, or a code and message. */
	public void pay(Context context, String payOrderNo, String roleId, String serverId, String productId,
			String productName, String productDesc, String extraInfo, int amountType, float price,
			int quantity, String moid, SQResultListener listener) {
		// Only moid is sent to SdkServers.pay; the reply then goes to the listener through answer.
		answer(SdkServers.pay(moid), listener);
	}

	public void submitRoleInfo(HashMap<String, String> roleInfo) {
		SdkServers.submitRoleInfo(roleInfo);
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		// Kept for account changes from the float window; the dialog reports to the listener
		// passed to login or changeAccount.
		SdkState.loginListener = listener;
	}

	public void onResume() {
		FloatWindowService.paused = false;
	}

	public void onStop() {
		FloatWindowService.paused = true;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private static void answer(Bundle reply, SQResultListener listener) {
		// A reply with code 2 and msg "bad" calls onFailture(2, "bad"); a reply without "code"
		// goes whole to onSuccess.
		if (reply.containsKey("code")) {
			listener.onFailture(reply.getInt("code"), reply.getString("msg"));
		} else {
			listener.onSuccess(reply);
		}
	}

	private static int id(Context context, String name, String type) {
		return Util.getIdByName(name, type, context.getPackageName(), context);
	}

	/**
	 * The remembered accounts (a picked one fills name and password), name, password and the login
	 * button; outside an activity the dialog is a window of its own, like the float window.
	 */
	private void showLoginDialog(final Context context, final SQResultListener listener) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(id(context, "sy37_login", "layout"));
		// Without an activity's window token the dialog needs a system window type, the same
		// TYPE_PHONE the float window uses.
		if (!(context instanceof Activity)) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		}
		final EditText name = (EditText) dialog.findViewById(id(context, "sy37_name", "id"));
		final EditText password = (EditText) dialog.findViewById(id(context, "sy37_password", "id"));
		// Read once when the dialog opens and shared by the adapter and the item click, so both
		// index the same list.
		final List<UserInfo> users = AccountStorage.getUsers(context);
		ListView accounts = (ListView) dialog.findViewById(id(context, "sy37_accounts", "id"));
		accounts.setAdapter(new AccountAdapter(context, users, listener));
		accounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				name.setText(users.get(position).getUname());
				password.setText(users.get(position).getUpwd());
			}
		});
		dialog.findViewById(id(context, "sy37_login_button", "id")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// dismiss, unlike cancel, does not fire the cancel listener, so after this press
				// the listener hears only the sign-in result.
				dialog.dismiss();
				signIn(context, name.getText().toString(), password.getText().toString(), listener);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				// Cancelling, for example with back, reports failure code 5.
				listener.onFailture(5, "用户取消登录");
			}
		});
		dialog.show();
	}

	/** On sign-in stores and remembers the account and answers userid, username and token. */
	private void signIn(Context context, String name, String password, SQResultListener listener) {
		// Only a reply without "code" writes the name, password and token, so a failed attempt
		// leaves the earlier user's stored data in place.
		Bundle reply = SdkServers.signIn(name, password);
		if (!reply.containsKey("code")) {
			Util.setUsername(context, name);
			Util.setPassword(context, password);
			Util.setToken(context, reply.getString("token"));
			// Keyed by name: signing in again with the same name replaces its password rather than
			// adding a row.
			AccountStorage.save(context, name, password);
			FloatWindowService.loggedIn = true;
		}
		answer(reply, listener);
	}
}
