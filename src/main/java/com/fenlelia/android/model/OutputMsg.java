/*
 * Creates a Message of type OUTPUT from the user's own text and photo URL, stamped with its
 * creation time.
 */
package com.fenlelia.android.model;

public class OutputMsg extends Message {
    public OutputMsg(String outputtxt, String myPhotoUrl, long opponentID) {
        super(outputtxt, myPhotoUrl, MsgType.OUTPUT, opponentID);
        this.textMsg = outputtxt;
        this.photo = myPhotoUrl;
    }
}
