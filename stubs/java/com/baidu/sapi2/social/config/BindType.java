/*
 * Stand-in for the Baidu account SDK, which no registry serves: how an account is bound.
 */
package com.baidu.sapi2.social.config;

public enum BindType {
    EXPLICIT
}
