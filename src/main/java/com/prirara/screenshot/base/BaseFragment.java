/*
 * Base fragment that inflates one shared layout and then lets each subclass set up its views
 * through initViews. It keeps the hosting activity and a Handler from onAttach, cancels that
 * handler's pending work in onDestroyView, and stores a listener that subclasses can invoke with
 * an Integer action.
 */
package com.prirara.screenshot.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.prirara.screenshot.R;
import com.prirara.screenshot.ScreenShortApplication;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    protected Function1<? super Integer, Unit> actionListener;
    protected View rootView;
    protected Handler handler;

    public BaseFragment() {
        // The application context is taken at construction, so it is available before the fragment
        // is attached.
        this.mContext = ScreenShortApplication.getAppContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; any other Context throws ClassCastException.
        mActivity = (Activity) context;
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_type_item_layout, container, false);
        // Runs after rootView is assigned, so subclasses can look up their views through it.
        initViews();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null clears every queued callback and message, so delayed work cannot run after
        // the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public abstract void initViews();


    public final void setActionListener(Function1<? super Integer, Unit> actionListener) {
        this.actionListener = actionListener;
    }
}
