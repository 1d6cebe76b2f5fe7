/*
 * Click handler for an account row's delete control. It removes the account at the captured
 * position from AccountStorage and from the adapter's list, then refreshes the list. If that
 * account is the one currently saved, it first clears the saved username, password and token and
 * reports code -1 with the account name to the adapter's listener, when one is set.
 */
package com.ralrotia.adapter;

import android.view.View;

import com.ralrotia.utils.AccountStorage;
import com.ralrotia.utils.Util;

class AccountDeleteListener implements View.OnClickListener{
	final AccountAdapter adapter;
	private final int position;
	
	  AccountDeleteListener(AccountAdapter adapter, int position)
	  {
	    this.adapter = adapter;
	    this.position = position;
	  }

	  public void onClick(View view)
	  {
	    if (this.adapter.users.get(this.position).getUname().equals(Util.getUsername(this.adapter.context)))
	    {
	      Util.setUsername(this.adapter.context, "");
	      Util.setPassword(this.adapter.context, "");
	      Util.setToken(this.adapter.context, "");
	      if (this.adapter.listener != null)
	        this.adapter.listener.onFailture(-1, this.adapter.users.get(this.position).getUname());
	    }
	    // The name is read before the list entry is removed on the next line; swapping these would
	    // remove the following account's name from storage.
	    AccountStorage.remove(this.adapter.context, this.adapter.users.get(this.position).getUname());
	    this.adapter.users.remove(this.position);
	    this.adapter.notifyDataSetChanged();
	  }
}
