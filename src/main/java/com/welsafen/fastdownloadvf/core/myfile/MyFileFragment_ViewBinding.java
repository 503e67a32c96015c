package com.welsafen.fastdownloadvf.core.myfile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.widget.DisableViewPager;
import com.google.android.material.tabs.TabLayout;

import x1.b_2;
import x1.c_2;

/**
 * Routes the lock, more and back clicks to clickMyFile, which tells them apart by view id.
 */
public class MyFileFragment_ViewBinding implements Unbinder {

    public MyFileFragment target;
    /**
     * The clicked views are kept so unbind can remove their listeners.
     */
    public View lockView;
    public View moreView;
    public View backView;

    public MyFileFragment_ViewBinding(MyFileFragment fragment, View source) {
        this.target = fragment;

        fragment.tlMyFile = c_2.c(source, R.id.tlMyFile, "field 'tlMyFile'", TabLayout.class);
        fragment.vpMyFile = c_2.c(source, R.id.vpMyFile, "field 'vpMyFile'", DisableViewPager.class);
        // imgLock is both a field and a click target. imgBack further down gets only a click
        // handler and no field.
        View lock = c_2.b(source, R.id.imgLock, "field 'imgLock' and method 'clickMyFile'");
        fragment.imgLock = c_2.a(lock, R.id.imgLock, "field 'imgLock'", ImageView.class);
        lockView = lock;
        lock.setOnClickListener(new b_2() {
            @Override
            public void b(View clicked) {
                fragment.clickMyFile(clicked);
            }
        });
        View more = c_2.b(source, R.id.imgMore, "field 'imgMore' and method 'clickMyFile'");
        fragment.imgMore = c_2.a(more, R.id.imgMore, "field 'imgMore'", ImageView.class);
        moreView = more;
        more.setOnClickListener(new b_2() {
            @Override
            public void b(View clicked) {
                fragment.clickMyFile(clicked);
            }
        });

        fragment.tv_title_my_files = c_2.c(source, R.id.tv_title_my_files, "field 'tv_title_my_files'", TextView.class);

        View back = c_2.b(source, R.id.imgBack, "method 'clickMyFile'");
        backView = back;
        back.setOnClickListener(new b_2() {
            @Override
            public void b(View view) {
                fragment.clickMyFile(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFileFragment fragment = this.target;
        // A second unbind throws because target was already cleared.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        fragment.tlMyFile = null;
        fragment.vpMyFile = null;
        fragment.imgLock = null;
        fragment.imgMore = null;
        fragment.tv_title_my_files = null;
        // Listeners are removed before the references are dropped. After that, a click cannot call
        // into an unbound fragment.
        lockView.setOnClickListener(null);
        lockView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
