package stub.adnetwork;

import com.quatetix.ads.net.JsonResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad network behind com.quatetix.ads.AdController (no ad server is rebuilt here).
 * Each request is answered at once with a fresh plain ad; showing and dismissing an ad only
 * keeps the list of the ads on screen. The user's close of an ad on screen is a test's call.
 */
public class AdNetwork
{
	public static AdNetwork getInstance()
	{
		if(instance == null)
			instance = new AdNetwork();
		return instance;
	}

	public void request(String kind, String location, JsonResponseListener listener)
	{
		JSONObject answer = new JSONObject();
		try
		{
			answer.put("status", 200);
			answer.put("ad_id", kind + "/" + location + "/" + (++served));
		}
		catch(JSONException e)
		{
			throw new IllegalStateException(e);
		}
		listener.onResponse(answer);
	}

	/**
	 * Shows the ad; onClose is what the ad's close button calls.
	 */
	public void display(String adId, Runnable onClose)
	{
		displayed.add(adId);
		closers.put(adId, onClose);
	}

	public void dismiss(String adId)
	{
		displayed.remove(adId);
		closers.remove(adId);
	}

	/**
	 * The user taps the close button of the ad on screen.
	 */
	public void userClose(String adId)
	{
		Runnable onClose = closers.get(adId);
		if(onClose != null)
			onClose.run();
	}

	static AdNetwork instance;

	int served;
	/** Ids of the ads on screen. */
	public final List<String> displayed = new ArrayList<String>();
	final Map<String, Runnable> closers = new HashMap<String, Runnable>();
}
