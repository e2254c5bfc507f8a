/*
 * Runs a package update in the background. It fetches a JSON descriptor from the given URL and
 * decides whether an update is due, either because of a force flag or because a dotted version
 * comparison finds a newer version. If one is due, it downloads the package file, checks its MD5
 * against the descriptor's hash and hands it to PflxPackageUpdateHelper to extract and move into
 * place. doInBackground drives the whole path, and every HTTP call goes through fetchData, which
 * adds headers from VersionHelper. After a successful swap the VersionHelper cache is reset.
 */
package com.belmetix.mobile.webview.utilities;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belmetix.mobile.webview.sdk.AdManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateJsTask extends AsyncTask<Object, Integer, Void> {

	/**
	 * Folder names under the app's files directory: the first receives the downloaded package, the
	 * second is passed as the transition directory during the swap.
	 */
	protected static String pflxStorageLocation = "pflx_new";
	protected static String pflxTransitionLocation = "pflx_old";
	/**
	 * Keys read from the update descriptor JSON.
	 */
	protected static final String PACKAGE_UPDATE_URL = "url";
	protected static final String PACKAGE_UPDATE_CHECKSUM = "hash";
	protected static final String PACKAGE_PFLX_SDK_VERSION = "sdkversioncode";
	protected static final String PACKAGE_FORCE_UPDATE_PROP = "forceupdate";
	/**
	 * Character buffer size for the reader in getUpdateResponse.
	 */
	private static final int BUFFERED_READER_SIZE = 256;
	
	/*
	 * Computes the hex-encoded MD5 digest of the given file, or null on failure.
	 */
	private String checksum(File file) {
		try {

			InputStream fis = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];

			int numRead = 0;

			do {
				// read returns -1 only at end of stream, so the loop keeps going through
				// zero-length reads and feeds only the bytes actually read.
				numRead = fis.read(buffer);
				if (numRead > 0) {
					md.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
			fis.close();

			byte[] bytes = md.digest();

			if (bytes != null) {
				String digeststr = "";
				for (int i = 0; i < bytes.length; i++) {
					// Each byte is masked to 0..255 and 0x100 is added, giving three hex digits,
					// and substring(1) drops the leading 1. For example 0x0a becomes 0x10a, then
					// "10a", then "0a", so every byte yields exactly two digits.
					digeststr += Integer.toString(
							(bytes[i] & 0xff) + 0x100, 16).substring(1);
				}

				return digeststr;
			}

		} catch (Exception e) {
			// Any failure, whether an unreadable file or an unavailable MD5 algorithm, yields
			// null, which never equals an expected hash.
			return null;
		}
		return null;
	}

	/**
	 * Returns the raw body stream only for a 200 response, and the caller owns it and must close
	 * it. Any other status shuts down the connection manager and returns null, while network
	 * errors propagate as exceptions.
	 */
	private InputStream fetchData(String url, Context context) throws ClientProtocolException, IOException {
		BasicHttpParams httpParameters = new BasicHttpParams();
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet(url);

		// A null header map means the request goes out with no extra headers.
		Map<String,String> headers = VersionHelper.getInstance(context).getHeaders(context);
		if (headers != null) {
			for ( String header : headers.keySet()) {
				String value = headers.get(header);
				httpGet.addHeader(header, value);
			}
		}
		
		HttpResponse response = client.execute(httpGet);
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			client.getConnectionManager().shutdown();
			return null;
		}

		HttpEntity entity = response.getEntity();
		return entity.getContent();
	}
	
	/**
	 * True only when retrievedVersion is strictly newer. Components are compared numerically from
	 * left to right, and a missing component in currentVersion counts as 0. "1.2.10" vs "1.2.9"
	 * gives true because 10 > 9, while "1.2" vs "1.2.1" gives false because only the two retrieved
	 * components are compared and both are equal. A null or empty input gives false.
	 */
	protected boolean compareVersion(String retrievedVersion, String currentVersion ) {
		boolean status = false;
		
		if ((retrievedVersion == null) || ("".equals(retrievedVersion)) ||
				(currentVersion == null) || ("".equals(currentVersion)) ) {
			return status;
		}
		
		String[] currentVersionTokens = currentVersion.split("\\.");
		String[] retVersionTokens = retrievedVersion.split("\\.");
		
		for ( int i=0; i<retVersionTokens.length; i++) {
			int ver = Integer.parseInt(retVersionTokens[i]);
			int curVer = 0;
			if (currentVersionTokens.length > i )
				curVer = Integer.parseInt(currentVersionTokens[i]);
			
			if ( ver > curVer) {
				status = true;
				break;
			}
			if ( ver < curVer)
				break;
		}
		return status;
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		
		// params[0] must be the descriptor URL string and params[1] a Context.
		if (params == null || params.length<2) {
			throw new IllegalArgumentException("Invalid URL parameters");
		}
		
		String url = (String)params[0];
		Context context = (Context)params[1];
		
		String res = getUpdateResponse(url, context);
		
		if (res == null) {
			Log.e("Belmetix SDK", "No response received from server for package update");
		}
		else {
			try {
				JSONObject jb = new JSONObject(res);
				boolean forceUpdate = false;
				// forceupdate is optional: a missing or non-boolean value leaves it false.
				try {
					forceUpdate = jb.getBoolean(PACKAGE_FORCE_UPDATE_PROP);
				}
				catch (JSONException je) {
				}
				
				String currentVersion = VersionHelper.getInstance(context).getPflxSdkVersionCode(context);
				String pflSdkversion = null;
				boolean updateRequired = forceUpdate;

				// When the update is forced, the version key is never read, so the success log
				// reports null as the new version.
				if (!updateRequired) {
					// getString throws JSONException when a key is missing, which abandons the
					// update at the outer catch.
					pflSdkversion = jb.getString(PACKAGE_PFLX_SDK_VERSION);

					if (compareVersion(pflSdkversion, currentVersion) ) 
						updateRequired = true;
				}
					
				if (updateRequired ) {
						String checksum = jb.getString(PACKAGE_UPDATE_CHECKSUM);
						
						if ( (checksum == null) || (checksum.length()==0) ) {
							Log.e("Belmetix SDK", "Invalid expected Md5 Checksum");
						}
						else {
							String updateUrl = jb.getString(PACKAGE_UPDATE_URL);
							
							if ( (updateUrl == null) || (updateUrl.length() == 0) ) {
								Log.e("Belmetix SDK", "Invalid Update Url");
							}
							
							// The download URL is built by plain concatenation of this host string
							// and the relative updateUrl.
							String appServerUrl = AdManager.getAdManagerInstance((Application) context.getApplicationContext()).getJsUpdateHostString();
							
							if ( (appServerUrl == null) || (appServerUrl.length() == 0) ) {
								Log.e("Belmetix SDK", "Invalid ad hosting url");
							}
							
							boolean gotPackage = getUpdatedPackage(appServerUrl + updateUrl, checksum, context);
						
							if (!gotPackage) {
								Log.e("Belmetix SDK", "Download of updated package failed");
							}
							else {
								// Runs only after a verified download. It passes the new download
								// folder, the current package folder and the transition folder to
								// the helper.
								File updatedPackageDir = getUpdatedPackageDir(context);
								File originalBelmetixPackageDir = PflxPackageUpdateHelper.getInstance(context).getBelmetixPackageDir(context);
								File transitionPackageDir = new File(context.getFilesDir(), pflxTransitionLocation);
								PflxPackageUpdateHelper.getInstance(context).extractAndMovePflxPackage(context, updatedPackageDir, originalBelmetixPackageDir, transitionPackageDir);
								Log.i("Belmetix SDK", "Belmetix package is updated from " + currentVersion + " to " + pflSdkversion);
								// Clears cached version data so later reads reflect the newly
								// installed package.
								VersionHelper.getInstance(context).resetCache();
							}
						}
						
					}
			} 
			catch (JSONException je) {
				// All required keys are read before any download, so a missing key ends the task
				// with the installed package untouched.
				Log.e("Belmetix SDK", "Failed to retrieve value from JSON: " + je.getMessage(), je);
			} 
		}
		return null;
	}
	
	/**
	 * Reads the whole body as UTF-8. readLine strips line breaks, so lines are joined with nothing
	 * between them. Returns null on a non-200 status or any I/O error.
	 */
	protected String getUpdateResponse(String url, Context context) {
		String responseString = null;
		InputStream entityStream = null;
		
		try {
			entityStream = fetchData(url, context);
			if (entityStream == null) {
				Log.e("Belmetix SDK", "Couldn't open stream to the destination path");
			}
			else {
				StringBuilder responseBuilder = new StringBuilder();
				BufferedReader reader = null;
				String line; 
				try {
					reader = new BufferedReader(new InputStreamReader(entityStream, "UTF-8"), BUFFERED_READER_SIZE);
					while ((line = reader.readLine()) != null) {
						responseBuilder.append(line);
					}
				}
				finally {
					entityStream.close();
				}
				
				responseString = responseBuilder.toString();
			}
		}
		catch (ClientProtocolException e) {
			Log.e("Belmetix SDK", "Error in fetching update package " + e.getMessage());
		}
		catch (IOException e) { 
			Log.e("Belmetix SDK", "Error in fetching update package " + e.getMessage());
		}
		
		finally {
			if (entityStream != null) {
				try {
					entityStream.close();
				}
				catch (IOException ie) {
					//NOOP
				}
			}
		}
		
		return responseString;
	}
	
	/**
	 * Returns true only when the file was fully written and its MD5 matches the expected hash,
	 * with case ignored.
	 */
	protected boolean getUpdatedPackage(String url, String checksum, Context context) {
		InputStream input = null;
		OutputStream output = null;
		File resFile = null;
		boolean gotResource = false;
		boolean verified = false;

		try {
			input = fetchData(url,context);
			if (input == null) {
				Log.e("Belmetix SDK", "Couldn't open stream to the destination path");
			}
			else {
				PflxPackageUpdateHelper pflxHelper = PflxPackageUpdateHelper.getInstance(context);
				File updatedPackageDir = getUpdatedPackageDir(context);
				// Wipes and recreates the download folder so only the newest package can ever sit
				// there.
				PflxPackageUpdateHelper.deleteDir(updatedPackageDir);
				updatedPackageDir.mkdir();
				
				resFile = new File(updatedPackageDir, pflxHelper.getBelmetixPackageName());
				
				if ( resFile != null && resFile.exists() ) {
					resFile.delete();
				}
				output = new FileOutputStream(resFile);
				
				gotResource = true;
				byte[] buffer = new byte[1024];
				int bufferLength = 0; 

				// Copies until read reports end of stream (-1) or returns 0.
				while ( (bufferLength = input.read(buffer)) > 0 ) {
					output.write(buffer, 0, bufferLength);
				}
				
				// checksum returns null on failure, and equalsIgnoreCase(null) is false, so an
				// unreadable file counts as unverified.
				verified = checksum.equalsIgnoreCase(checksum(resFile));
		
			}
		}
		catch (ClientProtocolException e) {
			Log.e("Belmetix SDK", "Error in fetching update package " + e.getMessage());
		}
		catch (IOException e) { 
			Log.e("Belmetix SDK", "Error in fetching update package " + e.getMessage());
		}
		
		finally {
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException e) {
					//NOOP
				}
			}
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
					//NOOP
				}
			}
			
			// An unverified or partially written file is deleted, so a failed attempt leaves no
			// package file in the download folder.
			if (resFile != null && resFile.exists() && !verified) {
				resFile.delete();
				gotResource = false;
			}
		}
		
		return gotResource && verified;
	}
	
	protected File getUpdatedPackageDir(Context context) {
		return new File(context.getFilesDir(), pflxStorageLocation);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.d("Belmetix SDK", "Updated " + values[0] + " %");
	}
	
}
