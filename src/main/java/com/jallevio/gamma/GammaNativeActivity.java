/*
 * Runs a native library inside a NativeActivity and lets it open a text field over the game
 * surface. Native code calls enableInput, which posts a message to a Handler built in onCreate;
 * the handler shows or hides an EditText and the soft keyboard and reports the change through
 * OnInputMgrShow. Editor actions pass the field's text back through OnInputText, and while input
 * is on, keys go through the window so the field receives them.
 */
package com.jallevio.gamma;

import android.app.NativeActivity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class GammaNativeActivity extends NativeActivity implements TextView.OnEditorActionListener {
	public GammaNativeActivity( String soName )
	{
		super();
		// The library is loaded in the constructor so the native methods resolve before onCreate
		// runs; subclasses supply its name.
		System.loadLibrary( soName );
	}
	
	public native void OnInputMgrShow( boolean show );
	public native void OnInputText( char[] chars );
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.i( "GammaNativeActivity", "SD card state:" + Environment.getExternalStorageState() );

		super.onCreate(savedInstanceState);

		// This undoes the surface that NativeActivity's onCreate takes, so the native window comes
		// from the SurfaceView below, whose holder callback is this activity.
		getWindow().takeSurface(null);

		m_InputMgr = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );

		// Setup content - resource, callback
		m_mainView = new SurfaceView(this);
		m_mainView.getHolder().addCallback(this);
		setContentView(m_mainView);
		
		m_inputEnable = false;
		m_editText = new EditText( this );
		m_editText.setOnEditorActionListener( this );
		addContentView( m_editText, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		m_editText.setVisibility( View.INVISIBLE );

		// msg.what carries the input type; 0 hides the input field
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ( m_editText != null )
				{
					m_editText.setVisibility( View.VISIBLE );
					// The field is made visible first because an invisible view cannot take focus;
					// if focus is refused, neither branch runs and the field stays visible.
					if ( m_editText.requestFocus() )
					{
						if ( 0 == msg.what )
						{
							m_inputEnable = false;
							m_editText.setVisibility( View.INVISIBLE );
							m_InputMgr.hideSoftInputFromWindow( m_editText.getWindowToken(), 0 );
							OnInputMgrShow( false );
						}
						else
						{
							m_inputEnable = true;
							m_editText.setInputType( msg.what );
							m_editText.setText( (String)msg.obj );
							m_editText.setSelection( msg.arg1, msg.arg2 );
							m_InputMgr.showSoftInput( m_editText, 0 );
							OnInputMgrShow( true );
						}
					}
				}
			}
		};
	}
	
	@Override 
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bRet = false;
		if ( !m_inputEnable )
		{
			bRet = super.dispatchKeyEvent( event );
		}
		else
		{
	        onUserInteraction();
	        // Let the window handle the key first; if it doesn't, dispatch it to this activity.
			
	        Window win = getWindow();
	
	        if (win.superDispatchKeyEvent(event)) {
	            bRet = true;
	        }
	        else {
	        	View decor = win.getDecorView();
	        	bRet = event.dispatch(this, decor != null
	        			? decor.getKeyDispatcherState() : null, this);
	        }
		}
        return bRet;
    }
	
	private int		m_preHeight = 0;
	
	public void enableInput( boolean flag, String text, int start, int end, boolean mulLine, boolean password )
	{
		if ( m_editText != null )
		{
			// iFlag stays 0 to ask for hiding; any enabled request includes TYPE_CLASS_TEXT (1),
			// so it is never 0, e.g. multi-line gives 0x20001.
			int iFlag = 0;
			if ( flag )
			{
				iFlag = InputType.TYPE_CLASS_TEXT;
				if ( mulLine )
				{
					iFlag |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
				}
				if ( password )
				{
					iFlag |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
				}
			}
			// start and end become the selection in the handler, where setSelection throws if they
			// lie outside text.
			Message msg = m_handler.obtainMessage( iFlag, text );
			msg.arg1 = start;
			msg.arg2 = end;
			m_handler.sendMessage( msg );
		}
	}
	public void exit()
	{
		finish();
		android.os.Process.killProcess( android.os.Process.myPid() );
	}
	
	public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
	{
		String str = v.getText().toString();
		if ( 0 == str.compareTo( "" ) )
		{
			str = "\n";
		}
		else
		{
			if ( '\n' != str.charAt( str.length()-1 ) )
			{
				str += '\n';
	        }
		}
		// The text always ends with a newline and gets a trailing 0 for native code, e.g. "abc"
		// becomes a, b, c, newline, 0; an empty field sends newline, 0.
		char[] chars = new char[str.length()+1];
		str.getChars( 0, str.length(), chars, 0 );
		chars[str.length()] = 0;

		OnInputText( chars );

		// Only the Done action closes input; the field is not cleared, so other actions resend its
		// full text.
		if ( EditorInfo.IME_ACTION_DONE == actionId )
		{
			FinishInput();
		}
		return false;
	}
	
	public void FinishInput()
	{
		// Focus goes back to the game surface before the field is hidden, unlike in the handler's
		// hide branch.
		m_mainView.requestFocus();
		m_inputEnable = false;
		m_editText.setVisibility( View.INVISIBLE );
		m_InputMgr.hideSoftInputFromWindow( m_editText.getWindowToken(), 0 );
		OnInputMgrShow( false );
	}
	
	private boolean			m_inputEnable;
	
	private Handler 			m_handler;

	private InputMethodManager 	m_InputMgr;

	private EditText 			m_editText;

	private SurfaceView 		m_mainView;
}
