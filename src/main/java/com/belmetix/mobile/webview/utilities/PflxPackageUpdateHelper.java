/*
 * Installs a web package zip into the app's files dir and keeps it current.
 * initializePflxPackageLocation looks for the zip in assets, then inside belmetix_sdk.jar from
 * assets, then inside the app's own APK. It unpacks the zip and, unless the existing dir is kept,
 * swaps the result into the package dir by directory renames through a transition dir.
 * extractAndMovePflxPackage runs the same unpack-and-swap for a dir the caller supplies. One
 * shared instance holds the dir and file names, and every path is built from them at call time.
 */
package com.belmetix.mobile.webview.utilities;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belmetix.mobile.webview.sdk.AdManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class PflxPackageUpdateHelper {
	
	/**
	 * Default subdir of the files dir that holds the unpacked package; the temp name below is the
	 * staging subdir filled before a swap.
	 */
	protected static final String DefaultBelmetixPackageDirName = "pflx";
	/**
	 * Default zip name, looked up as an asset, as an entry at the root of a jar or APK, and as the
	 * file written into the target dir.
	 */
	protected static final String DefaultBelmetixPackageName = "js-client-android.zip";
	protected static final String DefaultBelmetixTempPackageDirName = "pflx_tmp";
	
	/**
	 * Base name of the version file; validation appends .xml when it looks the file up.
	 */
	private static final String BelmetixSdkVersionBasename = "pflx_version";

	/**
	 * Shared instance returned by createInstance and getInstance; it is built on the first call
	 * and never replaced.
	 */
	private static PflxPackageUpdateHelper instance = null;

	private String belmetixPackageDirName = DefaultBelmetixPackageDirName;
	private String belmetixPackageName = DefaultBelmetixPackageName;
	private String belmetixTempPackageDirName = DefaultBelmetixTempPackageDirName;

	/**
	 * The context is not kept; every method takes its own.
	 */
	private PflxPackageUpdateHelper(Context context) {
		
	}

	/**
	 * Closes whichever of the given streams are non-null; a close failure is logged, not thrown.
	 */
	private void closeStreams(InputStream in, FileOutputStream out, FileWriter fw) {
		try {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			if (fw != null)
				fw.close();
		} catch (IOException e) {
			Log.e("Belmetix SDK", "Not able to extract html package", e);
		}
	}

	/**
	 * ApplicationInfo.sourceDir is the path of the installed APK, which is a zip archive, so it
	 * can be scanned like a jar. Returns false when the package info lookup fails.
	 */
	private boolean copyPflxPackageFromApplicationPackage(Context context, File destinationDir) {
		boolean result = false;
		String sourceDir = null;
		try {
			sourceDir = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Belmetix SDK", "Not able to extract html package", e);
		}

		if (sourceDir != null) {
			result = copyPflxPackageFromJar(context, sourceDir, destinationDir);
		}

		return result;
	}

	/**
	 * Copies belmetix_sdk.jar from assets into destinationDir, then pulls the package zip out of
	 * that copy into the same dir; the jar copy is left there. Returns false when the asset is
	 * missing.
	 */
	private boolean copyPflxPackageFromAssets(Context context, File destinationDir) {
		boolean result = false;

		byte[] buf = new byte[1024];
		int len;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open("belmetix_sdk.jar");
			File outFile = new File(destinationDir, "belmetix_sdk.jar");
			out = new FileOutputStream(outFile);
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			result = true;
		} catch (IOException e) {
			result = false;
			Log.e("Belmetix SDK", "Not able to extract html package. belmetix_sdk.jar is not present in assets folder");
		} finally {
			closeStreams(in, out, null);
		}

		// The jar is read back from its copy on disk because JarFile opens a file, not an asset
		// stream.
		if (result) {
			result = copyPflxPackageFromJar(context, new File(destinationDir, "belmetix_sdk.jar").getAbsolutePath(),
					destinationDir);
		}

		return result;
	}

	/**
	 * Copies the one entry whose name equals the package name exactly, so the zip must sit at the
	 * archive root; an entry inside a folder is not matched.
	 */
	private boolean copyPflxPackageFromJar(Context context, String sourceDir, File destinationDir) {
		boolean result = false;
		JarFile jar = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			jar = new JarFile(new File(sourceDir));
			Enumeration<JarEntry> entries = jar.entries();

			byte[] buf = new byte[1024];
			int len;

			while (true) {
				if (!entries.hasMoreElements())
					break;

				JarEntry entry = entries.nextElement();

				if (entry.getName().equals(getBelmetixPackageName())) {
					in = jar.getInputStream(entry);
					File outFile = new File(destinationDir, getBelmetixPackageName());
					out = new FileOutputStream(outFile);
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				}
			}
			// Reading the jar succeeded, whether or not the package entry was present
			result = true;

		} catch (IOException e) {
			result = false;
			Log.e("Belmetix SDK", "Not able to extract html package", e);
		} finally {
			closeStreams(in, out, null);
			try {
				if (jar != null)
					jar.close();
			} catch (IOException e) {
				Log.e("Belmetix SDK", "Not able to extract html package", e);
			}
		}

		return result;
	}

	/**
	 * Unlike the jar and APK sources, this writes the zip straight into the package dir, not the
	 * temp dir.
	 */
	private boolean copyPflxPackageZipFromAssets(Context context) {

		boolean result = false;
		File outDir = new File(context.getFilesDir(), getBelmetixPackageDirName());

		byte[] buf = new byte[1024];
		int len;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			try {

				in = context.getAssets().open(getBelmetixPackageName());
				// The asset is opened before the old dir is deleted, so when the asset is missing
				// the open throws first and the existing package is left untouched.
				deletePflxDir(context);
				outDir.mkdir();
				File outFile = new File(outDir, getBelmetixPackageName());
				out = new FileOutputStream(outFile);
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				result = true;
			} catch (IOException e) {
				result = false;
				Log.e("Belmetix SDK", "Not able to get " + getBelmetixPackageName() + " from assets folder");
			}
		} finally {
			closeStreams(in, out, null);
		}

		return result;
	}

	/**
	 * Only the first call builds the instance; contexts passed later are ignored.
	 */
	public static PflxPackageUpdateHelper createInstance(Context context) {
		if (instance == null) {
			instance = new PflxPackageUpdateHelper(context);
		}
		return instance;
	}
	
	/**
	 * Deletes depth first, since File.delete fails on a non-empty directory. Returns false for
	 * null or a missing path, and stops at the first child it cannot delete, leaving the rest in
	 * place.
	 */
	protected static boolean deleteDir(File dir) {
		boolean result = false;
		if (dir != null && dir.exists()) {
		    if (dir.isDirectory()) {
		        String[] children = dir.list();
		        for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
		            if (!success) {
		                return false;
		            }
		        }
		    }
		    result = dir.delete();
		}
	    return result;
	}
	
	private void deletePflxDir(Context context) {
		File outDir = new File(context.getFilesDir(), getBelmetixPackageDirName());
		deleteDir(outDir);
	}

	/**
	 * Does nothing when outDir holds no package zip. Each entry is written relative to outDir, and
	 * .html entries are rewritten rather than copied byte for byte. Returns false when an entry
	 * could not be extracted, so the partly extracted dir is not used.
	 */
	private boolean extractPflxPackage(Context context, File outDir) {

		File zipFile = new File(outDir, getBelmetixPackageName());

		byte[] buf = new byte[1024];
		int len;
		InputStream in = null;
		FileOutputStream out = null;
		FileWriter fw = null;
		ZipFile zf = null;
		try {
			// No zip means nothing to extract, which counts as success; after a full extraction
			// the zip itself stays in outDir.
			if (!zipFile.exists()) {
				return true;
			}
			zf = new ZipFile(zipFile);
			Enumeration entries = zf.entries();
			// Links point at the final package dir, not outDir, because a temp dir is later
			// renamed to that location.
			String basePath = "file://" + getBelmetixPackageDir(context) + File.separator;
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();

				File file = new File(outDir, entry.getName());
				if (!isWithinDir(outDir, file)) {
					Log.e("Belmetix SDK", "Skipping package entry outside of target directory: " + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdir();
					continue;
				}
				in = zf.getInputStream(entry);
				out = new FileOutputStream(file);

				if (entry.getName().endsWith(".html")) {
					String initialDash = PackageHelper.convertStreamToString(in);

					initialDash = initialDash.replaceAll("file:///android_asset", basePath);

					fw = new FileWriter(file);
					fw.write(initialDash);
					fw.flush();
					fw.close();
				} else {
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				}
				out.close();
				in.close();
			}
			Log.d("Belmetix SDK", "Extracting belmetix package is successful");
			// Reached only after every entry was written, so cached version data is dropped only
			// for a complete extraction.
			VersionHelper.getInstance(context).resetCache();
		} catch (ZipException e) {
			Log.e("Belmetix SDK", "Not able to extract html package", e);
			return false;
		} catch (IOException e) {
			Log.e("Belmetix SDK", "Not able to extract html package", e);
			return false;
		} finally {
			closeStreams(in, out, fw);
			try {
				if (zf != null)
					zf.close();
			} catch (IOException e) {
				Log.e("Belmetix SDK", "Not able to extract html package", e);
			}
		}
		return true;
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links. The separator suffix stops a
	 * sibling from matching: with dir /f/pflx, entry ../x resolves to /f/x and is rejected, and
	 * ../pflx2/a resolves to /f/pflx2/a, which lacks the prefix /f/pflx/.
	 */
	private static boolean isWithinDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
	}

	/**
	 * Returns the same shared instance as createInstance.
	 */
	public static PflxPackageUpdateHelper getInstance(Context context) {
		if (instance == null) {
			instance = createInstance(context);
		}
		if (instance == null)
			throw new IllegalStateException();
		return instance;
	}
	
	/**
	 * The current dir moves aside to transitionDir, sourceDir takes its name, then the old copy is
	 * deleted. The in-progress flag on AdManager is raised for the whole swap and cleared in
	 * finally, even on failure.
	 */
	private void movePflxPackage(Context context, File sourceDir, File destinationDir, File transitionDir) {
		boolean success = false;
		boolean dirOverwrite = false;
		try {
			AdManager.getAdManagerInstance((Application) context.getApplicationContext()).setPackageUpdateInProgress(true);
			// Delete possible previous transition dir
			deleteDir(transitionDir);
			
			// Move current to transition
			destinationDir.renameTo(transitionDir);
			dirOverwrite = true;
				
			// Move package to destination
			sourceDir.renameTo(destinationDir);
			success = true;
		
			// Remove transition dir
			deleteDir(transitionDir);
		} catch (Exception e) {
			Log.e("Belmetix SDK", "Error during copying of files", e);
			// File.renameTo signals failure by returning false rather than throwing, so this
			// rollback runs only when something else throws after the first rename.
			if (!success && dirOverwrite) {
				// Move transition back to current
				transitionDir.renameTo(destinationDir);
			}
		} finally {
			AdManager.getAdManagerInstance((Application) context.getApplicationContext()).setPackageUpdateInProgress(false);
		}
	}
	
	/**
	 * Returns false, so the candidate replaces the current dir, when the candidate has a version
	 * file and the current dir has none, or when UpdateJsTask.compareVersion returns true for the
	 * candidate and current PFLEX_SDK_VERSION_CODE values. A missing candidate dir, a missing
	 * candidate version file or a file that cannot be opened leaves the result true.
	 */
	private boolean validateCurrentVersion(Context context, File currentHtmlDir, File candidateHtmlDir) {
		boolean result = true;
		if (candidateHtmlDir.exists()) {
			try {
				File candidateVersionFile = new File(candidateHtmlDir, BelmetixSdkVersionBasename + ".xml");
				File currentVersionFile = new File(currentHtmlDir, BelmetixSdkVersionBasename + ".xml");
				if (candidateVersionFile.exists()) {
					if (!currentVersionFile.exists()) {
						result = false;
					} else {
						Properties candidateProperties = new Properties();
						Properties currentProperties = new Properties();
						PackageHelper
							.getInstance(context)
							.parseBelmetixStrings(new FileInputStream(candidateVersionFile), candidateProperties);
						PackageHelper
							.getInstance(context)
							.parseBelmetixStrings(new FileInputStream(currentVersionFile), currentProperties);
						
						String candidateVersion = candidateProperties.getProperty("PFLEX_SDK_VERSION_CODE");
						String currentVersion = currentProperties.getProperty("PFLEX_SDK_VERSION_CODE");
						UpdateJsTask updateJsTask = new UpdateJsTask();
						if (updateJsTask.compareVersion(candidateVersion, currentVersion)) {
							result = false;
						}
					}
				}
			} catch (FileNotFoundException e) {
				Log.e("Belmetix SDK", "Not able to compare version", e);
			}
		}
		return result;
	}
	
	/**
	 * Requires an html subdir in currentDir; the version files are then looked up directly in
	 * currentDir and candidateDir, not in their html subdirs.
	 */
	private boolean validatePflxDir(Context context, File currentDir, File candidateDir) {
		boolean result = false;
		
		File currentHtmlDir = new File(currentDir, "html");
		
		if (!currentHtmlDir.exists() || !currentHtmlDir.isDirectory()) {
			result = false;
		} else {
			result = validateCurrentVersion(context, currentDir, candidateDir); 
		}
		
		return result;
	}
	
	/**
	 * The move runs only when extraction returned true.
	 */
	public void extractAndMovePflxPackage(Context context, File sourceDir, File destinationDir, File transitionDir) {
		if (extractPflxPackage(context, sourceDir))
			movePflxPackage(context, sourceDir, destinationDir, transitionDir);
	}
		
	public String getBasePath(Context context) {
		String basePath = null;
		InputStream in = null;
		
		try {
			in = context.getAssets().open(getBelmetixPackageName());
			basePath = "file:///android_asset/";
		} catch (IOException e) {	
			basePath = null;
		} finally {
			closeStreams(in, null, null);
		}
		
		if (basePath == null) {
			basePath = "file://" + getBelmetixPackageDir(context) + File.separator;
		}
		
		return basePath;
	}
	
	public File getBelmetixPackageDir(Context context) {
		return new File(context.getFilesDir(), getBelmetixPackageDirName());
	}

	public String getBelmetixPackageDirName() {
		return belmetixPackageDirName;
	}
	
	public String getBelmetixPackageName() {
		return belmetixPackageName;
	}
	
	public String getBelmetixTempPackageDirName() {
		return belmetixTempPackageDirName;
	}

	/**
	 * Sources are tried in order: a zip in assets, extracted straight into the package dir; then
	 * belmetix_sdk.jar from assets; then the app's own APK, both into the temp dir.
	 */
	public void initializePflxPackageLocation(Context context) {
		File destinationDir = new File(context.getFilesDir(), getBelmetixPackageDirName());
		File tempOutDir = new File(context.getFilesDir(), getBelmetixTempPackageDirName());	
	
		// mkdir makes one level, which is enough because the files dir returned by getFilesDir
		// already exists.
		if (!tempOutDir.exists()) {
			tempOutDir.mkdir();
		}
		
		// When the zip comes from assets it is unpacked right in the package dir, and the jar and
		// APK sources are skipped.
		boolean extracted = copyPflxPackageZipFromAssets(context);
		if (extracted) {
			extractPflxPackage(context, destinationDir);
		}

		if (!extracted) {
			extracted = copyPflxPackageFromAssets(context, tempOutDir);
		}

		if (!extracted) {
			extracted = copyPflxPackageFromApplicationPackage(context, tempOutDir);
		}

		// Starts true so that a run with no source found is not treated as a partial extraction.
		boolean extractedWhole = true;
		if (extracted) {
			extractedWhole = extractPflxPackage(context, tempOutDir);
		}
		
    	// The existing dir is kept when the temp dir was only partly extracted, or when it has an
    	// html subdir and validation passes. Otherwise the temp dir replaces it.
    	if (destinationDir.exists() && (!extractedWhole || validatePflxDir(context, destinationDir, tempOutDir))) {
	    	deleteDir(tempOutDir);
    		Log.d("Belmetix SDK", "Belmetix package is already extracted");
    	} else {
    		// If destinationDir does not exist yet, the first rename in the swap just returns
    		// false and the temp dir still takes its name. The transition location comes from
    		// UpdateJsTask.
    		movePflxPackage(context, tempOutDir, destinationDir, new File(context.getFilesDir(), UpdateJsTask.pflxTransitionLocation));
    		VersionHelper.getInstance(context).resetCache();
    	}
	}

	/**
	 * Names are read on each call, so a change applies to later operations and does not move files
	 * already written.
	 */
	public void setBelmetixPackageDirName(String belmetixPackageDirName) {
		this.belmetixPackageDirName = belmetixPackageDirName;
	}
	
	public void setBelmetixPackageName(String belmetixPackageName) {
		this.belmetixPackageName = belmetixPackageName;
	}

	public void setBelmetixTempPackageDirName(String belmetixTempPackageDirName) {
		this.belmetixTempPackageDirName = belmetixTempPackageDirName;
	}
}
