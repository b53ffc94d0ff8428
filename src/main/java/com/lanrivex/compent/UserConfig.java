/*
 * Empty class with no fields or methods.
 */
package com.lanrivex.compent;

public class UserConfig {
}
