package com.calsalio.sdk;

/**
 * 模块生命周期（{@link com.calsalio.HLifeCycleManager} 使用），与 {@link ApplicationLifeCycle} 同一角色。
 */
public interface IHLifeCycle extends ApplicationLifeCycle {
}
