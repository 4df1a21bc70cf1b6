/*
 * Selects where DatabaseManager keeps its database: CARD for external storage, INNER for internal.
 */
package com.zenlanor.fz.shouyouhelper.lib.database;

public enum StorageType {
	CARD, INNER,
}
