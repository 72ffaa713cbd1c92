/*
 * Empty class with no fields or methods; it carries nothing.
 */
package com.dorlavex.yaokansdk.model;

public class QueryCtrlStatus {
}
