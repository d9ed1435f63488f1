/*
 * Lists the entries held in DownloadlistActivity.downloadItems in a pull-to-refresh list and lets
 * the user play one or make its audio file a system default sound. A refresh, from a pull or from
 * onLazyLoad, reaches onRefresh, which after 500 ms copies that static list into items and ends
 * the refresh. Tapping a row starts a thread that queues items in PlayQueue and plays the tapped
 * position on the host's playService. The row's settings button first sends the user to the system
 * permission screens that are not yet granted; once they are granted, it shows a choice dialog
 * whose confirmation calls setRingtone, which inserts the file into the media store and rewrites
 * the ringtone, notification and alarm defaults.
 */
package app.ui.list;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.MediaColumns;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import lib.recycler.base.adapter.BaseRecyclerAdapter;
import lib.recycler.base.adapter.holder.BaseViewHolder;

import app.EmptyItemDecoration;
import app.model.RecommendItem;
import app.util.PlayQueue;
import app.util.SpacingItemDecoration;
import gechenghuayin.tingyue3.DownloadlistActivity;
import gechenghuayin.tingyue3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends LazyLoadFragment implements XRecyclerView.LoadingListener {
    public XRecyclerView recyclerView;
    public BaseRecyclerAdapter<RecommendItem> adapter;
    /**
     * The adapter is given this same list, and onBindViewHolder and the click listeners read
     * fragment.items by position, so loadData refills it in place with clear and addAll rather
     * than assigning a new list.
     */
    public List<RecommendItem> items = new ArrayList();
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * delayed runnable posted in onRefresh runs on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Stays null until LoadTextHolder is constructed for a footer row.
     */
    public TextView loadText = null;

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // The 500 ms delay keeps the pull-to-refresh header visible briefly; setLoaded(false) here
        // is undone by loadData, which sets it back to true.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                DownloadFragment.this.activity.setLoaded(false);
                DownloadFragment.this.loadData();
            }
        }, 500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_page;
    }

    @Override
    public void initViews() {
        this.recyclerView = this.rootView.findViewById(R.id.recyclerview);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(0, 30));
        this.recyclerView.addItemDecoration(new EmptyItemDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The adapter keeps a reference to this fragment, because its rows and listeners read
        // items and activity through it rather than through their own copies.
        this.adapter = new DownloadAdapter(this, getActivity(), R.layout.downloaditem, this.items);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setPullRefreshEnabled(true);
        // With this listener set, a pull calls onRefresh and reaching the end calls onLoadMore,
        // which does nothing here.
        this.recyclerView.setLoadingListener(this);
    }

    @Override
    public void onLazyLoad() {
        // Starting the refresh on the list reaches onRefresh through the loading listener set in
        // initViews, so the first load takes the same path as a user's pull.
        this.recyclerView.refresh();
    }

    /**
     * Runs synchronously on the handler's thread; after refilling items it ends the refresh and
     * tells the host the data is loaded and no load is in progress.
     */
    public final void loadData() {
        // The files take the place of the rows already listed.
        this.items.clear();
        this.items.addAll(DownloadlistActivity.downloadItems);
        this.adapter.notifyDataSetChanged();
        // Without this call the pull-to-refresh header would keep showing its refreshing state.
        this.recyclerView.refreshComplete();
        this.activity.setLoaded(true);
        this.activity.setLoading(false);
    }

    /**
     * Publishes the footer's loadtext view to the fragment's loadText field as soon as the holder
     * is built.
     */
    public class LoadTextHolder extends BaseViewHolder {
        public LoadTextHolder(Context context, View itemView) {
            super(context, itemView);
            DownloadFragment.this.loadText = (TextView) itemView.findViewById(R.id.loadtext);
        }
    }

    public class DownloadAdapter extends BaseRecyclerAdapter<RecommendItem> {
        public final DownloadFragment fragment;
        /**
         * Index of the dialog option to preselect: 0 for ringtone, 1 for notification. One adapter
         * serves all rows, so the last pick carries over to the next dialog, for any row.
         */
        public int selectedChoice = 1;

        public DownloadAdapter(DownloadFragment pageFragment, Context context, int id, List<RecommendItem> datas) {
            super(context, id, datas);
            this.fragment = pageFragment;
        }

        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            // Positions at or past items.size() get no data or listeners.
            if (position < fragment.items.size()) {
                viewHolder.setText(R.id.itemtitle, fragment.items.get(position).getSecondfenlei());
                viewHolder.setText(R.id.itemmiaosu, fragment.items.get(position).getMiaoshu());
                viewHolder.setText(R.id.itemrenshu, fragment.items.get(position).getRenshu());
                viewHolder.setText(R.id.itemriqi, fragment.items.get(position).getShijian());
                // Each listener keeps the position it was bound with and looks up
                // items.get(position) only when clicked, so it reads whatever entry is at that
                // index at click time.
                viewHolder.itemView.findViewById(R.id.settingtubutton).setOnClickListener(new DownloadSettingsListener(this, position));
                viewHolder.itemView.setOnClickListener(new DownloadItemClickListener(this, position));
            }
        }

        @Override
        public int getItemCount() {
            return fragment.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The position past the last item gets view type 1; onCreateViewHolder makes it the
            // footer holder.
            if (position == fragment.items.size()) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The extra row after the last item is the load-more footer
            if (viewType == 1) {
                return new LoadTextHolder(this.fragment.getActivity(), View.inflate(this.fragment.getActivity(), R.layout.wrecyclerview_footer, null));
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        public class DownloadSettingsListener implements View.OnClickListener {
            public final DownloadAdapter adapter;
            public final int position;

            public DownloadSettingsListener(DownloadAdapter downloadAdapter, int position) {
                this.adapter = downloadAdapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                Intent intent;
                // Write-settings permission is checked first, from API 23; all-files access is
                // checked second, from API 30. While either is missing, a tap only opens that
                // settings screen and the user must tap again afterwards; the dialog appears only
                // when neither check triggers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this.adapter.fragment.getActivity())) {
                    intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // A "package:" URI with this app's package name opens the settings page for
                    // this app rather than the general list.
                    intent.setData(Uri.parse("package:" + this.adapter.fragment.getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.adapter.fragment.startActivity(intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + this.adapter.fragment.getActivity().getPackageName()));
                    this.adapter.fragment.startActivity(intent);
                } else {
                    // The order of these two options gives the indices 0 and 1 that
                    // ConfirmRingtoneListener maps to ringtone and notification.
                    String[] ringTones = new String[]{"设置为【来电铃声】", "设置为【通知铃声】"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.fragment.getActivity());
                    builder.setIcon(R.mipmap.icon);
                    builder.setTitle(this.adapter.fragment.items.get(this.position).getSecondfenlei());
                    // Preselects the shared selectedChoice; RingtoneChoiceListener records every
                    // tap on an option.
                    builder.setSingleChoiceItems(ringTones, this.adapter.selectedChoice, new RingtoneChoiceListener(this));
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Confirmation acts on whatever selectedChoice holds when the button is
                    // pressed.
                    builder.setPositiveButton("确定", new ConfirmRingtoneListener(this));
                    builder.create().show();
                }
            }

            /**
             * Writes the tapped index straight into the adapter's shared field, and cancelling
             * does not undo it, so a choice that was tapped and then cancelled is still
             * preselected next time.
             */
            public class RingtoneChoiceListener implements DialogInterface.OnClickListener {
                public final DownloadSettingsListener settingsListener;

                public RingtoneChoiceListener(DownloadSettingsListener downloadSettingsListener) {
                    this.settingsListener = downloadSettingsListener;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    this.settingsListener.adapter.selectedChoice = which;
                }
            }

            public class ConfirmRingtoneListener implements DialogInterface.OnClickListener {
                public final DownloadSettingsListener settingsListener;

                public ConfirmRingtoneListener(DownloadSettingsListener downloadSettingsListener) {
                    this.settingsListener = downloadSettingsListener;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // For example, selectedChoice 1 calls setRingtone with TYPE_NOTIFICATION, the
                    // entry's getYinpin as the file path and its getSecondfenlei as the title; any
                    // value other than 0 or 1 does nothing.
                    switch (this.settingsListener.adapter.selectedChoice) {
                        case 0:
                            setRingtone(this.settingsListener.adapter.fragment.getActivity(), RingtoneManager.TYPE_RINGTONE, this.settingsListener.adapter.fragment.items.get(this.settingsListener.position).getYinpin(), this.settingsListener.adapter.fragment.items.get(this.settingsListener.position).getSecondfenlei());
                            return;
                        case 1:
                            setRingtone(this.settingsListener.adapter.fragment.getActivity(), RingtoneManager.TYPE_NOTIFICATION, this.settingsListener.adapter.fragment.items.get(this.settingsListener.position).getYinpin(), this.settingsListener.adapter.fragment.items.get(this.settingsListener.position).getSecondfenlei());
                            return;
                        default:
                            return;
                    }
                }
            }
        }

        public class DownloadItemClickListener implements View.OnClickListener {
            public final DownloadAdapter adapter;
            public final int position;

            public DownloadItemClickListener(DownloadAdapter downloadAdapter, int position) {
                this.adapter = downloadAdapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Each tap starts a new thread, so queueing and starting playback run off the UI
                // thread.
                new DownloadPlayThread(this).start();
            }

            public class DownloadPlayThread extends Thread {
                public final DownloadItemClickListener itemListener;

                public DownloadPlayThread(DownloadItemClickListener downloadItemClickListener) {
                    this.itemListener = downloadItemClickListener;
                }

                @Override
                public void run() {
                    // The queue is replaced even when playService is null. When it is present,
                    // currentIndex is set only after play returns.
                    PlayQueue.setQueue(this.itemListener.adapter.fragment.items);
                    if (this.itemListener.adapter.fragment.activity.playService != null) {
                        this.itemListener.adapter.fragment.activity.playService.play(this.itemListener.position);
                        this.itemListener.adapter.fragment.activity.playService.currentIndex = this.itemListener.position;
                    }
                }
            }
        }
    }

    /**
     * Reads the three current defaults first, then looks up an existing media-store row whose data
     * path equals songPath, then inserts a new row flagged as ringtone, notification, alarm and
     * music. Only if the insert returns a URI are the defaults rewritten and a toast shown. A
     * failing query or insert is caught and printed, which leaves newUri null, so nothing changes
     * and no message appears.
     */
    public static void setRingtone(Context context, int ringtoneType, String songPath, String title) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        Uri soundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        File sdfile = new File(songPath);
        ContentValues values = new ContentValues();
        values.put("_data", sdfile.getAbsolutePath());
        values.put("title", title);
        values.put("mime_type", "audio/mp3");
        values.put("is_ringtone", true);
        values.put("is_notification", true);
        values.put("is_alarm", true);
        values.put("is_music", true);
        // The media-store call picks the external or the internal audio content URI according to
        // where the absolute path lies.
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        Uri newUri = null;
        String curRingtoneId = null;

        try {
            Cursor cursor = context.getContentResolver().query(contentUri, null, MediaColumns.DATA + "=?", new String[]{songPath}, null);
            if (cursor.moveToFirst()) {
                // Only the first matching row's id is kept; with no match curRingtoneId stays null
                // and no default counts as pointing at this file.
                curRingtoneId = cursor.getString(cursor.getColumnIndex(Media._ID));
            }
            cursor.close();
            // The insert runs whether or not a row was found; curRingtoneId is used only to carry
            // existing defaults over to the new row.
            newUri = context.getContentResolver().insert(contentUri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newUri != null) {
            // The last path segment of a media content URI is the row id, for example "42" for an
            // audio media URI ending in /42. An unset default leaves "", which never equals
            // curRingtoneId.
            String ringtoneId = "";
            if (uri != null) {
                ringtoneId = uri.getLastPathSegment();
            }
            String soundId = "";
            if (soundUri != null) {
                soundId = soundUri.getLastPathSegment();
            }
            String alarmId = "";
            if (alarmUri != null) {
                alarmId = alarmUri.getLastPathSegment();
            }
            // A default that already pointed at this file's existing entry moves to the new entry as well
            Uri newRingtoneUri = ringtoneType == RingtoneManager.TYPE_RINGTONE || ringtoneId.equals(curRingtoneId) ? newUri : uri;
            Uri newSoundUri = ringtoneType == RingtoneManager.TYPE_NOTIFICATION || soundId.equals(curRingtoneId) ? newUri : soundUri;
            Uri newAlarmUri = ringtoneType == RingtoneManager.TYPE_ALARM || alarmId.equals(curRingtoneId) ? newUri : alarmUri;
            // All three defaults are written back; the ones not chosen and not matched receive the
            // value read at the start, which may be null.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newRingtoneUri);
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newSoundUri);
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newAlarmUri);
            // ConfirmRingtoneListener passes only TYPE_RINGTONE or TYPE_NOTIFICATION; TYPE_ALARM
            // has its own message for other callers.
            switch (ringtoneType) {
                case RingtoneManager.TYPE_RINGTONE:
                    Toast.makeText(context.getApplicationContext(), "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
                    return;
                case RingtoneManager.TYPE_NOTIFICATION:
                    Toast.makeText(context.getApplicationContext(), "设置通知铃声成功！", Toast.LENGTH_SHORT).show();
                    return;
                case RingtoneManager.TYPE_ALARM:
                    Toast.makeText(context.getApplicationContext(), "设置闹钟铃声成功！", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }
    }
}
