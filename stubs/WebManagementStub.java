/*
 * STAND-IN, NOT PART OF THE PROGRAM: a small replacement for the web management server that the
 * web node browser (gartetra.webbrowser) talks to, which is not available. It serves only what the
 * program asks of that server, built from the engine's node register (the noderegister table of the
 * database set in resources/system_resource.xml, read through the program's own DBTableNodeRegister):
 *   <HTTP_URL>nodewatch/export/NodeRegisterInfoExportAction   the node list (NodeListExport's XML)
 *   <HTTP_URL>nodeviewframe.do?engineAddress=..&ipaddress=..   a page for one node (NodeTree.getUrl())
 * Host, port and context are those of resources/webAccess.pref (HTTP_HOST/HTTP_PORT/HTTP_CONTEXT).
 *
 * Start it from the repository root, after the build, while the engine (its database) runs:
 *   java -cp "target/classes:$(mvn -q -o dependency:build-classpath -Dmdep.outputFile=/dev/stdout)" stubs/WebManagementStub.java
 */
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.model.DBTableAlarm;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.model.action.NodeListExport;
import gartetra.engine.resource.XMLOutputterFormat;
import gartetra.engine.socket.info.AlarmInformation;
import gartetra.engine.socket.info.NodeInformation;

public class WebManagementStub {

	private static final int ALARM_MAX = 20;

	public static void main(String[] args) throws Exception {
		Properties pref = new Properties();
		try (FileInputStream in = new FileInputStream("resources/webAccess.pref")) {
			pref.load(in);
		}
		// the engine's database, as the engine opens it
		DatabaseAccessControlKind.getInstance().updateDatabaseKindControl();
		DatabaseAccessPool.getInstance().createPool();
		HttpServer server = start(pref.getProperty("HTTP_HOST"), Integer.parseInt(pref.getProperty("HTTP_PORT")),
				pref.getProperty("HTTP_CONTEXT"));
		System.out.println("Web management stand-in at http://" + pref.getProperty("HTTP_HOST") + ":"
				+ server.getAddress().getPort() + "/" + pref.getProperty("HTTP_CONTEXT") + "/");
	}

	/** Serves the node list and the node pages under /context/ on host:port (port 0 = any free). */
	public static HttpServer start(String host, int port, String context) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/" + context + "/nodewatch/export/NodeRegisterInfoExportAction", exchange -> {
			try {
				ArrayList nodes = DBTableNodeRegister.getInstance().getNodeInfoList("nodegroup", "asc");
				ByteArrayOutputStream xml = new ByteArrayOutputStream();
				XMLOutputterFormat.getInstance().getXMLOutputterFormat().output(new NodeListExport().updateDocument(nodes, null), xml);
				reply(exchange, 200, "text/xml; charset=UTF-8", xml.toByteArray());
			} catch (Exception e) {
				reply(exchange, 500, "text/plain; charset=UTF-8", ("Node register: " + e).getBytes("UTF-8"));
			}
		});
		server.createContext("/" + context + "/nodeviewframe.do", exchange -> {
			try {
				String query = exchange.getRequestURI().getRawQuery();
				String ipaddress = null;
				for (String pair : (query == null ? "" : query).split("&")) {
					if (pair.startsWith("ipaddress=")) {
						ipaddress = URLDecoder.decode(pair.substring(10), "UTF-8");
					}
				}
				ArrayList found = DBTableNodeRegister.getInstance().findTarget(ipaddress);
				if (found.isEmpty()) {
					reply(exchange, 404, "text/html; charset=UTF-8", page("No node " + ipaddress, "").getBytes("UTF-8"));
					return;
				}
				NodeInformation n = (NodeInformation) found.get(0);
				StringBuilder body = new StringBuilder("<table border=\"1\">");
				String[][] rows = { { "Node name", n.getNodename() }, { "IP address", n.getIpaddress() }, { "Group", n.getGroup() },
						{ "Kind", n.getNodeKind() }, { "Engine", n.getEngineAddress() }, { "Registered", n.getRegisterDate() },
						{ "Last check", n.getLastCheck() }, { "Ping period", n.getPingPeriod() }, { "SNMP version", n.getSnmpVersion() } };
				for (String[] row : rows) {
					body.append("<tr><th>").append(row[0]).append("</th><td>").append(escape(row[1])).append("</td></tr>");
				}
				body.append("</table><h2>Alarms</h2><table border=\"1\"><tr><th>Date</th><th>Level</th><th>Message</th></tr>");
				for (Object o : DBTableAlarm.getInstance().findAllAlarm(ALARM_MAX, ipaddress, null, null)) {
					AlarmInformation a = (AlarmInformation) o;
					body.append("<tr><td>").append(escape(a.getAlarmDate())).append("</td><td>").append(escape(a.getAlarmLevel()))
							.append("</td><td>").append(escape(a.getAlarmMessage())).append("</td></tr>");
				}
				body.append("</table>");
				reply(exchange, 200, "text/html; charset=UTF-8", page(n.getNodename() + " (" + n.getIpaddress() + ")", body.toString()).getBytes("UTF-8"));
			} catch (Exception e) {
				reply(exchange, 500, "text/plain; charset=UTF-8", ("Node register: " + e).getBytes("UTF-8"));
			}
		});
		server.start();
		return server;
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>"
				+ body + "</body></html>";
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

}
