/*
 * Binds MyFileFragment's views and routes clicks on the lock, more and back buttons to its
 * clickMyFile, each through a DebouncingOnClickListener. The three clickable views are kept in
 * fields so that unbind can remove their listeners after clearing the fragment's view fields. A
 * second unbind throws IllegalStateException because the target is already null.
 */
package com.welsafen.fastdownloadvf.core.myfile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.welsafen.fastdownloadvf.R;
import com.welsafen.fastdownloadvf.widget.DisableViewPager;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyFileFragment_ViewBinding implements Unbinder {

    public MyFileFragment target;
    public View lockView;
    public View moreView;
    public View backView;

    public MyFileFragment_ViewBinding(MyFileFragment fragment, View source) {
        this.target = fragment;

        fragment.tlMyFile = Utils.findRequiredViewAsType(source, R.id.tlMyFile, "field 'tlMyFile'", TabLayout.class);
        fragment.vpMyFile = Utils.findRequiredViewAsType(source, R.id.vpMyFile, "field 'vpMyFile'", DisableViewPager.class);
        // Found as a plain View first, so the same instance can be kept for unbind and given the
        // click listener, then cast for the field.
        View lock = Utils.findRequiredView(source, R.id.imgLock, "field 'imgLock' and method 'clickMyFile'");
        fragment.imgLock = Utils.castView(lock, R.id.imgLock, "field 'imgLock'", ImageView.class);
        lockView = lock;
        lock.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                fragment.clickMyFile(clicked);
            }
        });
        View more = Utils.findRequiredView(source, R.id.imgMore, "field 'imgMore' and method 'clickMyFile'");
        fragment.imgMore = Utils.castView(more, R.id.imgMore, "field 'imgMore'", ImageView.class);
        moreView = more;
        more.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                fragment.clickMyFile(clicked);
            }
        });

        fragment.tv_title_my_files = Utils.findRequiredViewAsType(source, R.id.tv_title_my_files, "field 'tv_title_my_files'", TextView.class);

        // imgBack is bound only for clicks; the fragment has no field for it, so only backView
        // holds it.
        View back = Utils.findRequiredView(source, R.id.imgBack, "method 'clickMyFile'");
        backView = back;
        back.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.clickMyFile(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyFileFragment fragment = this.target;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        fragment.tlMyFile = null;
        fragment.vpMyFile = null;
        fragment.imgLock = null;
        fragment.imgMore = null;
        fragment.tv_title_my_files = null;
        // Removing the listeners drops their references to the fragment, which each anonymous
        // listener captures.
        lockView.setOnClickListener(null);
        lockView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
