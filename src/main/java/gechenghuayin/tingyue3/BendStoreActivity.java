/*
 * The favourites: the main screen opened on its favourites page.
 */
package gechenghuayin.tingyue3;

import android.os.Bundle;

public class BendStoreActivity extends FirstImplementionsActivity {
    public static final int FAVORITES_PAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager.setCurrentItem(FAVORITES_PAGE, false);
    }
}
