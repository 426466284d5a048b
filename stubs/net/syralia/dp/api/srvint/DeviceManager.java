/* Stand-in of the host server: its devices, a file each under the data directory, and the
 * listeners it tells of each device provisioned or deprovisioned. */
package net.syralia.dp.api.srvint;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.syralia.dp.apicomp.DeviceInfo;
import net.syralia.dp.apiint.APIDeviceIdentifier;

public class DeviceManager
{
  private final File directory;
  private final List listeners = new ArrayList();

  public DeviceManager(File directory)
  {
    this.directory = directory;
  }

  public synchronized void addListener(DeviceManagerListener listener)
  {
    listeners.add(listener);
  }

  public boolean isDefined(APIDeviceIdentifier id)
  {
    return file(id).exists();
  }

  /** A device that is provisioned already is left as it is. */
  public synchronized void provision(DeviceInfo info) throws IOException
  {
    File file = file(info.getIdentifier());
    if (file.exists()) return;
    directory.mkdirs();
    Files.write(file.toPath(), info.getApp().getBytes("UTF-8"));
    for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext(); )
      ((DeviceManagerListener) i.next()).addDevice(info.getIdentifier().toString());
  }

  public synchronized void deprovision(APIDeviceIdentifier id)
  {
    if (!file(id).delete()) return;
    for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext(); )
      ((DeviceManagerListener) i.next()).deleteDevice(id.toString());
  }

  private File file(APIDeviceIdentifier id)
  {
    return AttributeManager.file(directory, id.toString());
  }
}
