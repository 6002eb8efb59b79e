/*
 * Base class for the recording screens: it keeps the host activity from attach until detach,
 * creates a database adapter in onCreate, and picks up the host as an ActivityCallback when the
 * host implements it. Subclasses use getApexActivity and isDestroy to reach the host safely, and
 * must handle back presses themselves.
 */
package com.evvirio.apexvideorecord.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvirio.apexvideorecord.activity.SelmeLinActivity;
import com.evvirio.apexvideorecord.adapter.DatabaseAdapter;
import com.evvirio.apexvideorecord.interfaces.ActivityCallback;

public abstract class BaseFragment extends Fragment {

    private FragmentActivity mActivity;
    DatabaseAdapter databaseAdapter;

    /**
     * 回调
     */
    ActivityCallback activityCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other context throws here
        // during attach.
        this.mActivity = (FragmentActivity) context;
        // The callback stays null when the host does not implement ActivityCallback, so subclasses
        // must null-check it before use.
        if(context instanceof ActivityCallback)
            activityCallback = (ActivityCallback) context;
    }


    public FragmentActivity getApexActivity(){
        // Falls back to getActivity once onDetach has cleared the cached reference.
        return mActivity != null ? mActivity : getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so the host is available when the adapter is built.
        databaseAdapter = new DatabaseAdapter(getApexActivity());
    }

    /**
     * 获取电话状态
     */
    public boolean getPhoneCallState() {
        // Requires the host to be an SelmeLinActivity; any other host makes this cast throw.
        return ((SelmeLinActivity) getApexActivity()).getCallStatus();
    }


    /**
     * 来电响铃监听
     */
    public void onPhoneBellRing(){}

    /**
     * 电话挂断监听
     */
    public void onEndCallPhone(){}

    @Override
    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
    }

    public abstract void onBackPressed();

    /**
     * 检测fragment是否被销毁
     * @return true：已被销毁 false：未被销毁
     */

    protected boolean isDestroy(){
        // Treats a missing, finishing or destroyed host as destroyed, so callers can skip fragment
        // transactions that would fail on a dead activity.
        return getApexActivity() == null || getApexActivity().isFinishing() || getApexActivity().isDestroyed();
    }
}
