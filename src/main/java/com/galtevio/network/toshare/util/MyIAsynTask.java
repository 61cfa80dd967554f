/*
 * Adds hooks to the base library's callback for handling response data, errors and completion.
 */
package com.galtevio.network.toshare.util;

import java.util.Map;

public interface MyIAsynTask extends com.zenriro.base.library.http.MyIAsynTask {
	/* 通过返回的数据处理UI
	 * @param map 返回的数据
	 * 
	 */
	
	void updateUI(Map<String, String> map);
	//返回错误信息
	void error(Throwable error);
	void onFinish();
}
