/* Stand-in of the host server's sign-in, not rebuilt: an admin operation, by its code. */
package net.syralia.dp.apisrvint;

public class AdminOperationFactory
{
  public static Object create(int code)
  {
    return Integer.valueOf(code);
  }
}
