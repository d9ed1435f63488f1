/*
 * Drives the player control bar. It handles play/pause, previous and next, a seek bar with a time
 * label, and favorite, sound-settings, download and share actions for the current track. It reads
 * the queue from the static PlayQueue.items, and the index and playback from the host
 * BaseActivity's playService, which may be null. Progress display is a self-rescheduling loop:
 * message 1 calls updateProgress, which clears pending 1 messages, updates the label and bar, and
 * posts another 1 after 300 ms. onAttach must run first, because the click and display methods go
 * through the stored activity. onStart and onStop tell the host when the controller starts and
 * stops.
 */
package app.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.DownloadTask;
import app.FavoriteStore;
import app.FileHelper;

import app.util.DownloadManager;
import app.util.NetworkChecker;
import app.util.PlayQueue;
import app.util.TimeFormatter;

import gechenghuayin.tingyue3.BaseActivity;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.Tishiactivity;
import gechenghuayin.tingyue3.circle.ScrollingTextView;

import java.io.File;

public class PlayerControlFragment extends Fragment implements View.OnClickListener {

	public boolean paused;
	// Message 1 refreshes the play time and progress bar
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateProgress();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public static PlayerControlFragment newInstance() {
		return new PlayerControlFragment();
	}

	public ImageView prevButton;
	public ImageView playButton;
	public ImageView nextButton;
	public TextView timeText;
	public ScrollingTextView titleText;

	public LinearLayout favoriteLayout;
	public LinearLayout soundLayout;
	public LinearLayout downloadLayout;
	public LinearLayout shareLayout;
	public LinearLayout controlLayout;
	public ProgressDialog progressDialog;

	/**
	 * The host, set in onAttach, and used by every listener and display method here.
	 */
	public BaseActivity activity;

	public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// onProgressChanged is empty, so the player seeks only when the finger lifts, not at each
		// drag step. The bar's max comes from getDuration, so its progress is in the units seekTo
		// takes.
		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			if (activity.playService != null) {
				activity.playService.seekTo(progress);
			}
		}
	};

	public SeekBar progressBar;

	/**
	 * Reads huoququanxian from the PrefStore preferences, defaulting to "0" when the key is
	 * absent. parseInt throws NumberFormatException for a non-numeric value. A result of 0 sends
	 * download and share to Tishiactivity instead.
	 */
	public int getDownloadPermission()
	{
		return Integer.parseInt(activity.getSharedPreferences("PrefStore",
				Context.MODE_PRIVATE).getString("huoququanxian", "0"));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a BaseActivity.
		this.activity = (BaseActivity) getActivity();
	}

	public void cancelProgressUpdate() {
		// Drops any queued refresh, which stops the progress loop until updateProgress is called
		// again.
		handler.removeMessages(1);
	}

	/**
	 * The title comes from the queue entry at the service's currentIndex; it is skipped when the
	 * queue is empty or no service exists.
	 */
	public void updateTitle() {
		if (PlayQueue.items.size() > 0) {
			if(activity.playService!=null)
			titleText.setText(PlayQueue.items.get(activity.playService.currentIndex).getThreefenlei());
		}
	}

	@Override
	public void onClick(View view) {
		// Every view, play/pause included, first needs a network and a non-empty queue; either
		// failure shows a toast and ignores the tap.
		if (!NetworkChecker.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), "网络不给力，检查下网络吧", Toast.LENGTH_SHORT).show();
			return;
		}
		if (PlayQueue.items.isEmpty()) {
			Toast.makeText(activity, "请选择播放音乐铃声哦", Toast.LENGTH_SHORT).show();
			return;
		}

		switch (view.getId()) {
			case R.id.iv_play:
				if (activity.playService != null) {
					if (activity.playService.isPlaying()) {
						activity.playService.pause();
						playButton.setImageResource(android.R.drawable.ic_media_play);
					} else {
						// A non-zero pendingRestart makes this tap restart rather than resume,
						// then resets it to 0, so only the first tap after it is set restarts.
						// Either call's returned position goes to showPlayerAt.
						if (activity.pendingRestart == 0) {
							showPlayerAt(activity.playService.resume());
						} else {
							showPlayerAt(activity.playService.restart());
							activity.pendingRestart = 0;
						}
					}
				}
				break;
			case R.id.iv_pre:
				if (activity.playService != null) {
					activity.playService.previous();
				}
				break;
			case R.id.iv_next:
				if (activity.playService != null) {
					activity.playService.next();
				}
				break;
			case R.id.mshouchangdiv:
				FavoriteStore favoriteDB = new FavoriteStore(getActivity());
				// Inserts only when no stored row matches the track's getThreefenlei, getYinpin
				// and getRenshu values, so repeated taps add no duplicates; the toast shows either
				// way.
				if (!favoriteDB.exists(PlayQueue.items
						.get(activity.playService.currentIndex)
						.getThreefenlei(), PlayQueue.items
						.get(activity.playService.currentIndex).getYinpin(), PlayQueue.items
						.get(activity.playService.currentIndex).getRenshu())) {
					favoriteDB.insert(PlayQueue.items
							.get(activity.playService.currentIndex));
				}
				Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.mlingshengszdiv:
				startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
				break;
			case R.id.mxiazaidiv:
				// With permission 0, the track's yinpin and content values go to Tishiactivity as
				// extras and nothing is downloaded.
				if (this.getDownloadPermission() == 0)
				{

					Intent intent = new Intent(activity,
							Tishiactivity.class);
					intent.putExtra("yinpin", PlayQueue.items
							.get(activity.playService.currentIndex)
							.getYinpin());
					intent.putExtra("content", PlayQueue.items
							.get(activity.playService.currentIndex)
							.getThreefenlei());
					activity.startActivity(intent);
					return;
				}
				DownloadManager manager = new DownloadManager(getContext());
				manager.download(PlayQueue.items
						.get(activity.playService.currentIndex)
						.getYinpin(), PlayQueue.items
						.get(activity.playService.currentIndex).getThreefenlei());
				break;
			case R.id.mfenxiangdiv:
				if (this.getDownloadPermission() == 0)
				{
					Intent intent = new Intent(activity,
							Tishiactivity.class);
					intent.putExtra("yinpin", PlayQueue.items
							.get(activity.playService.currentIndex)
							.getYinpin());
					intent.putExtra("content", PlayQueue.items
							.get(activity.playService.currentIndex)
							.getThreefenlei());
					activity.startActivity(intent);
					return;
				}
				// Share downloads the file first. start shows a non-cancelable horizontal progress
				// dialog, onProgress feeds it, and onComplete dismisses it. onComplete then shares
				// the local copy as audio/mpeg through the FileProvider authority made of the
				// package name plus ".fileprovider". The file name comes from
				// FileHelper.getFileName of the track's getYinpin value, which is also the execute
				// argument.
				new DownloadTask(new DownloadTask.DownloadCallback () {
					@Override
					public void onComplete(String filePath) {
						progressDialog.dismiss();
						File file = new File(FileHelper.getLocalPath(getActivity(),
								PlayQueue.items.get(activity.playService.currentIndex).getYinpin()));
						Uri uriForFile = FileProvider.getUriForFile(getActivity(),
								getActivity().getApplicationContext().getPackageName() + ".fileprovider",
								file);
						Intent shareMusicIntent = new Intent(Intent.ACTION_SEND);
						shareMusicIntent.setType("audio/mpeg");
						shareMusicIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
						getActivity().startActivity(Intent.createChooser(shareMusicIntent, "分享文件"));
					}

					@Override
					public void onProgress(int progress) {
						progressDialog.setProgress(progress);
					}

					@Override
					public void start() {
						progressDialog = new ProgressDialog(getActivity());
						progressDialog.setTitle("下载提示");
						progressDialog.setMessage("正在下载文件...");
						progressDialog.setCancelable(false);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.show();
					}
				}, getActivity(), FileHelper.getFileName(PlayQueue.items.get(activity.playService.currentIndex).getYinpin()))
						.execute(PlayQueue.items.get(activity.playService.currentIndex).getYinpin());

				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, with its handler and fields, when the host is re-created; onAttach
		// then stores the new host.
		this.setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fmsubcontroller, container, false);
		timeText = (TextView) view.findViewById(R.id.subtv_play_time);
		prevButton = (ImageView) view.findViewById(R.id.iv_pre);
		playButton = (ImageView) view.findViewById(R.id.iv_play);
		favoriteLayout = (LinearLayout) view.findViewById(R.id.mshouchangdiv);
		soundLayout = (LinearLayout) view.findViewById(R.id.mlingshengszdiv);
		downloadLayout = (LinearLayout) view.findViewById(R.id.mxiazaidiv);
		shareLayout = (LinearLayout) view.findViewById(R.id.mfenxiangdiv);
		nextButton = (ImageView) view.findViewById(R.id.iv_next);
		titleText = (ScrollingTextView) view.findViewById(R.id.tv_play_title);
		controlLayout = (LinearLayout) view.findViewById(R.id.rl_controller);

		progressBar = (SeekBar) view.findViewById(R.id.play_progress);
		progressBar.setOnSeekBarChangeListener(seekBarListener);
		prevButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		controlLayout.setOnClickListener(this);
		// Fills the title at once, and the seek bar max if a track is already playing, from the
		// current service state.
		refreshPlayState();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	public final void onPlayPositionChanged(int position) {
	}

	/**
	 * Ignores an empty queue or any negative position, so a position of -1 leaves the bar as it
	 * was. Otherwise it shows the control bar and sizes the seek bar to the track duration. It
	 * picks the pause or play icon from whether the service is actually playing.
	 */
	public void showPlayerAt(final int position) {
		if (PlayQueue.items.isEmpty() || position < 0) {
			return;
		}
		controlLayout.setVisibility(View.VISIBLE);
		if (activity.playService != null) {
			progressBar.setMax(activity.playService.getDuration());
		}
		onPlayPositionChanged(position);
		if (activity.playService != null) {
			if (activity.playService.isPlaying()) {
				playButton.setImageResource(android.R.drawable.ic_media_pause);
			} else {
				playButton.setImageResource(android.R.drawable.ic_media_play);
			}
		}
		refreshPlayState();
	}

	/**
	 * Clearing pending 1 messages first keeps at most one refresh queued, even when called while
	 * the loop runs. With position 65000 and duration 180000, the label is
	 * TimeFormatter.format(65000) + "/" + TimeFormatter.format(180000) and the bar's progress is
	 * 65000. With no service, nothing is reposted and the loop ends.
	 */
	public void updateProgress() {
		cancelProgressUpdate();
		int position;
		int duration;
		if (activity.playService != null) {
			duration = activity.playService.getDuration();
			position = activity.playService.getCurrentPosition();
			timeText.setText(TimeFormatter.format(position) + "/" + TimeFormatter.format(duration));
			progressBar.setProgress(position);
			handler.sendEmptyMessageDelayed(1, 300);
		}
	}

	/**
	 * The seek bar max is refreshed only while a track is playing; the title is refreshed in every
	 * case.
	 */
	public void refreshPlayState() {
		if (activity.playService != null) {
			if (activity.playService.isPlaying()) {
				progressBar.setMax(activity.playService.getDuration());
			}
		}
		updateTitle();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onControllerStart runs only when the host's class name contains
		// FirstImplementionsActivity, while onControllerStop runs for any host.
		String hostClassName = getActivity().getClass().getName();
		if (hostClassName.contains("FirstImplementionsActivity")) {
			activity.onControllerStart();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		activity.onControllerStop();
	}
}
