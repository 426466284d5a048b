/*
 * Defines the ISP Manager's custom attributes on the server's attribute manager, but only when
 * they are not already there. install first probes the ISP entity with an attribute query and,
 * only if that query fails, defines attributes and indexes for a device entity and then for an ISP
 * entity. Any failure while defining is rethrown as a RuntimeException, so a caller such as main
 * stops.
 */
package net.syralia.ispmgr.install;

import net.syralia.dp.api.srvint.AttributeException;
import net.syralia.dp.api.srvint.AttributeManager;
import net.syralia.dp.apicomp.ISMEntity;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.ispmgr.ISPManagerConstants;
import net.syralia.util.log.Log;

public class ISPModuleInstaller implements Installer, ISPManagerConstants
{
  public void install()
  {
    if (!installed()) {
      AttributeManager am = getAM();
      try {
        // The device entity is defined before the ISP entity, so if the second call fails the
        // device definitions have already been made.
        am.defineAttributes(getDeviceEntity(), singleDeviceAttributes,
          multiDeviceAttributes, deviceIndexes);

        am.defineAttributes(getISPEntity(), singleISPAttributes,
          multiISPAttributes, ISPIndexes);

        Log.log(this, "Installed ISP Manager custom attributes",
          2, 160);

      } catch (AttributeException e) {
        e.printStackTrace();
        throw new RuntimeException(
          "Exception installing custom Relationship Manager attributes. "
            + e.toString() + " " + e.getMessage());
      }
    }
  }

  /**
   * Any AttributeException from the query counts as not installed. Only the ISP entity is probed,
   * so if only the device attributes exist, this still reports false.
   */
  private boolean installed()
  {
    AttributeManager am = getAM();
    try {
      am.getAttributesAsXMLString(new ISMEntity("im_isp", "Custom",
        "ISPManager"), "op", "");
    } catch (AttributeException e) {
      return (false);
    }

    return (true);
  }

  private ISMEntity getISPEntity()
  {
    return new ISMEntity("im_isp", "Custom", "ISPManager");
  }

  private ISMEntity getDeviceEntity()
  {
    return new ISMEntity("im_device", "Custom", "ISPManager");
  }

  private AttributeManager getAM()
  {
    return ServerInfo.getInstance().getAttributeManager();
  }

  public static void main(String[] args)
  {
    new ISPModuleInstaller().install();
  }
}
