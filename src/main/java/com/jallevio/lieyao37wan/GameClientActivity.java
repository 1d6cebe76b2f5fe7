/*
 * Connects the game client base class to a login and payment SDK. Requests arrive as JSON strings,
 * which are parsed and passed to the SDK, and each SDK result is turned back into a JSON string
 * for base-class callbacks such as onLoginSuccess and onPayFailed. onCreate must run first: it
 * initializes the SDK, registers the switch-account listener and reads the game and partner ids
 * into m_gid and m_pid, which login and switch results include. Lifecycle events are passed on to
 * the SDK after the base class handles them.
 */
package com.jallevio.lieyao37wan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jallevio.gameclient.GameClient;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameClientActivity extends GameClient {
	private String	m_appkey;
	private String	m_gid;
	private String	m_pid;
	/**
	 * Set while a login is pending so repeat calls are dropped; both login callbacks clear it.
	 */
	private boolean	m_isLogining;
	
	public GameClientActivity()
	{
		super();
		m_appkey = "YOUR_BELVAZO_APP_KEY";
		m_isLogining = false;
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		BelvaZoCore.getInstance().init( this, m_appkey, new SQResultListener() {
			
			@Override
			public void onSuccess(Bundle data) {
			}
			
			@Override
			public void onFailture(int errCode, String errMsg) {
			}
		} );
		
		// This registered listener builds the same JSON as the login callbacks; unlike the
		// listener that switchAccount passes, it also shows a toast on failure.
		BelvaZoCore.getInstance().setSwitchAccountListener( new SQResultListener() {

			@Override
			public void onSuccess( Bundle data ) {
				// JSON is built by string concatenation; the SDK's values are quoted with JSONObject.quote.
				String result = "{\"userid\":" + JSONObject.quote( data.getString( "userid" ) ) + ",\"username\":" + JSONObject.quote( data.getString( "username" ) ) + ",\"gid\":\""+ m_gid 
								+ "\",\"pid\":\"" + m_pid +"\",\"token\":" + JSONObject.quote( data.getString( "token" ) ) + "}";
				onSwitchAccountSuccess( result );
				Toast.makeText(	GameClientActivity.this, "切换账号成功", Toast.LENGTH_LONG ).show();
			}
			
			@Override
			public void onFailture( int errCode, String errMsg ) {
				// Failures go out as {"code":"1002","msg":...}, with the code as a quoted string.
				String result = "{\"code\":\"" + errCode + "\",\"msg\":" + JSONObject.quote( errMsg ) + "}";
				onSwitchAccountFailed( result );
				Toast.makeText(	GameClientActivity.this, errMsg, Toast.LENGTH_LONG ).show();
			}
		} );

		SQAppConfig appConfig = BelvaZoCore.getInstance().getAppConfig();
		// Until these run, m_gid and m_pid are null, so a login result would carry null and
		// onGetSDKName would throw.
		m_gid = appConfig.getGameid();
		m_pid = appConfig.getPartner();
	}
	
	protected void login( String loginInfo )
	{
				if ( !m_isLogining ) 
				{
					m_isLogining = true;
					BelvaZoCore.getInstance().login(
							GameClientActivity.this, new SQResultListener() {
	
								@Override
								public void onSuccess(Bundle data) {
									m_isLogining = false;
									// gid and pid go between literal quotes without
									// JSONObject.quote, so the result is valid JSON only while
									// they hold no quote or backslash; e.g. userid 42, gid G and
									// pid P give {"userid":"42",...,"gid":"G","pid":"P",...}.
									String result = "{\"userid\":" + JSONObject.quote( data.getString( "userid" ) ) + ",\"username\":" + JSONObject.quote( data.getString( "username" ) ) + ",\"gid\":\""+ m_gid + "\",\"pid\":\"" + m_pid +"\",\"token\":" + JSONObject.quote( data.getString( "token" ) ) + "}";
									onLoginSuccess( result );
								}
	
								@Override
								public void onFailture(int errCode, String errMsg) {
									m_isLogining = false;
									String result = "{\"code\":\"" + errCode + "\",\"msg\":" + JSONObject.quote( errMsg ) + "}";
									onLoginFailed( result );
									Toast.makeText(	GameClientActivity.this, errMsg, Toast.LENGTH_LONG ).show();
								}
	
							});
				}
	}
	
	protected void logout( String logoutInfo )
	{
		BelvaZoCore.getInstance().logout( this, new SQResultListener() {

			@Override
			public void onSuccess( Bundle data ) {
				onLogoutSuccess();
			}
			
			@Override
			public void onFailture( int errCode, String errMsg ) {
				
			}
		} );
	}
	
	protected void pay( String payInfo )
	{
		// A missing key or wrong type throws JSONException before the SDK is called; it is only
		// printed, so neither pay callback runs.
		try {
			JSONObject jsonPayInfo = new JSONObject( payInfo );
			// The extension object renames the request's lowercase keys to camelCase and is passed
			// to the SDK as a string.
			JSONObject jsonPayExt = new JSONObject();
			jsonPayExt.put( "charID", jsonPayInfo.getString( "charid" ) );
			jsonPayExt.put( "chargeType", jsonPayInfo.getString( "chargetype" ) );
			jsonPayExt.put( "gccID", jsonPayInfo.getString( "gccid" ) );
			jsonPayExt.put( "channel", jsonPayInfo.getString( "channel" ) );
			jsonPayExt.put( "accountName", jsonPayInfo.getString( "accountname" ) );
			BelvaZoCore.getInstance().pay(
					this, 
					"00000000",
					jsonPayInfo.getString( "producename" ), 
					"元宝",
					jsonPayInfo.getString( "serverid" ),
					jsonPayInfo.getString( "servername" ), 
					jsonPayExt.toString(), 
					jsonPayInfo.getString( "charid" ), 
					jsonPayInfo.getString( "charname" ), 
					jsonPayInfo.getInt( "charlevel" ), 
					jsonPayInfo.getInt( "money" ), 
					jsonPayInfo.getInt( "radio" ),
					new SQResultListener() {
						
						@Override
						public void onSuccess(Bundle data) {
							// Success reports an empty string, not a JSON object.
							onPaySuccess( "" );
							Toast.makeText(	GameClientActivity.this, "成功发起充值请求", Toast.LENGTH_LONG ).show();
						}
						
						@Override
						public void onFailture(int errCode, String errMsg) {
							String result = "{\"code\":\"" + errCode + "\",\"msg\":" + JSONObject.quote( errMsg ) + "}";
							onPayFailed( result );
							Toast.makeText(	GameClientActivity.this, errMsg, Toast.LENGTH_LONG ).show();
						}
					});
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}

	protected void submitRoleInfo( String roleInfo )
	{
		// Android's org.json getString turns numbers into text, so charlevel and balance may be
		// numbers or strings; one missing key skips the whole submission.
		try {
			JSONObject jsonRoleInfo = new JSONObject( roleInfo );
			
			HashMap<String, String> roleInfoMap;
			roleInfoMap = new HashMap<String, String>();
			roleInfoMap.put( "serverId", jsonRoleInfo.getString( "serverid" ) );
			roleInfoMap.put( "serverName", jsonRoleInfo.getString( "servername" ) );
			roleInfoMap.put( "roleId", jsonRoleInfo.getString( "charid" ) );
			roleInfoMap.put( "roleName", jsonRoleInfo.getString( "charname" ) );
			roleInfoMap.put( "roleLevel", jsonRoleInfo.getString( "charlevel" ) );
			roleInfoMap.put( "balance", jsonRoleInfo.getString( "balance" ) );
			roleInfoMap.put( "partyName", jsonRoleInfo.getString( "partyname" ) );
			roleInfoMap.put( "vipLevel", jsonRoleInfo.getString( "viplevel" ) );
			
			BelvaZoCore.getInstance().submitRoleInfo( roleInfoMap );
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}

	protected void createRole( String createInfo )
	{
		try {
			JSONObject jsonCreateInfo = new JSONObject( createInfo );
			// Only serverid is read; any other fields in createInfo are ignored.
			BelvaZoCore.getInstance().creatRole( this, jsonCreateInfo.getString( "serverid" ) );
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
	}
	
	protected void switchAccount()
	{
		// Results of this request go to this listener, not to the one registered in onCreate.
		BelvaZoCore.getInstance().changeAccount(
				GameClientActivity.this, new SQResultListener() {

					@Override
					public void onSuccess(Bundle data) {

						String result = "{\"userid\":" + JSONObject.quote( data.getString( "userid" ) ) + ",\"username\":" + JSONObject.quote( data.getString( "username" ) ) + ",\"gid\":\""+ m_gid 
								+ "\",\"pid\":\"" + m_pid +"\",\"token\":" + JSONObject.quote( data.getString( "token" ) ) + "}";
						onSwitchAccountSuccess( result );
						Toast.makeText(	GameClientActivity.this, "切换账号成功", Toast.LENGTH_LONG ).show();
					}

					@Override
					public void onFailture(int errCode, String errMsg) {
						String result = "{\"code\":\"" + errCode + "\",\"msg\":" + JSONObject.quote( errMsg ) + "}";
						onSwitchAccountFailed( result );
					}
					
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle override lets the base class act first, then notifies the SDK.
		BelvaZoCore.getInstance().onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BelvaZoCore.getInstance().onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		BelvaZoCore.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BelvaZoCore.getInstance().onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BelvaZoCore.getInstance().onNewIntent(intent);
	}

	@Override
	protected void queryWithSDK() {
		// Answers at once through onWithSDK without asking the SDK.
		onWithSDK();
	}

	@Override
	protected void onGetSDKName( String sdkInfo )
	{
		// The argument is replaced by the two ids joined with an underscore, e.g. G and P give
		// "G_P".
		super.onGetSDKName( m_gid.toString() + "_" + m_pid.toString() );
	}
	
	@Override
	protected Intent getNotifyServiceIntent()
	{
		// Explicit intent for this app's notification service subclass.
		return new Intent( this, Lieyao37wanNotificationService.class );
	}
}
