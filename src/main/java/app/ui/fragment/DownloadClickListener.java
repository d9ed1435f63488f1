/*
 * A per-row click listener: each tap starts a new DownloadThread carrying the adapter and row
 * position this listener was built with.
 */
package app.ui.fragment;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {

	final RecommendAdapter adapter;
	final int position;

	DownloadClickListener(RecommendAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Thread downloadThread = new DownloadThread(this);
		downloadThread.start();
	}
}
