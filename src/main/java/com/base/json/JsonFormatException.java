/*
 * Checked exception that carries the parser's message for text that can't be read as a JSON
 * object.
 */
package com.base.json;

/**
 * Text that is no JSON object.
 */
public class JsonFormatException extends Exception
{
  public JsonFormatException(String message)
  {
    super(message);
  }
}
