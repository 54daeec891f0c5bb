// Stand-in back end (not the real server): one request as a handler sees it. Params come from the query string and
// from a form-encoded, multipart or JSON body; a file in a multipart body is kept in State.uploads and its param
// holds the name it is kept under.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {

	final String path;
	final String host;
	final Map<String, String> params = new LinkedHashMap<>();

	Req(HttpExchange ex) throws IOException {
		path = ex.getRequestURI().getPath();
		host = ex.getRequestHeaders().getFirst("Host");
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
		} else if (type.startsWith("application/json")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
				params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The param, or null. */
	String p(String name) {
		return params.get(name);
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("[;\\s]filename=\"([^\"]*)\"");

	/** Parts are "--boundary CRLF headers CRLF CRLF data CRLF", ended by "--boundary--". */
	private void multipart(byte[] body, String boundary) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int i = s.indexOf(delimiter);
		while (i >= 0 && !s.startsWith("--", i + delimiter.length())) {
			int start = s.indexOf("\r\n", i) + 2;
			int end = s.indexOf("\r\n" + delimiter, start);
			if (end < 0) {
				break;
			}
			int split = s.indexOf("\r\n\r\n", start);
			String head = new String(s.substring(start, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			byte[] data = s.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = NAME.matcher(head);
			Matcher file = FILENAME.matcher(head);
			if (name.find()) {
				if (file.find()) {
					State.get().uploads.put(file.group(1), data);
					params.put(name.group(1), file.group(1));
				} else {
					params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			i = end + 2;
		}
	}
}
