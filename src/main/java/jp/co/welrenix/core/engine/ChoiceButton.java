/*
 * A plain Android Button that remembers its ChoiceDialog and the index that a tap reports to
 * onProgress.
 */
package jp.co.welrenix.core.engine;

import android.content.Context;
import android.widget.Button;

class ChoiceButton extends Button
{
  final ChoiceDialog owner;
  int index;

  public ChoiceButton(ChoiceDialog issuer, Context context, int anIndex)
  {
    super(context);
    
    owner = issuer;
    index = anIndex;
  }
}
