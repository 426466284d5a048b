/* Stand-in of the host server: its string helper, only the call the module makes. */
package net.syralia.util.lang;

public class StringUtil
{
  /** Returns the text with every occurrence of the character removed. */
  public static String removeChar(String text, char c)
  {
    StringBuffer b = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) != c) b.append(text.charAt(i));
    }
    return b.toString();
  }
}
