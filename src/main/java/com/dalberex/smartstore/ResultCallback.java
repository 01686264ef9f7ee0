/*
 * Single-method callback that AdConfigLoader passes along to checkAdConfig.
 */
package com.dalberex.smartstore;

/**
 * loadAdConfig 的结果: 是否有新内容需要加载
 */
public interface ResultCallback
{
	void onResult(boolean needLoad);
}
