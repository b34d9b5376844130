package com.obravex.mediasdk.log;

import java.util.Map;

/**
 * AMRTCLoggerPrinter
 */
public interface AMRTCLoggerPrinter {

	/**
	 * 打印 info
	 *
	 * @param tag 标签
	 * @param msg 打印信息
	 */
	void printInfo(String tag, String msg);

	/**
	 * 打印 debug
	 *
	 * @param tag 标签
	 * @param msg 打印信息
	 */
	void printDebug(String tag, String msg);

	/**
	 * 打印 warn
	 *
	 * @param tag 标签
	 * @param msg 打印信息
	 */
	void printWarn(String tag, String msg);

	/**
	 * 打印 error
	 *
	 * @param tag 标签
	 * @param msg 打印信息
	 */
	void printError(String tag, String msg, Throwable throwable);

	/**
	 * 事件埋点打印
	 *
	 * @param tag 标签
	 * @param event   事件名称
	 * @param params  事件可变参数
	 */
	void printEvent(String tag, String event, Map<String, String> params);

	/**
	 * 记录埋点事件
	 * @param module 模块tag
	 * @param event 事件名称
	 * @param params 事件参数
	 */
	void printRecord(String module, String event, Map<String, String> params);

}
