/*
 * Declares no methods; implementers need provide nothing at all.
 */
package com.dorlavex.yaokansdk.sk.tcp.client.helper.stickpackage;

public interface StickPackageHelper {
}
