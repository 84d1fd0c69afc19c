/*
 * Records a press of the alert's third (negative) button by writing 2 into the owning task's
 * shared result.
 */
package jp.co.welrenix.core.engine;

import android.content.DialogInterface;

class AlertNegativeListener implements DialogInterface.OnClickListener
{
  final AlertTask owner;

  AlertNegativeListener(AlertTask issuer)
  {
    owner = issuer;
  }

  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    owner.result.value = 2;
  }
  
}
