package jp.co.welrenix.core.engine;

/**
 * A scene's condition, asked through Screen.getScene().
 */
public abstract class Command
{
	/**
	 * ChoiceDialog's scene queues its back task inside check, so a check may do work as well as
	 * answer.
	 */
	public abstract boolean check();
}
