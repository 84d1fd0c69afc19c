/*
 * An Android ImageButton that remembers its ChoiceDialog and the index that a tap reports to
 * onProgress.
 */
package jp.co.welrenix.core.engine;

import android.content.Context;
import android.widget.ImageButton;

class ChoiceImageButton extends ImageButton
{
  final ChoiceDialog owner;
  int index;

  public ChoiceImageButton(ChoiceDialog issuer, Context context, int anIndex)
  {
    super(context);
    
    owner = issuer;
    index = anIndex;
  }
}
