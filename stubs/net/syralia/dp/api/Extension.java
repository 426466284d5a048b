/* Stand-in of the host server: the mark of an extension the server loads. */
package net.syralia.dp.api;

public interface Extension
{
}
