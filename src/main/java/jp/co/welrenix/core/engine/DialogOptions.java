/*
 * Collects up to three buttons as parallel code, extra and label arrays, together with a flag and
 * a title for the page dialogs.
 */
package jp.co.welrenix.core.engine;

public class DialogOptions
{
  int[] codes = new int[3];
  int[] extras = new int[3];
  String[] labels = new String[3];

  int count;
  boolean flag;
  String title;
  
  public void setFlag(boolean aFlag)
  {
    flag = aFlag;
  }
  
  public void setTitle(String aTitle)
  {
    title = aTitle;
  }
  
  /**
   * Each call fills the next slot; a fourth call runs past the fixed arrays and throws
   * ArrayIndexOutOfBoundsException.
   */
  public void addButton(int code, int extra, String label)
  {
    codes[count] = code;
    extras[count] = extra;
    labels[count] = label;
    ++count;
  }
}
