/*
 * Stand-in for the Baidu statistics SDK (see StatService): when the logs are sent.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
