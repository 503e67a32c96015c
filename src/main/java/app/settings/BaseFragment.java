/*
 * Base for fragments that inflate a layout, bind its views with ButterKnife and then let the
 * subclass fill them in. onCreate sets the context, activity and settings fields before the view
 * is built, so setupViews can use them. The fragment stays registered on the default EventBus from
 * attach until detach. Failures while building the view are logged and reported, not thrown.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import app.analytics.FirebaseEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.DialogVisibilityEvent;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    public AppSettings helper;

    public final String tag = getClass().getSimpleName();
    public View rootView;
    public Context appContext;
    public Activity hostActivity;

    public abstract int getLayoutId();

    public abstract void setupViews();

    /**
     * Views must be bound before setupViews reads them. Passing false keeps the container from
     * taking the view; onCreateView returns it instead.
     */
    public final void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        try {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
            setupViews();
        } catch (Exception e) {
            LinkLogger.log(tag, "initView: " + e);
            FirebaseEvents.getInstance().logException(e);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // EventBus only registers classes that have a @Subscribe method, so the handler below is
        // needed. Because it is sticky, the last posted DialogVisibilityEvent is delivered right
        // away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        appContext = getActivity();
        hostActivity = getActivity();
        helper = new AppSettings(appContext);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept from an earlier creation is taken off its old parent before a new one is
        // inflated.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        initView(inflater, container);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing here; subclasses may override it to react to dialog visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DialogVisibilityEvent event) {
    }
}
