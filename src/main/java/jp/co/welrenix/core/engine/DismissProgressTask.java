/*
 * Closes the controller's progress dialog, if one exists, when the pending queue runs this task.
 */
package jp.co.welrenix.core.engine;

class DismissProgressTask extends Task
{
  final WebController owner;

  DismissProgressTask(WebController issuer)
  {
    owner = issuer;
  }

  @Override
  public boolean run()
  {
    if (owner.progressDialog != null)
    {
      owner.progressDialog.dismiss();
    }
    
    return true;
  }
}
