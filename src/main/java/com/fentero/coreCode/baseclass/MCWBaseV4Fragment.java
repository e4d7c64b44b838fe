/*
 * Fragment base that tracks two flags subclasses can query. One is whether the fragment is visible
 * to the user, fed from setUserVisibleHint. The other is whether its view is prepared, set in
 * onCreateView and again in onActivityCreated. On destroy, the fragment unregisters itself from
 * BusManager if it implements IBusReceiver.
 */
package com.fentero.coreCode.baseclass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.project.busEvent.BusManager;
import com.project.busEvent.IBusReceiver;

/**
 * Fragment基类
 */

public class MCWBaseV4Fragment extends Fragment {
    // 是否可见
    private Boolean isVisibleToUser = false;
    // 是否已经准备好了
    private boolean isPrepared = false;
    // 判断有无数据
    protected Boolean isData = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses that replace onCreateView without calling super must set this flag
        // themselves, as MCWBaseWebFragment does.
        this.setPrepared(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set again here, and nothing in this class ever resets it to false.
        this.setPrepared(true);
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (this instanceof IBusReceiver) {
            BusManager.unregister((IBusReceiver) this);
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is mirrored into isVisibleToUser, so getIsVisibleToUser reflects the last value
        // the host passed.
        this.setIsVisibleToUser(isVisibleToUser);
    }

    public Boolean getIsVisibleToUser() {
        return isVisibleToUser;
    }

    public void setIsVisibleToUser(Boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
    }

    public boolean getIsPrepared() {
        return this.isPrepared;
    }

    public void setPrepared(boolean isPrepared) {
        this.isPrepared = isPrepared;
    }
}
