/* Stand-in of the host server: stops what it holds when the JVM ends. */
package net.syralia.dp.lom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LifetimeObjectManager
{
  private static final LifetimeObjectManager instance = new LifetimeObjectManager();

  private final List objects = new ArrayList();

  private LifetimeObjectManager()
  {
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run()
      {
        stopAll();
      }
    });
  }

  public static LifetimeObjectManager getInstance()
  {
    return instance;
  }

  public synchronized void register(ManagedObject object)
  {
    objects.add(object);
  }

  synchronized void stopAll()
  {
    for (Iterator i = objects.iterator(); i.hasNext(); )
      ((ManagedObject) i.next()).stop();
    objects.clear();
  }
}
