package com.base.webview;

/**
 * Each method reports whether the content sits at the edge where a pull gesture may begin.
 */
public interface Pullable {

	/**
	 * 判断是否能下拉拉动
	 * 
	 * @return
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉拉动
	 * 
	 * @return
	 */
	boolean canPullUp();

}
