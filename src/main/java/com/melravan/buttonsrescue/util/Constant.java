/*
 * An empty interface with no constants or methods of its own.
 */
package com.melravan.buttonsrescue.util;

public interface Constant {
}
