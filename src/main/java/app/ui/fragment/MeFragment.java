/*
 * Builds the "me" settings screen. It binds every row and switch from the fragent_me layout, sends
 * all taps through one onClick switched on view id, and connects a SearchBarHelper to the title
 * bar. Two switches, eye shield and no-Wi-Fi play, take their shown state from SharedPreferences
 * on creation and write the flipped state back on each tap. The eye-shield switch also sets the
 * ApplicationController flag and asks the host FirstImplementionsActivity to apply it. The other
 * rows open activities, system sound settings, this app's store page or a share chooser. onAttach
 * must have stored the host before any eye-shield tap.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.SearchBarHelper;

import gechenghuayin.tingyue3.ApplicationController;
import gechenghuayin.tingyue3.BendStoreActivity;
import gechenghuayin.tingyue3.DownloadlistActivity;
import gechenghuayin.tingyue3.ErtouYinshiActivity;
import gechenghuayin.tingyue3.FirstImplementionsActivity;
import gechenghuayin.tingyue3.HGHUXieyiActivity;
import gechenghuayin.tingyue3.MainActivity;
import gechenghuayin.tingyue3.R;
import gechenghuayin.tingyue3.VSYinshiActivity;
import gechenghuayin.tingyue3.likeactivity;

import java.util.List;

public class MeFragment extends Fragment implements View.OnClickListener{

	public ImageView eyeShieldSwitch;

	public RelativeLayout evaluateRow;

	public ImageView noWifiSwitch;

	public RelativeLayout feedbackRow;

	public RelativeLayout downloadRow;

	public RelativeLayout soundRow;

	public RelativeLayout privacyPolicyRow;
	
	public RelativeLayout  protocolRow;

	public RelativeLayout privacyRow ;

	public RelativeLayout recommendRow;
	public RelativeLayout likeRow;
	public RelativeLayout favoriteRow;

	public FirstImplementionsActivity activity;
	public SearchBarHelper searchHelper;
	public ImageView searchBar;
	public EditText searchInput;
	public TextView titleText;
	public View rootView;

	// True if some installed app can open market:// links
	public static boolean isMarketAvailable(Context ctx) {
		Intent intent = new Intent();
		intent.setData(Uri.parse("market://details?id=android.browser"));
		List<ResolveInfo> appList = ctx.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// An empty result means no app handles market links, and the evaluate row then ignores
		// taps.
		return appList.size() != 0;
	}
	
	/**
	 * Every lookup goes through rootView, so this must run after inflation; onCreateView calls it
	 * right after inflating.
	 */
	public void initViews(){
		eyeShieldSwitch = (ImageView) rootView.findViewById(R.id.iv_eyeshield_switch);

		evaluateRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_evaluate);

		noWifiSwitch = (ImageView) rootView.findViewById(R.id.switch_no_wifi_play);
		feedbackRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_feedback);
		downloadRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_yjxiazai);
		soundRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_lingshengshez);
		privacyPolicyRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_yinszhengc);
		protocolRow = (RelativeLayout)rootView.findViewById(R.id.rl_me_protocol);
		privacyRow = (RelativeLayout)rootView.findViewById(R.id.rl_me_yinsi);
		recommendRow = (RelativeLayout) rootView.findViewById(R.id.rl_me_tuijian);

		likeRow = (RelativeLayout) rootView.findViewById(R.id.ll_me_like);
		favoriteRow=(RelativeLayout)rootView.findViewById(R.id.rl_me_shouchang);
		searchBar =(ImageView)rootView.findViewById(R.id.search_bar);
		searchInput = (EditText)rootView.findViewById(R.id.edit_search);
		titleText =(TextView)rootView.findViewById(R.id.mtitle);
		// The helper serves as both the icon's click listener and the input's editor-action
		// listener, and onStart refreshes it.
		searchHelper = new SearchBarHelper(getActivity(), searchBar, searchInput, titleText, "我的");
		searchBar.setOnClickListener(searchHelper);
		searchInput.setOnEditorActionListener(searchHelper);
		
		// All rows and switches share this fragment as their listener, and onClick tells them
		// apart by view id.
		eyeShieldSwitch.setOnClickListener(this);
		evaluateRow.setOnClickListener(this);
		noWifiSwitch.setOnClickListener(this);

		feedbackRow.setOnClickListener(this);
		privacyPolicyRow.setOnClickListener(this);
		
		downloadRow.setOnClickListener(this);
		soundRow.setOnClickListener(this);
        protocolRow.setOnClickListener(this);
		privacyRow.setOnClickListener(this);

		recommendRow.setOnClickListener(this);
		likeRow.setOnClickListener(this);
		favoriteRow.setOnClickListener(this);
		// A selected switch means on; a key that was never written defaults to false and shows the
		// switch off.
		noWifiSwitch.setSelected(ApplicationController.getPreferences().getBoolean("sp_key_no_wifi_play_video_switch", false));
		eyeShieldSwitch.setSelected(ApplicationController.getPreferences().getBoolean("sp_key_eye_shield_switch", false));
	}
	
	/**
	 * Below API 23 the check returns true at once. From M on, both read and write storage must be
	 * granted. If either is missing, it requests both with request code 1 and returns false, so
	 * the caller skips its action on this tap.
	 */
	public boolean hasStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permission = ContextCompat.checkSelfPermission(getActivity(),
					android.Manifest.permission.READ_EXTERNAL_STORAGE);
			int permission2 = ContextCompat.checkSelfPermission(getActivity(),
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED
					|| permission2 != PackageManager.PERMISSION_GRANTED) {
				Log.v("juno", "Permission is revoked");
				ActivityCompat.requestPermissions(getActivity(), new String[] {
						android.Manifest.permission.READ_EXTERNAL_STORAGE,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				return false;
			} else {
				Log.v("juno", "Permission is granted");
				return true;
			}
		} else {
			Log.v("juno", "Permission is granted");
			return true;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a FirstImplementionsActivity.
		this.activity = (FirstImplementionsActivity) getActivity();
	}


	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.iv_eyeshield_switch:
			// Each tap inverts the switch. The new value is written with commit, which is
			// synchronous, and copied into eyeShieldEnabled before applyEyeShield runs, so that
			// call sees the new state.
			if (eyeShieldSwitch.isSelected()) {
				eyeShieldSwitch.setSelected(false);
				ApplicationController.getPreferences().edit().putBoolean("sp_key_eye_shield_switch", false).commit();
				ApplicationController.getInstance().eyeShieldEnabled = false;
			} else {
				eyeShieldSwitch.setSelected(true);
				ApplicationController.getPreferences().edit().putBoolean("sp_key_eye_shield_switch", true).commit();
				ApplicationController.getInstance().eyeShieldEnabled = true;
			}
			activity.applyEyeShield();
			break;
		case R.id.rl_me_evaluate:
			// Opens the store page for this app's own package in a new task, but only when
			// isMarketAvailable found a handler.
			if (isMarketAvailable(getActivity())) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ getActivity().getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		case R.id.rl_me_feedback:
			startActivity(new Intent(getActivity(),
					MainActivity.class));
			break;
		// Uses the same toggle pattern as the eye shield, but only the preference and the switch
		// image change.
		case R.id.switch_no_wifi_play:
			if (noWifiSwitch.isSelected()) {
				noWifiSwitch.setSelected(false);
				ApplicationController.getPreferences().edit().putBoolean("sp_key_no_wifi_play_video_switch", false).commit();
			} else {
				noWifiSwitch.setSelected(true);
				ApplicationController.getPreferences().edit().putBoolean("sp_key_no_wifi_play_video_switch", true).commit();
			}
			break;
		case R.id.rl_me_yjxiazai:
			// Opens the downloads list only when storage access is already held; otherwise
			// hasStoragePermission has just requested it.
			if(hasStoragePermission()){
				startActivity(new Intent(getActivity(),DownloadlistActivity.class));
			} 		
			break;
		case R.id.rl_me_lingshengshez:
			startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
			break;
		case R.id.rl_me_yinszhengc:
			startActivity(new Intent(getActivity(),ErtouYinshiActivity.class));
			break;		
		case R.id.rl_me_protocol:
			startActivity(new Intent(getActivity(),HGHUXieyiActivity.class));
			break;		
		case R.id.rl_me_yinsi:
			startActivity(new Intent(getActivity(),VSYinshiActivity.class));
			break;
		case R.id.ll_me_like:
			startActivity(new Intent(getActivity(), likeactivity.class));
			break;
		case R.id.rl_me_tuijian:
			// The text/plain type lets any app that accepts shared text appear in the system
			// chooser.
			Intent intent1 = new Intent(Intent.ACTION_SEND);
			intent1.setType("text/plain");
			intent1.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent1.putExtra(Intent.EXTRA_TEXT, "http://app-site.example//index.php");
			startActivity(Intent.createChooser(intent1, "分享"));
			break;
		case R.id.rl_me_shouchang:
			startActivity(new Intent(getActivity(), BendStoreActivity.class));
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragent_me, container, false);
		// Listeners and searchHelper must exist before the view is returned, and onStart relies on
		// searchHelper.
		initViews();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the search bar each time the fragment starts.
		searchHelper.refresh();
	}
}
