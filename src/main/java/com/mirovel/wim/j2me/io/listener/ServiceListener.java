/*
 * Declares callbacks that hand strings, Vectors and model objects to an implementer, on top of
 * CommunicationCallback. Many methods take a leading boolean and then strings, Vectors, or a
 * Conference, CallInfo, PhoneNumber or ContactList. Others take only that boolean. setEntry,
 * addEntry, removeEntry and setName take an int first. The rest take Settings, three strings or
 * nothing. The interface itself gives no meaning to the boolean, so implementers and callers must
 * agree on it.
 */
package com.mirovel.wim.j2me.io.listener;

import com.mirovel.fuze.android.markup.ContactList;
import com.mirovel.wim.model.CallInfo;
import com.mirovel.wim.model.Conference;
import com.mirovel.wim.model.PhoneNumber;
import com.mirovel.wim.model.Settings;

import java.util.Vector;

public interface ServiceListener extends CommunicationCallback {
    void setAvatar(boolean flag, ContactList imageElement);

    void setList(boolean flag, Conference conference);

    void updateList(boolean flag, Conference conference);

    void setText(boolean flag, String string);

    void updateText(boolean flag, String string);

    void showText(boolean flag, String string);

    void lockText(boolean flag, String string);

    void selectText(boolean flag, String string);

    void setTextItem(boolean flag, String string, CallInfo callInfo);

    void setLists(boolean flag, String string1, Vector vector1, Vector vector2);

    void setPair(boolean flag, String string1, String string2);

    void setPairDetail(boolean flag, String string1, String string2, PhoneNumber number);

    void setPairDetailNamed(boolean flag, String string1, String string2, PhoneNumber number, String string3);

    void updatePair(boolean flag, String string1, String string2);

    void updatePairDetail(boolean flag, String string1, String string2, PhoneNumber number);

    void setTriple(boolean flag, String string1, String string2, String string3);

    void updateTriple(boolean flag, String string1, String string2, String string3);

    void setQuad(boolean flag, String string1, String string2, String string3, String string4);

    void setTripleList(boolean flag, String string1, String string2, String string3, Vector vector);

    void setPairList(boolean flag, String string1, String string2, Vector vector);

    void setItem(boolean flag, CallInfo callInfo);

    void setItemNamed(boolean flag, CallInfo callInfo, String string);

    void lockPair(boolean flag, String string1, String string2);

    void selectPair(boolean flag, String string1, String string2);

    void showPair(boolean flag, String string1, String string2);

    void setVector(boolean flag, Vector vector);

    void setVectors(boolean flag, Vector vector1, Vector vector2);

    void updateVector(boolean flag, Vector vector);

    void updateVectors(boolean flag, Vector vector1, Vector vector2);

    void lockVector(boolean flag, Vector vector);

    void showVector(boolean flag, Vector vector);

    void setConnected(boolean flag);

    void refreshAll();

    void setVisible(boolean flag);

    void setSelected(boolean flag);

    void setLocked(boolean flag);

    void setHidden(boolean flag);

    void setEnabled(boolean flag);

    void setActive(boolean flag);

    void setEntry(int i, CallInfo callInfo);

    void addEntry(int i, String string1, String string2, boolean flag);

    void removeEntry(int i, String string);

    void clearAll();

    void setName(int i, String string);

    void addPresence(String string1, String string2, String string3);

    void setStatus(Settings settings);

    void reset();

    void start();

    void stop();

    void finish();
}
