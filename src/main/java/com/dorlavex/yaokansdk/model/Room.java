/*
 * Empty class with no fields or methods, holding nothing.
 */
package com.dorlavex.yaokansdk.model;

public class Room {
}
