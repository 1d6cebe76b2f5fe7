/*
 * Native activity base that copies a named shell library into the app's private modules directory,
 * loads it there, and can hand off to the package installer or relaunch the app. The constructor
 * builds the platform library file name that copyShellLib uses for both source and destination.
 * rebootByUpdated always ends by calling exit on the base activity.
 */
package com.jallevio.deltaxadapteractivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jallevio.gamma.GammaNativeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DeltaXAdapterActivity extends GammaNativeActivity {
	
	String m_strShellLibName;
	
	public DeltaXAdapterActivity(String ShellName) {
		super("DeltaxAdapter");
    	// On Android mapLibraryName turns a name such as ShellClient into libShellClient.so.
    	m_strShellLibName = System.mapLibraryName(ShellName);
	}
		
	public String copyShellLib() {
		try {
			ActivityInfo ai = getPackageManager().getActivityInfo(getIntent()
					.getComponent(), PackageManager.GET_META_DATA);

			File fileDes = new File(getFilesDir(), "modules");
			File fileSrc = new File(getFilesDir(), "bin");
			if(!fileDes.exists())
				fileDes.mkdir();
			
			File fileDesLibName = new File(fileDes, m_strShellLibName);
			// A copy under files/bin is preferred; the APK's native library directory is the
			// fallback when bin or the file in it is missing.
			File fileSrcLibName = fileSrc.exists() ? new File(fileSrc, m_strShellLibName): null;
			if (fileSrcLibName == null || !fileSrcLibName.exists()) {
				fileSrcLibName = new File(ai.applicationInfo.nativeLibraryDir,
						m_strShellLibName);
			}
			if (!fileSrcLibName.exists()) {
				throw new Exception("source shell lib not exist!!!");
			}

			try (InputStream inStream = new FileInputStream(fileSrcLibName);
					FileOutputStream outStream = new FileOutputStream(fileDesLibName)) {
				int byteread = 0;
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, byteread);
				}
			}
			
			String strDesLibName = fileDesLibName.getPath();
			System.load(strDesLibName);
			return strDesLibName;
		} catch (Exception e) {
			// Any failure, a missing source included, surfaces as an unchecked exception, so
			// callers get either a path or a throw, never null.
			throw new RuntimeException("Error getting activity info", e);
		}
	}

	public void rebootByUpdated(String filePath) {
		// A path containing .apk is opened with the package-archive type; anything else, null
		// included, relaunches the app's own launch intent.
		if(filePath != null && filePath.indexOf(".apk") >= 0) {
			Intent reboot = new Intent(Intent.ACTION_VIEW); 
			File module = new File(filePath);
			Uri uri = Uri.fromFile(module);   
			reboot.setDataAndType(uri, "application/vnd.android.package-archive");  		
			startActivity(reboot);
		}
		else {
			Intent reboot = getPackageManager().getLaunchIntentForPackage(getPackageName());
			reboot.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reboot);
		}
		
        exit();
	}
}
