/*
 * Shows short toasts through one shared Toast created from the first caller's application context;
 * later calls only replace its text and show it again, so a new message replaces the one on
 * screen.
 */
package com.belvazo.msdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast;
	public ToastUtil(){
		
	}
	static public void show(Context context,String msg){
		 
		if(toast==null){
			 toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
	}
}
