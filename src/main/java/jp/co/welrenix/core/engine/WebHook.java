package jp.co.welrenix.core.engine;

/**
 * Set on a WebController with setHook.
 */
public interface WebHook
{
}
