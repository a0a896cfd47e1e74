/*
 * Empty common superclass extended here by the two payment events carrying lists.
 */
package com.fenlelia.android.events;

public class BaseEvent {
}
