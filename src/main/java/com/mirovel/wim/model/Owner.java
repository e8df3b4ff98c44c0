package com.mirovel.wim.model;

/**
 * A chat room: its label is the room id, and its level is 0 for a public room, 1 otherwise.
 */
public interface Owner extends Entity
{
    void setLevel(int level);
}
