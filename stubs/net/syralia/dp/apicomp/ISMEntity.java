/* Stand-in of the host server: an entity that custom attributes are kept under. */
package net.syralia.dp.apicomp;

public class ISMEntity
{
  private final String name;

  /** The type and owner are kept by the server only; the stand-in keys entities by name. */
  public ISMEntity(String name, String type, String owner)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
