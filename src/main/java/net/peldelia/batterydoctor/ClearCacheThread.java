/*
 * Runs loadApps off the UI thread, then sends 1002 so the handler closes the loading dialog.
 */
package net.peldelia.batterydoctor;

class ClearCacheThread extends Thread{
	final QuickHistoryCleaner cleaner;
	ClearCacheThread(QuickHistoryCleaner cleaner) {
		this.cleaner = cleaner;
	}
	@Override
	public void run(){
		cleaner.loadApps();
		cleaner.handler.sendEmptyMessage(1002);
	}
}
