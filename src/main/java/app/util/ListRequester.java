/*
 * Posts a form of five fields (first, second and third category, request type and offset) to the
 * server's list address and parses the JSON array it answers into RecommendItems. The callback
 * always runs on the UI thread: onFirstPageLoaded for a first page, onNextPageLoaded for a later
 * one, onLoadFailed on a network error, a failed status or an unreadable answer.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.model.RecommendItem;

import gechenghuayin.tingyue3.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListRequester {

    public interface LoadCallback {
        void onFirstPageLoaded(List<RecommendItem> items);

        void onNextPageLoaded(List<RecommendItem> items);

        void onLoadFailed();
    }

    /**
     * One client serves every instance, so all requests share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final String url;
    /**
     * Bound to the main looper; deliver posts through it so every callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read when a request starts, so it must be set before loadFirstPage or loadNextPage.
     */
    private LoadCallback callback;
    private String[] params;

    public ListRequester(Context context) {
        url = context.getString(R.string.s_url_list);
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void setParams(String first, String second, String third, String type, String offset) {
        // Stored only for fetch; the load methods take their fields directly.
        params = new String[]{first, second, third, type, offset};
    }

    /**
     * Loads the first page for the fields given to setParams.
     */
    public void fetch(LoadCallback callback) {
        setCallback(callback);
        // Sends the fields stored by setParams, so setParams has to be called first.
        request(params, true);
    }

    /**
     * Both load methods send the same form and differ only in which success method receives the
     * items.
     */
    public void loadFirstPage(String first, String second, String third, String type, String offset) {
        request(new String[]{first, second, third, type, offset}, true);
    }

    public void loadNextPage(String first, String second, String third, String type, String offset) {
        request(new String[]{first, second, third, type, offset}, false);
    }

    private void request(String[] fields, final boolean firstPage) {
        // Fields keep the setParams order; the fifth, the offset, is sent as INITCOUNT.
        FormBody body = new FormBody.Builder()
                .add("FIRSTFENLEI", fields[0])
                .add("SECONDFENLEI", fields[1])
                .add("THREEFENLEI", fields[2])
                .add("TYPE", fields[3])
                .add("INITCOUNT", fields[4])
                .build();
        // Copied now, so a setCallback call made before the answer arrives doesn't redirect it.
        final LoadCallback target = callback;
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error is delivered as a null list, which becomes onLoadFailed.
                deliver(target, null, firstPage);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<RecommendItem> items = null;
                // try-with-resources releases the response and its body on every path.
                try (Response answer = response) {
                    // A non-2xx status leaves items null.
                    if (answer.isSuccessful()) {
                        items = parse(answer.body().string());
                    }
                } catch (JSONException e) {
                    // an unreadable answer counts as a failed load
                }
                deliver(target, items, firstPage);
            }
        });
    }

    private static List<RecommendItem> parse(String json) throws JSONException {
        // An answer that isn't a JSON array throws here; an empty array yields an empty list,
        // which is delivered as a success, not a failure.
        JSONArray array = new JSONArray(json);
        List<RecommendItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A single element that isn't an object fails the whole answer.
            items.add(RecommendItem.fromJson(array.getJSONObject(i)));
        }
        return items;
    }

    private void deliver(final LoadCallback target, final List<RecommendItem> items, final boolean firstPage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // null is the only failure signal, so an empty page still reaches
                // onFirstPageLoaded or onNextPageLoaded.
                if (items == null) {
                    target.onLoadFailed();
                } else if (firstPage) {
                    target.onFirstPageLoaded(items);
                } else {
                    target.onNextPageLoaded(items);
                }
            }
        });
    }
}
