/*
 * Base Fragment that records two states for subclasses: whether the view has been set up, from
 * onCreateView and onActivityCreated, and whether the fragment is visible to the user, mirrored
 * from setUserVisibleHint. A subclass can read both, together with its own isData flag, to choose
 * when to load data. onDestroy unregisters the fragment from BusManager when it implements
 * IBusReceiver.
 */
package com.fentero.coreCode.baseclass;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.project.busEvent.BusManager;
import com.project.busEvent.IBusReceiver;

/**
 * ================================================================<br>
 * FileName:MCWBaseFragment.java<br>
 * Description:基类Fragment。<br>
 * ================================================================<br>
 */

public class MCWBaseFragment extends Fragment
{

    /**
     * Holds the last value given to setUserVisibleHint, and is false until then.
     */
    private Boolean isVisibleToUser = false;
    private boolean isPrepared = false;

    /**
     * Subclasses set this themselves. No method here changes it.
     */
    protected Boolean isData = false;  //为false即该fragment数据未加载，true已加载

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Marked prepared when the view is requested and again once the host activity is created.
        // Nothing here sets it back to false.
        this.setPrepared(true);
        // The base Fragment returns null here, so a subclass has to override this to supply a
        // view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        this.setPrepared(true);

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Unregistered before super.onDestroy, and only when the fragment implements IBusReceiver.
        if (this instanceof IBusReceiver)
            BusManager.unregister((IBusReceiver) this);//注销事件
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Copied after the framework has recorded the hint, so getIsVisibleToUser matches the
        // latest call.
        this.setIsVisibleToUser(isVisibleToUser);
    }

    /**
     * 获取当前显示隐藏状态
     *
     * @return true为显示 false为隐藏
     */
    public Boolean getIsVisibleToUser()
    {
        return this.isVisibleToUser;
    }
    public void setIsVisibleToUser(Boolean isVisibleToUser)
    {
        this.isVisibleToUser = isVisibleToUser;
    }
    /**
     * 获取对象是否被初始化
     * @return true则初始化完成
     */
    public boolean getIsPrepared() {
        return isPrepared;
    }

    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }



}
