package com.example.diyi.mac.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g;
import androidx.fragment.app.j;

/**
 * Fragment with helpers that each build and commit their own transaction.
 */
public class BaseFragment extends Fragment {

    /**
     * An existing fragment under tag is reused, and `to` is only added when no fragment with that
     * tag is found.
     */
    public void switchFragment(Fragment from, Fragment to, String tag, int resId) {
        g fragmentManager = C0();//获取fragmentmanager
        j beginTransaction = fragmentManager.a();//打开事务
        Fragment show = fragmentManager.a(tag);//通过tag获取是否存在该fragment
        if (show != null) {
            beginTransaction.c(from).d(show);
            beginTransaction.b();
        } else {
            beginTransaction.c(from).a(resId, to, tag);
            beginTransaction.b();
        }
    }

    /**
     * The bundle goes to whichever fragment ends up used, existing or new. The fragment under
     * curent_fragment_tag is only touched when the target already exists.
     */
    public void addOrShowFragment(String curent_fragment_tag, Fragment newFragment, String new_fragment_tag, Bundle bundle, int contentId) {

        g fragmentManager = C0();//获取fragmentmanager
        j beginTransaction = fragmentManager.a();//打开事务

        Fragment currentFragment = fragmentManager.a(curent_fragment_tag);
        Fragment newFragment1 = fragmentManager.a(new_fragment_tag);
        if (newFragment1 != null) {
            newFragment1.m(bundle);
            beginTransaction.c(currentFragment).d(newFragment1);//当前的隐藏,将要切换的fragment显示
            beginTransaction.b();
        } else {
            newFragment.m(bundle);
            beginTransaction.b(contentId, newFragment, new_fragment_tag);//打开事务，创建新的fragment
            beginTransaction.b();
        }
    }

    /**
     * Does nothing when no fragment carries the tag.
     */
    public void removeFragmentByTag(String tag) {
        Fragment remove = C0().a(tag);
        if (remove != null) {
            C0().a().c(remove).b();
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        q0();
    }
}
