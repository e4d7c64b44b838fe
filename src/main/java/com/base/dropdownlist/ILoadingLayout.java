package com.base.dropdownlist;

/**
 * 刷新头/加载尾的接口
 */
public interface ILoadingLayout {

	/** 刷新控件的状态 */
	enum State {
		/** 初始 */
		NONE,
		/** 复位 */
		RESET,
		/** 下拉中，未到刷新位置 */
		PULL_TO_REFRESH,
		/** 已到刷新位置，松开即刷新 */
		RELEASE_TO_REFRESH,
		/** 正在刷新/加载 */
		REFRESHING,
		/** 没有更多数据 */
		NO_MORE_DATA,
	}

	void setState(State state);

	State getState();

	/** 设置最后更新时间的文字 */
	void setLastUpdatedLabel(CharSequence label);
}
