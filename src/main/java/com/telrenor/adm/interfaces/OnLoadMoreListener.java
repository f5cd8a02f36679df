/*
 * Listener called when a paged list should load its next page.
 */
package com.telrenor.adm.interfaces;

/**
 * 自定义分页加载监听器
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
