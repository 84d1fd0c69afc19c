package jp.co.welrenix.core.engine;

/**
 * What WebListener.onEvent receives.
 */
public class PageEvent
{
}
