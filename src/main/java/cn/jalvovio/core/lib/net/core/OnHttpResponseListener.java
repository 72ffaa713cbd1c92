/*
 * Callbacks an HttpUtil task makes, each tagged with the apiId and mark it was built with.
 */
package cn.jalvovio.core.lib.net.core;

public interface OnHttpResponseListener {
	public void onSuccess(int apiId, int mark, Object result, Object attachment);
	public void onError2(int apiId, int mark, int error, String msg,Object attachment);
	public void onRetry(int apiId,int mark,int currentRetry,int maxRetries);
}
