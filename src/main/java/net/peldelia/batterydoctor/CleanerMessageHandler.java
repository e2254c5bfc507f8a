package net.peldelia.batterydoctor;

import android.os.Handler;
import android.os.Message;

class CleanerMessageHandler extends Handler {
	final QuickHistoryCleaner cleaner;
	CleanerMessageHandler(QuickHistoryCleaner cleaner) {
		this.cleaner = cleaner;
	}
	@Override
	public void handleMessage(Message msg){
		switch (msg.what) {
			// 1001 appends only the historyMaps entries beyond those already in historyItems.
			case 1001:
				//append the new history items to the list view
				for (int i=cleaner.historyItems.size(); i<cleaner.historyMaps.size(); i++)
					cleaner.historyItems.add(cleaner.historyMaps.get(i));
				cleaner.adapter.notifyDataSetChanged();
				break;
			case 1002:
				//when loading finished, dismiss the dialog and refresh the list view
				try{
					cleaner.loadingDialog.dismiss();			
				}catch(Exception e){}
				cleaner.adapter.notifyDataSetChanged();
				break;
			default:
				break;			
			}	
		super.handleMessage(msg);
	}
};
