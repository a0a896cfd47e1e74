/*
 * Models one chat message: its text, a photo URL, its direction (INPUT or OUTPUT) and the other
 * party's id, timestamped when constructed. Equality and hashing use id, opponentID, text, photo
 * and type but not the date. So two messages built at different moments with the same content
 * compare equal.
 */
package com.fenlelia.android.model;

import java.util.Calendar;
import java.util.Date;

public class Message {
    private long id;
    protected String textMsg;
    protected String photo;
    protected MsgType type;
    protected long opponentID;
    protected Date date;

    public enum MsgType { OUTPUT, INPUT }

    public Message(String textMsg, String photo, MsgType type, long opponentID) {
        this.textMsg = textMsg;
        this.photo = photo;
        this.type = type;
        this.opponentID = opponentID;
        // Taken once, from the device clock at construction.
        date = Calendar.getInstance().getTime();
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public MsgType getType() {
        return type;
    }

    public void setType(MsgType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Message)) return false;

        Message message = (Message) o;

        // Calls equals on textMsg and photo, so both must be non-null on this message; comparing
        // type with == is enough for enum constants.
        return id == message.id &&
                opponentID == message.opponentID &&
                textMsg.equals(message.textMsg) &&
                photo.equals(message.photo) &&
                type == message.type;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its halves, then mixes in the fields equals
        // compares; textMsg, photo and type must be non-null here too.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + textMsg.hashCode();
        result = 31 * result + photo.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + (int) (opponentID ^ (opponentID >>> 32));
        return result;
    }
}
