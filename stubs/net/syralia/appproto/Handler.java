/* Stand-in of the host server: a command handler of the devices' XML protocol. */
package net.syralia.appproto;

public interface Handler
{
  Result execute(ParameterSource source) throws BadParameterException;

  String getName();

  String getAppName();
}
