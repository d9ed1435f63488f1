/*
 * The articles of the grade in "cur_nianji" matching the search in "cur_search" ("0" for none),
 * asked of the server through ArticleRequest and listed by title. A tapped row asks for that
 * article's content and shows it.
 */
package gechenghuayin.tingyue3;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.Article;
import app.data.ArticleRequest;
import app.ui.fragment.TitleListAdapter;
import app.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Autolistactivity extends Activity {
    /**
     * The adapter holds this same list, so it is refilled in place and the adapter notified after
     * each change.
     */
    public final ArrayList<Article> articles = new ArrayList<>();
    public TitleListAdapter adapter;
    public AlertDialog contentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autolist);
        // Read once here; a change to cur_nianji or cur_search after this screen opens isn't seen
        // until it is created again.
        final String grade = ApplicationController.getInstance().getCurNianji();
        // With grade G and search S the title reads "G S"; an empty search or "0" shows G alone.
        String search = PrefsHelper.getString("cur_search");
        ((TextView) findViewById(R.id.autolist_title)).setText(
                search.isEmpty() || search.equals("0") ? grade : grade + " " + search);
        ListView listView = findViewById(R.id.autolist);
        adapter = new TitleListAdapter(this, articles, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes articles directly, since the adapter shows that list in order.
                showContent(articles.get(position));
            }
        });
        // The list and adapter change inside runOnUiThread, so both happen on the UI thread
        // whatever thread delivers onResult.
        ArticleRequest.getInstance(this, new ArticleRequest.ResultCallback() {
            @Override
            public void onResult(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // clear before addAll replaces the list rather than appending; an answer
                        // parse can't read empties it.
                        articles.clear();
                        articles.addAll(parse(result));
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "", grade, "", 0, false);
    }

    private void showContent(final Article article) {
        // Asks again with the article's biaoti and nianji and true as the last argument, then
        // shows the content of the first article in the answer.
        ArticleRequest.getInstance(this, new ArticleRequest.ResultCallback() {
            @Override
            public void onResult(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An answer with no articles opens the dialog with an empty message.
                        List<Article> found = parse(result);
                        // Only the most recent dialog is kept here; a later tap replaces the
                        // reference.
                        contentDialog = new AlertDialog.Builder(Autolistactivity.this)
                                .setTitle(article.getBiaoti())
                                .setMessage(found.isEmpty() ? "" : found.get(0).getContent())
                                .setPositiveButton("确定", null)
                                .show();
                    }
                });
            }
        }, article.getBiaoti(), article.getNianji(), "", 0, true);
    }

    /**
     * The server's JSON array of articles; an empty or unreadable answer gives none.
     */
    private static List<Article> parse(String json) {
        List<Article> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Article article = new Article();
                // optString gives "" for a missing key, so absent fields become empty strings
                // rather than null.
                article.setZuowen(object.optString("zuowen"));
                article.setBiaoti(object.optString("biaoti"));
                article.setNianji(object.optString("nianji"));
                article.setZishu(object.optString("zishu"));
                article.setFenlei(object.optString("fenlei"));
                article.setContent(object.optString("content"));
                list.add(article);
            }
        } catch (JSONException e) {
            // not an article list: nothing to show
        }
        // If an element fails partway, the articles parsed before it are still returned; only an
        // answer that isn't an array at all gives an empty list.
        return list;
    }
}
