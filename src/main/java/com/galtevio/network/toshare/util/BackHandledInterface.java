/*
 * Declares one callback that tells an implementer which BaseFragment is currently selected.
 */
package com.galtevio.network.toshare.util;

public interface BackHandledInterface {
	public abstract void setSelectedFragment(BaseFragment selectedFragment);

}
