/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.calsalio.addw.ble;

public class BlePlaceholder {

}
