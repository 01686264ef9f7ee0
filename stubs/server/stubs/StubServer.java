// Stand-in for the app's servers (the *.example hosts that stubs/hosts maps here): serves the files
// of the folder it is given on 127.0.0.1:80, a missing file answers 404.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubServer
{
	static HttpServer server;
	static volatile File root;

	/** Serves dir from now on; null takes the server down. */
	public static synchronized void serve(File dir) throws IOException
	{
		root = dir;
		if (dir == null && server != null)
		{
			server.stop(0);
			server = null;
		} else if (dir != null && server == null)
		{
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", exchange -> {
				File file = new File(root, exchange.getRequestURI().getPath());
				if (!file.isFile())
				{
					exchange.sendResponseHeaders(404, -1);
				} else
				{
					exchange.sendResponseHeaders(200, file.length());
					try (OutputStream out = exchange.getResponseBody())
					{
						Files.copy(file.toPath(), out);
					}
				}
				exchange.close();
			});
			server.start();
		}
	}
}
