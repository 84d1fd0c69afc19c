package stub.adnetwork;

import com.quatetix.ads.net.JsonResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad network behind com.quatetix.ads.AdController (no ad server is rebuilt here).
 * Each request is answered at once with a fresh plain ad; showing and dismissing an ad only
 * keeps the list of the ads on screen.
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

	public void display(String adId)
	{
		displayed.add(adId);
	}

	public void dismiss(String adId)
	{
		displayed.remove(adId);
	}

	static AdNetwork instance;

	int served;
	/** Ids of the ads on screen. */
	public final List<String> displayed = new ArrayList<String>();
}
