/*
 * Command check that returns true whenever loading progress isn't 100, requests are pending,
 * request flag 0 is set or the state is busy. It then also flags a reset, zeroes resumeState and
 * sets selectedIndex to -1.
 */
package jp.co.welrenix.battlecats;

public class ResetCondition extends jp.co.welrenix.core.engine.Command
{

	@Override
	public boolean check()
	{
    if( (GameState.getInstance().getLoadProgress()!=100) ||
    		(GameState.getInstance().pendingRequests!=0) ||
    		(GameState.getInstance().requestFlags[0]!=0) ||
    		(GameState.getInstance().busy))
    {
      GameState.getInstance().resetRequested=true;
      GameState.getInstance().resumeState=0;
      GameState.getInstance().selectedIndex=-1;
      return true;
    }
    return false;
	}

}
