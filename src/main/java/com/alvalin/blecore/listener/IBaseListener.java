package com.alvalin.blecore.listener;

/**
 * Common type of the listeners SmartBle keeps; each kind is told apart with instanceof.
 */
public interface IBaseListener {
}
