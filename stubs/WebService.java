/*
 * Stand-in for the business's web service, which this machine cannot reach. It answers the calls
 * that the app makes, computed from a data folder that holds one folder per user id with
 * selflist.txt, newslist.txt and productlist.txt (one "id name" line per item) and the pictures
 * bg.png (background), logo.png, menubg.png (menu background) and public/<id>.png. A picture's name
 * is its byte count as text. Lists that are empty or absent answer the text null.
 * Start it from the project's root with: java stubs/WebService.java [data folder] [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebService {
	private final File data;
	private final HttpServer server;

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/data");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8098;
		new WebService(data, port);
		System.out.println("Serving " + data + " on http://127.0.0.1:" + port + "/");
	}

	public WebService(File data, int port) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ws/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/ws/".length());
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for(String pair : raw == null ? new String[0] : raw.split("&")){
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		File user = new File(data, String.valueOf(query.get("id")));
		String body;
		switch(call){
		case "getSelflist": body = list(items(user, "selflist.txt")); break;
		case "getNewsList": body = list(items(user, "newslist.txt")); break;
		case "getProductList": body = list(items(user, "productlist.txt")); break;
		case "queryBigJsonName": body = name(new File(user, "bg.png")); break;
		case "queryIdJson": body = picture(new File(user, "bg.png")); break;
		case "queryLogoJsonName": body = name(new File(user, "logo.png")); break;
		case "queryLogoJson": body = picture(new File(user, "logo.png")); break;
		case "queryMenuBgJsonName": body = name(new File(user, "menubg.png")); break;
		case "queryIdJsonMenuBg": body = picture(new File(user, "menubg.png")); break;
		case "queryPublicJsonName": body = publicList(user, false); break;
		case "queryPublicJson": body = publicList(user, true); break;
		case "queryPublicJsonById": body = publicById(query.get("id")); break;
		case "app/home": body = page("首页", user, "selflist.txt", "ws/getModuleContent?id="); break;
		case "app/app4": body = page("公告", user, "newslist.txt", "ws/app/newsClass?classid="); break;
		case "app/getall": body = page("产品", user, "productlist.txt", "ws/app/getByClass1_ktv?id=" + query.get("id") + "&classid="); break;
		case "app/getByClass1_ktv": body = itemPage(items(user, "productlist.txt"), query.get("classid")); break;
		case "app/newsClass": body = itemPage(everyUsers("newslist.txt"), query.get("classid")); break;
		case "getModuleContent": body = itemPage(everyUsers("selflist.txt"), query.get("id")); break;
		default: body = null;
		}
		byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (call.startsWith("app/") || call.equals("getModuleContent") ? "text/html" : "text/plain") + ";charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try(OutputStream out = exchange.getResponseBody()){
			out.write(bytes);
		}
	}

	/** The "id name" lines of a list file; none when it is absent. */
	private static List<String[]> items(File user, String file) throws IOException {
		List<String[]> items = new ArrayList<>();
		File f = new File(user, file);
		if(f.isFile()){
			for(String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)){
				if(!line.trim().isEmpty()){
					items.add(line.trim().split("\\s+", 2));
				}
			}
		}
		return items;
	}

	private List<String[]> everyUsers(String file) throws IOException {
		List<String[]> items = new ArrayList<>();
		for(File user : folders(data)){
			items.addAll(items(user, file));
		}
		return items;
	}

	private static File[] folders(File dir) {
		File[] files = dir.listFiles(File::isDirectory);
		return files == null ? new File[0] : files;
	}

	private static String list(List<String[]> items) {
		if(items.isEmpty()){
			return "null";
		}
		List<String> json = new ArrayList<>();
		for(String[] item : items){
			json.add("{\"id\":" + Long.parseLong(item[0]) + ",\"name\":" + quote(item.length > 1 ? item[1] : "") + "}");
		}
		return json.toString();
	}

	private static String name(File picture) {
		return picture.isFile() ? String.valueOf(picture.length()) : "null";
	}

	private static String picture(File picture) throws IOException {
		return picture.isFile() ? "{\"bgpic\":" + Arrays.toString(Files.readAllBytes(picture.toPath())) + "}" : "null";
	}

	private static String publicItem(File picture, boolean withBytes) throws IOException {
		String id = picture.getName().replaceFirst("\\.png$", "");
		return "{\"publicid\":" + Long.parseLong(id) + ",\"publicname\":" + quote(name(picture))
				+ (withBytes ? ",\"publicpic\":" + Arrays.toString(Files.readAllBytes(picture.toPath())) : "") + "}";
	}

	private static String publicList(File user, boolean withBytes) throws IOException {
		File[] pictures = new File(user, "public").listFiles((dir, n) -> n.endsWith(".png"));
		if(pictures == null || pictures.length == 0){
			return "null";
		}
		Arrays.sort(pictures);
		List<String> json = new ArrayList<>();
		for(File picture : pictures){
			json.add(publicItem(picture, withBytes));
		}
		return json.toString();
	}

	/** A public picture is found by its id alone, in whichever user's folder holds it. */
	private String publicById(String id) throws IOException {
		for(File user : folders(data)){
			File picture = new File(user, "public/" + id + ".png");
			if(picture.isFile()){
				return publicItem(picture, true);
			}
		}
		return "null";
	}

	/** A page that links each item of a list to the address prefix + its id. */
	private static String page(String title, File user, String file, String prefix) throws IOException {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>" + title + "</h1>");
		for(String[] item : items(user, file)){
			html.append("<p><a href=\"/" + prefix + item[0] + "\">" + escape(item.length > 1 ? item[1] : "") + "</a></p>");
		}
		return html.append("</body></html>").toString();
	}

	private static String itemPage(List<String[]> items, String id) {
		for(String[] item : items){
			if(item[0].equals(id)){
				return "<html><head><meta charset=\"utf-8\"></head><body><h1>" + escape(item.length > 1 ? item[1] : "") + "</h1></body></html>";
			}
		}
		return null;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
