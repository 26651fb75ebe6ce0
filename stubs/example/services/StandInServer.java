// Stand-in for the theme and dictionary web services, which can't be had: serves a folder over
// HTTP. The SOAP call get_id_as_asked answers the names of the .zip files under keyboardo/kkapps/
// (the theme ids), get_name_as_asked the theme folder that each of those zips holds, in the same
// order; get_url_as_asked(category, subcategory) answers the URLs of the files under
// <category>/<subcategory>/; any other path is a file of the folder. Answers take the .NET form.
// Start: java -cp target/classes example.services.StandInServer <folder> [port, 80 by default]
package example.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

public class StandInServer {

	public static HttpServer start(final File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				if ("POST".equals(exchange.getRequestMethod())) {
					answerSoap(exchange, root);
				} else {
					File file = inside(root, exchange.getRequestURI().getPath());
					if (file == null || !file.isFile()) {
						send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
					} else {
						send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
					}
				}
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answerSoap(HttpExchange exchange, File root) throws IOException {
		String request = new String(readAll(exchange.getRequestBody()), "UTF-8");
		String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
		String method = action.substring(action.lastIndexOf('/') + 1);
		String namespace = action.contains("/") ? action.substring(0, action.lastIndexOf('/')) : "";
		List<String> result = new ArrayList<String>();
		if (method.equals("get_id_as_asked") || method.equals("get_name_as_asked")) {
			File themes = new File(root, "keyboardo/kkapps");
			for (String name : list(themes)) {
				if (name.endsWith(".zip")) {
					result.add(method.equals("get_id_as_asked") ? name.substring(0, name.length() - 4) : folderOf(new File(themes, name)));
				}
			}
		} else if (method.equals("get_url_as_asked")) {
			String folder = parameter(request, "category") + "/" + parameter(request, "subcategory");
			File dir = inside(root, folder);
			for (String name : dir == null ? new ArrayList<String>() : list(dir)) {
				result.add("http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + folder + "/" + name);
			}
		} else {
			send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>no method " + escape(method) + "</faultstring></soap:Fault>"));
			return;
		}
		StringBuilder body = new StringBuilder("<" + method + "Response xmlns=\"" + escape(namespace) + "\"><" + method + "Result>");
		for (String value : result) {
			body.append("<string>").append(escape(value)).append("</string>");
		}
		body.append("</").append(method).append("Result></").append(method).append("Response>");
		send(exchange, 200, "text/xml; charset=utf-8", envelope(body.toString()));
	}

	private static byte[] envelope(String body) throws IOException {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
	}

	/** The top folder of a theme zip, which is the theme's name. */
	private static String folderOf(File zip) throws IOException {
		try (ZipFile file = new ZipFile(zip)) {
			String entry = file.entries().nextElement().getName();
			return entry.substring(0, entry.indexOf('/'));
		}
	}

	private static String parameter(String request, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "\\b[^>]*>([^<]*)</").matcher(request);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&") : "";
	}

	/** The file at path under root, or null when the path leaves root. */
	private static File inside(File root, String path) throws IOException {
		File file = new File(root, path).getCanonicalFile();
		return file.getPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
	}

	private static List<String> list(File dir) {
		String[] names = dir.list();
		List<String> sorted = names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
		Collections.sort(sorted);
		return sorted;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
		System.out.println("Serving " + args[0] + " for services.example");
	}
}
