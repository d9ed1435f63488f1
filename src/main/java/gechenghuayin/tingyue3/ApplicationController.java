/*
 * The application: preferences, the shared image loader, the favourites list and the eye-shield
 * flag that every screen reads.
 */
package gechenghuayin.tingyue3;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import app.FavoriteStore;
import app.ui.fragment.BitmapLruCache;
import app.util.PlayQueue;
import app.util.PrefsHelper;

import java.util.ArrayList;

public class ApplicationController extends Application {
    private static ApplicationController instance;

    public boolean eyeShieldEnabled;
    private ImageLoader imageLoader;
    private final ArrayList favoriteList = new ArrayList();

    public static ApplicationController getInstance() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        return instance.getSharedPreferences("PrefStore", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        eyeShieldEnabled = getPreferences().getBoolean("sp_key_eye_shield_switch", false);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapLruCache());
        }
        return imageLoader;
    }

    /**
     * A copy of the play queue.
     */
    public ArrayList getPlaylist() {
        return new ArrayList(PlayQueue.items);
    }

    public String getCurNianji() {
        return PrefsHelper.getString("cur_nianji");
    }

    /**
     * The list that loadData fills; it stays the same object, so a holder sees each reload.
     */
    public ArrayList getFavoriteList() {
        return favoriteList;
    }

    public void loadData() {
        FavoriteStore store = new FavoriteStore(this);
        favoriteList.clear();
        favoriteList.addAll(store.getAll());
        store.close();
    }
}
