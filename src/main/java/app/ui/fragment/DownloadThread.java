/*
 * Off the main thread, replaces PlayQueue with the adapter's items and, when the host activity's
 * play service is non-null, plays the tapped position and stores it as currentIndex.
 */
package app.ui.fragment;

import app.util.PlayQueue;

class DownloadThread extends Thread {

	private final DownloadClickListener clickListener;

	DownloadThread(DownloadClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		PlayQueue.setQueue(clickListener.adapter.items);

		if (clickListener.adapter.activity.playService != null) {
			clickListener.adapter.activity.playService.play(clickListener.position);
			clickListener.adapter.activity.playService.currentIndex = clickListener.position;
		}
	}
}
