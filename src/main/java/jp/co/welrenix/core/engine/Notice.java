package jp.co.welrenix.core.engine;

/**
 * Base of the notices a web page sends.
 */
public class Notice
{
}
