/*
 * Game activity that links native code to platform services through numbered commands and results.
 * Native code calls sendCommand, and most commands are queued to a Handler that dispatches them to
 * overridable hooks such as login or pay. The default hooks report success or no SDK at once.
 * Every outcome goes through onResult to the native postResult. Command codes and result codes are
 * separate numberings, so one number means different things in each.
 */
package com.jallevio.gameclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.jallevio.deltaxadapteractivity.DeltaXAdapterActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameClient extends DeltaXAdapterActivity {
    public GameClient() {
		super("ShellClient");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than at field init, so sendCommand works only after onCreate has
		// run; a no-argument Handler binds to the looper of the thread running onCreate.
		m_cmdHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOGIN:
					login((String)msg.obj);
					break;
				case LOGOUT:
					logout((String)msg.obj);
					break;
				case PAY:
					pay((String)msg.obj);
					break;
				case BEWITHSDK:
					queryWithSDK();
					break;
				case SUBMITROLEINFO:
					submitRoleInfo((String)msg.obj);
					break;
				case SWITCHACCOUNT:
					switchAccount();
					break;
				case CREATEROLE:
					createRole((String)msg.obj);
					break;
				case UPDATENOTIFICATIONFILE:
					updateNotificationFile((String)msg.obj);
				default:
					break;
				}
			}
		};
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
    
	/**
	 * Command codes accepted by sendCommand and matched in handleMessage; PID and GETPID share the
	 * value 9.
	 */
	static final int LOGIN = 1;
	static final int LOGOUT = 2;
	static final int PAY = 3;
	static final int BEWITHSDK = 4;
	static final int SUBMITROLEINFO = 5;
	static final int SWITCHACCOUNT = 6;
	static final int CREATEROLE = 8;
	static final int UPDATENOTIFICATIONFILE = 7;
	static final int GETPID = 9;

	static final int PID = 9;

	/**
	 * Default login reports success and echoes the supplied info back as the result; subclasses
	 * can override it.
	 */
	protected void login(String loginInfo) {
		onLoginSuccess(loginInfo);
	}
	protected void setCurServer(String serverInfo) {
		
	}
	
	protected void logout(String logoutInfo) {
		onLogoutSuccess();
	}
	protected void pay(String payInfo) {
		onPaySuccess(payInfo);
	}
	
	static final int SWITH_ACCOUNT_SUCCESS = 0;
	static final int SWITH_ACCOUNT_FAILED = 1;
	static final int LOGIN_SUCCESS = 2;
	static final int LOGIN_FAILED = 3;
	static final int PAY_SUCCESS = 4;
	static final int PAY_FAILED = 5;
	static final int WITH_SDK = 6;
	static final int WITHOUT_SDK = 7;
	static final int LOGOUT_SUCCESS = 8;
	

	static final int CONTEXT_INVALID = 4;
	static final int ACCOUNT_INVALID = 1;
	static final int NETWORK_INVALID = 3;

	static final int TIME_OUT = 2;
	static final int USER_CANCEL = 5;
	static final int UNKNOW = 6;

	/**
	 * Default answer is that no SDK is present, which posts WITHOUT_SDK with a null value.
	 */
	protected void queryWithSDK() {
		onWithoutSDK();
	}
	
	protected void submitRoleInfo(String roleInfo) {
		
	}
	protected void switchAccount() {
	
	}
	
	protected void createRole(String createInfo) {
	
	}
	
	private Handler m_cmdHandler;
	/**
	 * Stops the service, overwrites NotificationCfg.txt and starts the service again, so
	 * NotificationService reruns onCreate, the only place it reads the file; a write failure is
	 * only logged and the service still restarts.
	 */
	protected void updateNotificationFile(String fileContent) {
		Intent notify = getNotifyServiceIntent();
		stopService(notify);
		try (FileOutputStream stream = openFileOutput("NotificationCfg.txt", MODE_PRIVATE)) {
			stream.write(fileContent.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		startService(notify);
	}
	
	protected void onSwitchAccountSuccess(String szResult) {
    	onResult(SWITH_ACCOUNT_SUCCESS, szResult);
	}
	
	protected void onSwitchAccountFailed(String szResult) {
    	onResult(SWITH_ACCOUNT_FAILED, szResult);
    }
    
    protected void onLoginSuccess(String szResult) {
    	onResult(LOGIN_SUCCESS, szResult);
    }
    
    protected void onLoginFailed(String szResult) {
    	onResult(LOGIN_FAILED, szResult);
    }

    protected void onPaySuccess(String szResult) {
    	onResult(PAY_SUCCESS, szResult);
    }
    
    protected void onPayFailed(String szResult) {
    	onResult(PAY_FAILED, szResult);
    }
    
    protected void onWithSDK() {
    	onResult(WITH_SDK, null);
    }
    
    protected void onWithoutSDK() {
    	onResult(WITHOUT_SDK, null);
    }
    
    protected void onLogoutSuccess() {
    	onResult(LOGOUT_SUCCESS, null);
    }
    
    protected void onGetSDKName(String szResult) {
    	onResult(PID, szResult);
    }
    
    public void sendCommand(int cmdID, String value) {
		// PID is answered synchronously with an empty name instead of going through the handler;
		// any other ID is queued, and IDs that handleMessage doesn't know are ignored.
		if (cmdID == PID) {
			// send directly
			onGetSDKName("");
		} else {
			m_cmdHandler.sendMessage(m_cmdHandler.obtainMessage(cmdID, value));
		}
	}
	
	//native method
	private native void postResult(int resID, char[] value);
	private void onResult(int resID, String value) {
		// Buffer is one longer than the text for a trailing 0: "ok" gives {'o','k',0}, and null
		// gives the single-element {0}.
		char[] cArr = new char[(value != null? value.length(): 0) + 1];
		if(value != null) {
			value.getChars(0, value.length(), cArr, 0);
		} 
		cArr[value != null? value.length(): 0] = 0;
		postResult(resID, cArr);
	}
	
	protected Intent getNotifyServiceIntent() {
		return new Intent(this, NotificationService.class);
	}
}
