/*
 * Declares an empty class with no fields or behavior.
 */
package com.meltezo.yaokansdk;

public class SubDevice {

}
