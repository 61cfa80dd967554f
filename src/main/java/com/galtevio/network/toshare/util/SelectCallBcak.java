/*
 * Callback with two forms, reporting a selection with or without a data map.
 */
package com.galtevio.network.toshare.util;

import java.util.Map;

public interface SelectCallBcak {
	// 选择了省市区后，返回信息
	public void callBack();

	public void callBack(Map<String, Object> map);

}
