/*
 * Creates a Message of type INPUT, stamped with the current time by the base constructor.
 */
package com.fenlelia.android.model;

public class InputMsg extends Message {
    public InputMsg(String inputtxt, String girlPhotoUrl, long opponentID) {
        super(inputtxt, girlPhotoUrl, MsgType.INPUT, opponentID);
    }
}
