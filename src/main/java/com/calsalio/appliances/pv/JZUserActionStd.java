/*
 * Extends JZUserAction with three action codes, numbered 101 through 103.
 */
package com.calsalio.appliances.pv;

/**
 * 用户行为标准
 */
public interface JZUserActionStd extends JZUserAction{
    int ACTION_FIRST = 101;
    int ACTION_SECOND = 102;
    int ACTION_THIRD = 103;
}
