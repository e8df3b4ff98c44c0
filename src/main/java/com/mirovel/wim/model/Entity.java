/*
 * Single-method contract for a string label; Owner extends it.
 */
package com.mirovel.wim.model;

public interface Entity
{
    String getLabel();
}
