/*
 * Marker interface; ConnectionFactory picks an implementation from its concrete type.
 */
package com.mirovel.wim.connection;

public interface ConnectionConfig {
}
