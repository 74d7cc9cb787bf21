/*
 * Callback that ConnectEventDispatcher invokes with each ConnectEvent it fires.
 */
package com.zenrelin.util;

import java.util.EventListener;

public interface ConnectEventListener extends EventListener
{
    void onEvent(ConnectEvent event);
}
