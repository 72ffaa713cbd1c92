package com.dorlavex.yaokansdk.model;

/**
 * Swing direction of an AC: vertical or horizontal.
 */
public enum Swing {
    Ver, Hor
}
