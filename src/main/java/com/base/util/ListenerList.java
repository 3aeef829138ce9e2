/*
 * Registry of listeners grouped into Vectors, keyed by their Class in a Hashtable. All access
 * synchronizes on the list.
 */
package com.base.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listeners kept by their type.
 */
public final class ListenerList
{
  private final Hashtable listeners = new Hashtable();

  public synchronized void add(Class type, Object listener)
  {
    Vector list = (Vector) listeners.get(type);
    if (list == null)
    {
      list = new Vector();
      listeners.put(type, list);
    }
    // Duplicates are kept, and remove drops only the first matching entry.
    list.addElement(listener);
  }

  public synchronized void remove(Class type, Object listener)
  {
    Vector list = (Vector) listeners.get(type);
    if (list != null)
    {
      list.removeElement(listener);
    }
  }

  /**
   * Returns the listeners of [type] as they are now; later changes do not affect it.
   */
  public synchronized Enumeration getListeners(Class type)
  {
    Vector list = (Vector) listeners.get(type);
    // Copying lets listeners add or remove themselves while callers walk the enumeration.
    return list == null ? new Vector().elements() : Vectors.copy(list).elements();
  }
}
