/*
 * Describes a modal alert for the screen's pending queue. run does nothing and returns false.
 * buildDialog creates a non-cancelable dialog whose buttons write their index into the shared
 * FetchStatus.
 */
package jp.co.welrenix.core.engine;

import android.app.AlertDialog;

class AlertTask extends Task
{
  final WebController owner;
  FetchStatus result;
  String message;
  String[] buttons;
  int buttonCount;

  AlertTask(WebController issuer, String aMessage)
  {
    owner = issuer;
    message = aMessage;
    // With no labels, buildDialog shows a single OK button with no listener, and result stays
    // null.
    buttons = null;
  }

  AlertTask(WebController issuer, String aMessage, String[] aButtons, int anButtonCount, FetchStatus aResult)
  {
    owner = issuer;
    message = aMessage;
    buttons = aButtons;
    buttonCount = anButtonCount;
    result = aResult;
  }

  @Override
  public boolean run()
  {
    return false;
  }

  @Override
  public AlertDialog.Builder buildDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(Screen.instance.context);
    
    if (buttons == null)
    {
      builder
        .setPositiveButton("OK", null);
    }
    else
    { 
      builder
        .setPositiveButton(buttons[0], new AlertPositiveListener(this));
      
      // buttonCount decides how many labels are used, and buttons must hold that many entries; for
      // example, a count of 2 adds the positive and neutral buttons only.
      if (buttonCount >= 2)
      {
        builder.setNeutralButton(buttons[1], new AlertNeutralListener(this));
      }

      if (buttonCount >= 3)
      {
        builder.setNegativeButton(buttons[2], new AlertNegativeListener(this));
      }
    }

    builder
      .setMessage(message)
      .setCancelable(false);
    
    return builder;
  }
}
