/*
 * Marker type for notification payloads; it declares no members.
 */
package com.syrelio.ergo.view;

public interface IMessage {
}
