/*
 * A page's title bar with a search icon: the title shows until the icon is tapped, then the search
 * field. Searching with text stores it as "cur_search" and opens Autolistactivity; an empty search
 * opens nothing. refresh() puts the title back.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.PrefsHelper;

import gechenghuayin.tingyue3.Autolistactivity;

public class SearchBarHelper implements View.OnClickListener, TextView.OnEditorActionListener {
    private final Context context;
    private final EditText searchInput;
    private final TextView titleView;
    private final String title;

    public SearchBarHelper(Context context, ImageView searchBar, EditText searchInput, TextView titleView, String title) {
        this.context = context;
        this.searchInput = searchInput;
        this.titleView = titleView;
        this.title = title;
    }

    public void refresh() {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        searchInput.setText("");
        searchInput.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (searchInput.getVisibility() != View.VISIBLE) {
            titleView.setVisibility(View.GONE);
            searchInput.setVisibility(View.VISIBLE);
            searchInput.requestFocus();
        } else {
            search();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        search();
        return true;
    }

    private void search() {
        String text = searchInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        PrefsHelper.putString("cur_search", text);
        context.startActivity(new Intent(context, Autolistactivity.class));
    }
}
