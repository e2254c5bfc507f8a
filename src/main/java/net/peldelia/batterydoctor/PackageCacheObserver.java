/*
 * IPackageDataObserver implementation whose onRemoveCompleted ignores both the package name and
 * the success flag.
 */
package net.peldelia.batterydoctor;

import android.content.pm.IPackageDataObserver;

class PackageCacheObserver extends IPackageDataObserver.Stub {
	final QuickHistoryCleaner cleaner;
	PackageCacheObserver(QuickHistoryCleaner cleaner) {
		this.cleaner = cleaner;
	}
	@Override
	public void onRemoveCompleted (String packageName, boolean succeeded) {
	}
}
