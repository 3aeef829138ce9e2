/*
 * Vector helpers: a shallow copy, and a copyInto that hands back the filled array.
 */
package com.base.util;

import java.util.Vector;

public final class Vectors
{
  private Vectors()
  {
  }

  public static Vector copy(Vector vector)
  {
    return new Vector(vector);
  }

  /**
   * Copies the elements into [array], which must be large enough, and returns it.
   */
  public static Object[] toArray(Vector vector, Object[] array)
  {
    // An array shorter than the vector makes copyInto throw; slots past the vector's size stay
    // unchanged.
    vector.copyInto(array);
    return array;
  }
}
