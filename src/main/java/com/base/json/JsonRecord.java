/*
 * Thin wrapper over org.json's JSONObject. It turns the library's checked JSONException into
 * JsonFormatException when parsing, and into an unchecked IllegalArgumentException when putting.
 */
package com.base.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object, over Android's org.json.
 */
public final class JsonRecord
{
  private final JSONObject object;

  public JsonRecord()
  {
    object = new JSONObject();
  }

  public JsonRecord(String text) throws JsonFormatException
  {
    try
    {
      object = new JSONObject(text);
    }
    catch (JSONException e)
    {
      throw new JsonFormatException(e.getMessage());
    }
  }

  public void put(String key, boolean value)
  {
    try
    {
      object.put(key, value);
    }
    catch (JSONException e)
    {
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  public boolean getBoolean(String key)
  {
    // Returns false when the key is missing or its value can't be read as a boolean, rather than
    // throwing.
    return object.optBoolean(key);
  }

  public Iterator keys()
  {
    return object.keys();
  }

  @Override
  public String toString()
  {
    return object.toString();
  }
}
