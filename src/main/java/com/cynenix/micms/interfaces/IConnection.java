/*
 * Base contract of IBLEConnection and ICOMConnection, offering a single shutdown call.
 */
package com.cynenix.micms.interfaces;

public interface IConnection {
    void shutdown();
}
