package com.calsalio.sdk;

/**
 * 库生命周期（日志、H5等库实现），与 {@link ApplicationLifeCycle} 同一角色。
 */
public interface ILibraryLifeCycle extends ApplicationLifeCycle {
}
