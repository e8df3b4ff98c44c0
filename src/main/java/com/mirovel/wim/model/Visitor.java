/*
 * Visitor callback that receives Named objects through its single visit method.
 */
package com.mirovel.wim.model;

public interface Visitor
{
    public void visit(Named visitable);
}
