/*
 * Forwards a tap on a ChoiceImageButton to the controller's listener as onProgress with that
 * button's index, or ignores it when no listener is set.
 */
package jp.co.welrenix.core.engine;

import android.view.View;

class ImageButtonClickListener implements View.OnClickListener
{
  final ChoiceDialog owner;

  ImageButtonClickListener(ChoiceDialog issuer)
  {
    owner = issuer;
  }

  @Override
  public void onClick(View v)
  {
    if (owner.owner.listener != null)
    {
      owner.owner.listener.onProgress(((ChoiceImageButton)v).index);
    }
  }
}
