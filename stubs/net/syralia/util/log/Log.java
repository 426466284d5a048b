/* Stand-in of the host server: its log, one line a message on standard out. */
package net.syralia.util.log;

public class Log
{
  public static void log(Object source, String message, int level, int code)
  {
    String name = (source == null) ? "-" : source.getClass().getName();
    System.out.println("[" + level + "/" + code + "] " + name + ": " + message);
  }
}
