package catalog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the catalog server behind Get_MoreApps' URL. Run it with
 * {@code java stubs/catalog/CatalogServer.java PORT CATALOG}; CATALOG lists one app a line,
 * tab-separated: service, AppName, AppIcon, AppURL. It answers
 * getappbyservice.aspx?sname=NAME with a NewDataSet of one Table for each app listed under NAME.
 */
public class CatalogServer {
	static final String[] TAGS = { "", "AppName", "AppIcon", "AppURL" };

	public static HttpServer start(int port, Path catalog) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/AppManagement/api/getappbyservice.aspx", exchange -> {
			String service = "", query = exchange.getRequestURI().getRawQuery();
			for (String pair : String.valueOf(query).split("&"))
				if (pair.startsWith("sname="))
					service = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
			StringBuilder xml = new StringBuilder("<NewDataSet>");
			for (String line : Files.readAllLines(catalog, StandardCharsets.UTF_8)) {
				String[] field = line.split("\t");
				if (field.length != 4 || !field[0].equals(service))
					continue;
				xml.append("<Table>");
				for (int k = 1; k < 4; k++)
					xml.append('<').append(TAGS[k]).append('>')
							.append(field[k].replace("&", "&amp;").replace("<", "&lt;"))
							.append("</").append(TAGS[k]).append('>');
				xml.append("</Table>");
			}
			byte[] body = xml.append("</NewDataSet>").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}
}
