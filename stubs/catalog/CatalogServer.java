package catalog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the catalog server behind Get_MoreApps' HTTPS URL, reached as the JVM's HTTPS proxy.
 * Run it with {@code java stubs/catalog/CatalogServer.java PORT CATALOG KEYSTORE}; CATALOG lists one
 * app a line, tab-separated: service, AppName, AppIcon, AppURL. It takes a CONNECT, speaks TLS as
 * catalog.example with the key in KEYSTORE (PKCS12, password "catalog", made with the JDK's keytool
 * when missing) and answers getappbyservice.aspx?sname=NAME with a NewDataSet of one Table for each
 * app listed under NAME.
 */
public class CatalogServer {
	static final String[] TAGS = { "", "AppName", "AppIcon", "AppURL" };
	static final char[] PASSWORD = "catalog".toCharArray();

	/** TLS that serves with and trusts the key in keystore, made first when it is missing. */
	public static SSLContext tls(Path keystore) throws Exception {
		if (!Files.exists(keystore) && new ProcessBuilder(
				Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
				"-keyalg", "RSA", "-validity", "3650", "-dname", "CN=catalog.example",
				"-ext", "SAN=dns:catalog.example").inheritIO().start().waitFor() != 0)
			throw new IOException("keytool could not make " + keystore);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory serve = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		serve.init(keys, PASSWORD);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(serve.getKeyManagers(), trust.getTrustManagers(), null);
		return tls;
	}

	public static ServerSocket start(int port, Path catalog, Path keystore) throws Exception {
		SSLSocketFactory factory = tls(keystore).getSocketFactory();
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (!server.isClosed())
				try {
					Socket client = server.accept();
					new Thread(() -> serve(client, factory, catalog)).start();
				} catch (IOException closed) {
				}
		}).start();
		return server;
	}

	static void serve(Socket client, SSLSocketFactory factory, Path catalog) {
		try (Socket socket = client) {
			if (!request(socket.getInputStream())[0].equals("CONNECT")) {
				reply(socket, "405 Method Not Allowed", new byte[0]);
				return;
			}
			socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			try (SSLSocket tls = (SSLSocket) factory.createSocket(socket, null, socket.getPort(), true)) {
				tls.setUseClientMode(false);
				String[] target = request(tls.getInputStream())[1].split("\\?", 2);
				if (!target[0].equals("/AppManagement/api/getappbyservice.aspx"))
					reply(tls, "404 Not Found", new byte[0]);
				else
					reply(tls, "200 OK", apps(catalog, target.length > 1 ? target[1] : ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The request line of the head read off in, split at its spaces. */
	static String[] request(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0;)
			head.append((char) c);
		return head.toString().split("\r\n")[0].split(" ");
	}

	static void reply(Socket socket, String status, byte[] body) throws IOException {
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	static byte[] apps(Path catalog, String query) throws IOException {
		String service = "";
		for (String pair : query.split("&"))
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
		return xml.append("</NewDataSet>").toString().getBytes(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
	}
}
