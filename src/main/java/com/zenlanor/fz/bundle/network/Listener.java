/*
 * Declares an empty interface with no methods or constants.
 */
package com.zenlanor.fz.bundle.network;

public interface Listener {
}
