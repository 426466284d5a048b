/* Stand-in of the host server: a request the handler can't take. */
package net.syralia.appproto;

public class BadParameterException extends Exception
{
  public BadParameterException(String message)
  {
    super(message);
  }
}
