package net.syralia.ispmgr.install;

/**
 * Installs what a module needs on the server.
 */
public interface Installer
{
  /**
   * Takes nothing and returns nothing, so an implementation has to report its outcome by other
   * means.
   */
  void install();
}
