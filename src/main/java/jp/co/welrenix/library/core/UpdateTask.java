package jp.co.welrenix.library.core;

/**
 * Holds a GL resource that is rebuilt after the surface is created again.
 */
public interface UpdateTask
{
	/**
	 * Implementations rebuild their GL resource here, for the newly created surface.
	 */
	void restore();
}
