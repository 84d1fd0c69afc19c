/*
 * Global app settings object, stored through setInstance and read through getInstance. Its fields
 * are public strings and flags, and localize returns the name unchanged unless a subclass
 * overrides it.
 */
package jp.co.welrenix.core.engine;

public abstract class AppConfig
{
	public static AppConfig getInstance()
	{
		return instance;
	}

	public static void setInstance(AppConfig configFile)
	{
		instance = configFile;
	}

	public String localize(String name)
	{
		return name;
	}

	public String name = "";
	public String title = "";
	public int version;

	public String[] languages;
	public String locale;

	public boolean soundEnabled;
	public boolean musicEnabled;
	public boolean vibrateEnabled;

	public boolean paused;
	public boolean online;

	public boolean landscape;
	public boolean fullscreen;

	static AppConfig instance;
}
