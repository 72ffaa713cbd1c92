package com.dev.bind.ui.interceptor;

/**
 * The name the app registers its product interceptors under (ScanBindPresenter.addInterceptor): a
 * DevSelectInterceptor.
 */
public interface DevInterceptor extends DevSelectInterceptor {
}
