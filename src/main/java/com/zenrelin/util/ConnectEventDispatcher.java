/*
 * Keeps a Vector of ConnectEventListener objects without duplicates and passes each ConnectEvent
 * to every one of them in turn.
 */
package com.zenrelin.util;

import java.util.Vector;

public class ConnectEventDispatcher
{
    private Vector<ConnectEventListener> listeners  = null;
    public ConnectEventDispatcher()
    {
        listeners = new Vector<ConnectEventListener> ();
    }
    
    public void addListener(ConnectEventListener l)
    {
        // contains compares with equals, so a listener that is already registered is not added a
        // second time.
        if (!listeners.contains(l))
        {
            this.listeners.add(l);
        }
    }
    
    public void removeListener(ConnectEventListener l)
    {
        this.listeners.remove(l);
    }
    
    public void fireEvent(ConnectEvent e)
    {
        for (ConnectEventListener l : listeners)
        {
            // An exception from one listener is printed and the loop moves on to the next
            // listener, so one failing listener does not stop delivery to the rest.
            try
            {
                l.onEvent(e);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }   
        }
    }
}
