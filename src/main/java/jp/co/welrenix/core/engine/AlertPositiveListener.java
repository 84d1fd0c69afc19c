/*
 * Records a press of the alert's first (positive) button by writing 0 into the owning task's
 * shared result.
 */
package jp.co.welrenix.core.engine;

import android.content.DialogInterface;

class AlertPositiveListener implements DialogInterface.OnClickListener
{
  final AlertTask owner;

  AlertPositiveListener(AlertTask issuer)
  {
    owner = issuer;
  }

  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    owner.result.value = 0;
  }
  
}
