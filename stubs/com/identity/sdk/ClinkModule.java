package com.identity.sdk;

/**
 * Stand-in for the identity SDK's ClinkModule (a vendor SDK no registry serves). The bind SDKs call
 * init() once their modules are registered; the identify-module binding itself is the project's
 * own IdentifyModuleImpl, so the stand-in has nothing further to set up.
 */
public class ClinkModule {

    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }
}
