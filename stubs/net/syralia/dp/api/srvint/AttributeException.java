/* Stand-in of the host server: a custom attribute that can't be read or written. */
package net.syralia.dp.api.srvint;

public class AttributeException extends Exception
{
  public AttributeException(String message)
  {
    super(message);
  }
}
