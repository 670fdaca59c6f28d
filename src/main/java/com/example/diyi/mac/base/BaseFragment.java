/*
 * Fragment base class with helpers that swap child screens by tag through the fragment manager,
 * each change in its own committed transaction. Both switch helpers look the target up by tag
 * first: they show an existing fragment again, or otherwise put a new one into a container view.
 */
package com.example.diyi.mac.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseFragment extends Fragment {

    /**
     * Removes from in every case. When a fragment already carries tag, it is shown and the to
     * argument is ignored; otherwise to is added to container resId under tag, so a later call
     * finds it.
     */
    public void switchFragment(Fragment from, Fragment to, String tag, int resId) {
        FragmentManager fragmentManager = getFragmentManager();//获取fragmentmanager
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();//打开事务
        Fragment show = fragmentManager.findFragmentByTag(tag);//通过tag获取是否存在该fragment
        if (show != null) {
            beginTransaction.remove(from).show(show);
            beginTransaction.commit();
        } else {
            beginTransaction.remove(from).add(resId, to, tag);
            beginTransaction.commit();
        }
    }

    /**
     * An existing new_fragment_tag fragment gets bundle as its arguments and is shown while the
     * current one is removed; otherwise newFragment gets bundle and replaces whatever sits in
     * contentId.
     */
    public void addOrShowFragment(String curent_fragment_tag, Fragment newFragment, String new_fragment_tag, Bundle bundle, int contentId) {

        FragmentManager fragmentManager = getFragmentManager();//获取fragmentmanager
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();//打开事务

        Fragment currentFragment = fragmentManager.findFragmentByTag(curent_fragment_tag);
        Fragment newFragment1 = fragmentManager.findFragmentByTag(new_fragment_tag);
        if (newFragment1 != null) {
            newFragment1.setArguments(bundle);
            beginTransaction.remove(currentFragment).show(newFragment1);//当前的隐藏,将要切换的fragment显示
            beginTransaction.commit();
        } else {
            newFragment.setArguments(bundle);
            beginTransaction.replace(contentId, newFragment, new_fragment_tag);//打开事务，创建新的fragment
            beginTransaction.commit();
        }
    }

    /**
     * Does nothing when no fragment carries tag.
     */
    public void removeFragmentByTag(String tag) {
        Fragment remove = getFragmentManager().findFragmentByTag(tag);
        if (remove != null) {
            getFragmentManager().beginTransaction().remove(remove).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
    }
}
