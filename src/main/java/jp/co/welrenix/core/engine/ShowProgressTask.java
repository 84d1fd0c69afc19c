/*
 * Replaces any open progress dialog with a new non-cancelable spinner that shows the message.
 */
package jp.co.welrenix.core.engine;

import android.app.ProgressDialog;

class ShowProgressTask extends Task
{
  final WebController owner;
  String message;

  ShowProgressTask(WebController issuer, String aMessage)
  {
    owner = issuer;
    message = aMessage;
  }

  @Override
  public boolean run()
  {
    // Dismissing first keeps at most one spinner on screen, because the field is about to lose its
    // only reference to the old dialog.
    if (owner.progressDialog != null)
    {
      owner.progressDialog.dismiss();
    }
    
    owner.progressDialog = new ProgressDialog(Screen.instance.context);
    owner.progressDialog.setMessage(message);
    owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    owner.progressDialog.setCancelable(false);
    owner.progressDialog.show();
    
    return true;
  }
}
