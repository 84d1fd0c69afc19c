package stub.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's web and event server (no game server is rebuilt here). It listens on
 * this machine's loopback address only, on a free port, and answers a GET with the body that a
 * test or a run put under its path; every other path is 404. It starts empty and keeps the last
 * query asked for.
 */
public class GameServer implements HttpHandler
{
	public GameServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The base URL to set as the game's server setting. */
	public String getUrl()
	{
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	/** Serves body under path, e.g. "/battlecats/en/help.html". */
	public void put(String path, byte[] body)
	{
		bodies.put(path, body);
	}

	/** The query of the last request, or null. */
	public String getLastQuery()
	{
		return lastQuery;
	}

	public void stop()
	{
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		lastQuery = exchange.getRequestURI().getQuery();
		byte[] body = bodies.get(exchange.getRequestURI().getPath());
		if(body == null)
		{
			exchange.sendResponseHeaders(404, -1);
		}
		else
		{
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
		exchange.close();
	}

	final HttpServer server;
	final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
	volatile String lastQuery;
}
