/*
 * Implements an interface that declares nothing, so it adds no behavior.
 */
package com.dorlavex.yaokansdk.sk.tcp.client.helper.validation;

public class BaseValidationHelper implements ValidationHelper {
}
