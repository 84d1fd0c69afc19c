package jp.co.welrenix.core.app;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import jp.co.welrenix.core.engine.WebController;
import jp.co.welrenix.core.platform.ResourceLoader;
import jp.co.welrenix.core.system.DataListener;

/**
 * Downloads the event data from the game server and hands it to the listener; the parameters
 * ("l=en", ...) go along as the query.
 */
public class GameManager
{
	static GameManager instance = new GameManager();

	public static GameManager getInstance()
	{
		return instance;
	}

	DataListener listener;
	Vector<String> parameters = new Vector<String>();
	Thread request;

	public void setListener(DataListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Replaces a parameter with the same name before the '='.
	 */
	public void setParameter(String parameter)
	{
		// Appending '=' on both sides lets a bare name match too: "debug" and "debug=1" replace
		// each other, while "lang=x" does not replace "l=en".
		String name = parameter.split("=")[0] + "=";

		for (int i = parameters.size() - 1; i >= 0; i--)
		{
			if ((parameters.get(i) + "=").startsWith(name))
			{
				parameters.remove(i);
			}
		}

		// The new parameter goes last, so the query keeps the order of the latest settings.
		parameters.add(parameter);
	}

	public void setParameters(String parameter)
	{
		setParameter(parameter);
	}

	/**
	 * Starts a download unless one is running; on failure the listener hears nothing.
	 */
	public synchronized void refresh()
	{
		// A refresh while a download runs is dropped, not queued. Parameters set meanwhile wait
		// for the next refresh.
		if (request != null && request.isAlive())
		{
			return;
		}

		// The URL is fixed here, so parameter changes after this call do not reach this download.
		final String url = ResourceLoader.getBaseUrl() + "/battlecats/event.php?" + TextUtils.join("&", parameters);

		request = new Thread()
		{
			@Override
			public void run()
			{
				byte[] data = download(url);

				if (data != null && listener != null)
				{
					// Runs on the download thread, not the UI thread.
					listener.onDataReceived(data);
				}
			}
		};
		request.start();
	}

	public void reset()
	{
		refresh();
	}

	public void clear()
	{
		refresh();
	}

	public double getTimeSeconds()
	{
		return WebController.currentTimeSeconds();
	}

	/**
	 * The body, or null on any failure including a non-2xx answer.
	 */
	static byte[] download(String url)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();

			// Each timeout is 10 s: one covers connecting, the other every read that waits for
			// data.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream ba = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];

			for (int n; (n = is.read(buffer)) != -1;)
			{
				ba.write(buffer, 0, n);
			}

			is.close();
			conn.disconnect();

			return ba.toByteArray();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
