/*
 * Swaps child fragments inside a container view of the fragment manager, using tags to reuse a
 * fragment that is already present instead of adding a second copy. switchFragment and
 * switchFragmentWithBundle both remove the interrupted fragment and then either show the fragment
 * already registered under the target tag or add the new instance. The bundle variant also hands
 * arguments to whichever fragment ends up shown. Each commit uses commitAllowingStateLoss, so a
 * transaction made after the activity saved its state is still applied but is not kept if that
 * state is restored.
 */
package com.example.diyi.mac.base;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment的切换带参数
 */
public class BaseJumpFragment extends Fragment {
    /**
     * Holds the hosting activity, assigned in onCreate; it is null until then.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /**
     * interrupt:被中断的fragment
     * fragment:将要显示的fragment
     * tag:将要显示的fragment的标记
     */
    public void switchFragment(Fragment interrupt, Fragment fragment, String tag, int resId) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // When a fragment with this tag already exists, the passed-in instance is not used at all
        // and the existing one is shown instead.
        Fragment fg = manager.findFragmentByTag(tag);
        if (fg != null) {
            //将页面移除，再显示
            transaction.remove(interrupt).show(fg);
            transaction.commitAllowingStateLoss();
        } else {
            //移除被中断页面，并添加新页面到当前位置
            transaction.remove(interrupt).add(resId, fragment, tag);
            transaction.commitAllowingStateLoss();

        }
    }

    /**
     * fragment跳转传参
     */
    public void switchFragmentWithBundle(String interruptTag,
                                         Fragment fragment,
                                         String tag, Bundle bundle, int resId) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment interruptFg = manager.findFragmentByTag(interruptTag);
        Fragment needFg = manager.findFragmentByTag(tag);
        if (needFg != null) {
            //传递作为参数
            needFg.setArguments(bundle);
            transaction.remove(interruptFg).show(needFg);
            transaction.commitAllowingStateLoss();
        } else {
            // Arguments are attached before the transaction adds the fragment, so they are in
            // place when its lifecycle starts.
            fragment.setArguments(bundle);
            //替换，对相同id的页面进行覆盖
            transaction.replace(resId, fragment, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 删除当前页面
     */
    public void removeFragment(String deleteTag) {
        // If no fragment has this tag, no transaction is begun and nothing changes.
        Fragment deleteFg = getFragmentManager().findFragmentByTag(deleteTag);
        if (deleteFg != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(deleteFg).commitAllowingStateLoss();
        }
    }

}
