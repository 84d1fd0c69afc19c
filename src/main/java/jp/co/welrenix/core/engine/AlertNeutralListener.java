/*
 * Records a press of the alert's second (neutral) button by writing 1 into the owning task's
 * shared result.
 */
package jp.co.welrenix.core.engine;

import android.content.DialogInterface;

class AlertNeutralListener implements DialogInterface.OnClickListener
{
  final AlertTask owner;

  AlertNeutralListener(AlertTask issuer)
  {
    owner = issuer;
  }

  @Override
  public void onClick(DialogInterface dialog, int id)
  {
    owner.result.value = 1;
  }
  
}
