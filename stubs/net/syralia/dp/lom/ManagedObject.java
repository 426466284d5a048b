/* Stand-in of the host server: an object whose life the server ends. */
package net.syralia.dp.lom;

public interface ManagedObject
{
  void stop();
}
