/*
 * Process-wide registry holding one module manager per OAuth platform type, created lazily as a
 * singleton. Managers are registered either as ready instances or by class, in which case a
 * no-argument constructor is invoked reflectively; registering again for a platform replaces the
 * earlier manager. Other classes look managers up by platform and get null when none is
 * registered.
 */
package com.meltezo.thirdoauth.manager;

import com.meltezo.thirdoauth.base.ClinkThirdOAuthModuleManager;
import com.meltezo.thirdoauth.inter.ClinkThirdOAuthPlatformType;

import java.util.EnumMap;
import java.util.Map;

public class ClinkThirdOAuthProductManager{

    /**
     * EnumMap keyed by platform, so each platform holds at most one manager at a time.
     */
    private Map<ClinkThirdOAuthPlatformType, ClinkThirdOAuthModuleManager> managers = new EnumMap<ClinkThirdOAuthPlatformType, ClinkThirdOAuthModuleManager>(ClinkThirdOAuthPlatformType.class);
    private static volatile ClinkThirdOAuthProductManager instance;

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static ClinkThirdOAuthProductManager getInstance() {
        if (instance == null) {
            synchronized (ClinkThirdOAuthProductManager.class) {
                if (instance == null) {
                    instance = new ClinkThirdOAuthProductManager();
                }
            }
        }
        return instance;
    }

    public void registerManagerClass(Class manager, ClinkThirdOAuthPlatformType platformType) {
        try {
            // The class is resolved again by name and built through its public no-argument
            // constructor; any failure, including a class that is not a
            // ClinkThirdOAuthModuleManager, is printed and nothing is registered.
            ClinkThirdOAuthModuleManager moduleManager = (ClinkThirdOAuthModuleManager) Class.forName(manager.getName()).getConstructor().newInstance();
            registerManager(moduleManager, platformType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void registerManager(ClinkThirdOAuthModuleManager manager, ClinkThirdOAuthPlatformType platformType) {
        // A null manager is ignored, leaving any existing registration for the platform in place.
        if (manager != null) {
            try {
                if (managers.containsKey(platformType)) {
                    managers.remove(platformType);
                }
                managers.put(platformType, manager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unchecked cast: T is whatever the caller assigns the result to, so a mismatched type fails
     * with ClassCastException at the call site; an unregistered platform yields null.
     */
    public <T extends ClinkThirdOAuthModuleManager> T getManager(ClinkThirdOAuthPlatformType platformType) {
        return (T) managers.get(platformType);
    }

}
