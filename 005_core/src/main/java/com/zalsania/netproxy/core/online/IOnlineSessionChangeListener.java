/*
 * Is told when an online session starts or stops, with that session passed in.
 */
package com.zalsania.netproxy.core.online;

public interface IOnlineSessionChangeListener {

	public void onlineSessionStopped(IOnlineSession onlineSession);

	public void onlineSessionStarted(IOnlineSession onlineSession);

}
