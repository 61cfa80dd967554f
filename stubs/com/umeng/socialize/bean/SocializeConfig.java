/*
 * Plain stand-in for the sign-in and share service (Umeng social SDK config of a service): the
 * share listeners registered (each once), whether the service's own "shared" toast is shown, and
 * the SSO handler the app sets (taken and not used: the stand-in serves every platform).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {

	private final Set<SocializeListeners.SnsPostListener> postListeners =
			new LinkedHashSet<SocializeListeners.SnsPostListener>();
	private boolean showToast = true;

	public void closeToast() {
		showToast = false;
	}

	public boolean isShowToast() {
		return showToast;
	}

	/**
	 * This stub ignores the handler. The real config registers it for its platform.
	 */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** Registers a listener told of every share; registering the same one again changes nothing. */
	public void registerListener(SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			postListeners.add(listener);
		}
	}

	public List<SocializeListeners.SnsPostListener> getPostListeners() {
		return new ArrayList<SocializeListeners.SnsPostListener>(postListeners);
	}
}
