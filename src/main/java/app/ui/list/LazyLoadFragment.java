/*
 * Delays a fragment's first data load until its view exists and the page is visible to the user.
 * onCreateView and setUserVisibleHint each set their own flag and then call tryLoad, which runs
 * onLazyLoad only when both flags are set. Clearing both afterwards means one load runs per
 * pairing of a created view with a visible page.
 */
package app.ui.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import gechenghuayin.tingyue3.BaseActivity;

public abstract class LazyLoadFragment extends Fragment {

    public boolean isViewCreated = false;
    public boolean isVisibleToUser = false;

    public BaseActivity activity ;
    public View rootView;

    /**
     * 判断是否可以加载数据
     */
    public final void tryLoad() {
        if (isViewCreated && isVisibleToUser) {
            onLazyLoad();
            isViewCreated = false;
            isVisibleToUser = false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, because onCreateView and the subclasses call
        // its loading-state methods.
        this.activity = (BaseActivity) getActivity() ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        // Resets the host's loading state before any load can start.
        activity.setLoaded(false);
        activity.setLoading(false);
        isViewCreated = true;
        tryLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            tryLoad();
        } else {
            this.isVisibleToUser = false;
        }

    }

    /**
     * 获取当前布局的Id
     */
    public abstract int getLayoutId();

    /**
     * 初始化View的代码写在这个方法中
     */
    public abstract void initViews();

    /**
     * 加载要显示的数据
     */

    public abstract void onLazyLoad();
}
