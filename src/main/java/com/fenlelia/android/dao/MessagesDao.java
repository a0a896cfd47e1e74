/*
 * Keeps chat messages in memory only, one list per opponent id, with no database behind it.
 */
package com.fenlelia.android.dao;

import com.fenlelia.android.helpers.HelperFactory;
import com.fenlelia.android.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagesDao {
    Map<Long, List<Message>> messages = new HashMap<>();

    /**
     * Stores the caller's list itself, replacing any earlier list for that id.
     */
    public void saveAll(List<Message> messages, Long opponentId) {
        this.messages.put(opponentId, messages);
    }

    public void clearAll() {
        messages = new HashMap<>();
    }

    /**
     * An id with nothing saved since the last clearAll gives a new empty list rather than null.
     */
    public List<Message> getFromUserMessages(Long ladieId) {
        List<Message> messages;
        try {
            messages = this.messages.get(ladieId);
            if (messages == null) messages = new ArrayList<>();
        } catch (Exception e) {
            HelperFactory.getErrorHelper().onException(e);
            messages = new ArrayList<>();
        }
        return messages;
    }
}
