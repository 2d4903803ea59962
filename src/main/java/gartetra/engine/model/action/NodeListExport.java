/*
 * Builds a JDOM document of nodes and map links and writes it to a file. updateDocument puts one
 * Node_Property per node under a single Node element and one Link_Property per link under a single
 * Link element, both below the NodeList root. outputXMLFile then serialises that document with the
 * outputter from XMLOutputterFormat. Node child names come from
 * NodeListXmlParse.NODE_INFO_DESCRIBE_ARRAY, the same array that NodeUploadFile reads by.
 */
package gartetra.engine.model.action;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.engine.resource.XMLOutputterFormat;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.NodeMapLinkInformation;
import gartetra.webbrowser.nodetree.NodeListXmlParse;

import org.jdom.Document;
import org.jdom.Element;

/**
 * ノードリストとマップ・リンクをXMLファイルに出力する（NodeUploadFile、NodeListXmlParseで読める形式）。
 * <pre>
 * &lt;NodeList&gt;
 *   &lt;Node&gt;&lt;Node_Property&gt;&lt;NodeName&gt;..&lt;/NodeName&gt;..&lt;/Node_Property&gt;..&lt;/Node&gt;
 *   &lt;Link&gt;&lt;Link_Property&gt;&lt;NodeX&gt;ip0&lt;/NodeX&gt;&lt;NodeY&gt;ip1&lt;/NodeY&gt;&lt;/Link_Property&gt;..&lt;/Link&gt;
 * &lt;/NodeList&gt;
 * </pre>
 */
public class NodeListExport {

	// ロガー
	private static Logger logger = null;

	public NodeListExport() {
		// The static logger is set on each construction, and outputXMLFile uses it.
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * ノードとリンクからXMLドキュメントを作成する。nullの側は空の要素になる。
	 * 
	 * @param nodeInfoList ノード情報(NodeInformation)のリスト
	 * @param linkInfo リンク情報
	 * @return Document XMLドキュメント
	 */
	public Document updateDocument(ArrayList nodeInfoList, NodeMapLinkInformation linkInfo) {
		Element nodeEl = new Element("Node");
		if (nodeInfoList != null) {
			for (int i = 0; i < nodeInfoList.size(); i++) {
				NodeInformation n = (NodeInformation) nodeInfoList.get(i);
				// The fifteen values must stay in the order of NODE_INFO_DESCRIBE_ARRAY, because
				// value j is written under name j. The array therefore needs at least fifteen
				// entries.
				String[] values = { n.getNodename(), n.getIpaddress(), n.getGroup(), n.getEngineAddress(),
						n.getNodeX(), n.getNodeY(), n.getNodeKind(), n.getPingPeriod(), n.getPingThreshold(),
						n.getSnmpVersion(), n.getSnmpLevel(), n.getSnmpPeriod(), n.getRoCommunity(),
						n.getRwCommunity(), n.getSnmpTimeout() };
				Element prop = new Element("Node_Property");
				for (int j = 0; j < values.length; j++) {
					prop.addContent(createElement(NodeListXmlParse.NODE_INFO_DESCRIBE_ARRAY[j], values[j]));
				}
				nodeEl.addContent(prop);
			}
		}
		Element linkEl = new Element("Link");
		if (linkInfo != null && linkInfo.getNode0address() != null && linkInfo.getNode1address() != null) {
			// Links are paired by index: the i-th node0 address goes with the i-th node1 address.
			// The loop follows node0's size, so node1's list must be at least as long.
			for (int i = 0; i < linkInfo.getNode0address().size(); i++) {
				Element prop = new Element("Link_Property");
				prop.addContent(createElement("NodeX", (String) linkInfo.getNode0address().get(i)));
				prop.addContent(createElement("NodeY", (String) linkInfo.getNode1address().get(i)));
				linkEl.addContent(prop);
			}
		}
		Element root = new Element("NodeList");
		root.addContent(nodeEl);
		root.addContent(linkEl);
		return new Document(root);
	}

	private Element createElement(String name, String value) {
		Element el = new Element(name);
		// A null value leaves an empty element, which NodeUploadFile.getText reads back as null.
		if (value != null) {
			el.setText(value);
		}
		return el;
	}

	/**
	 * XMLファイルに出力する。
	 * 
	 * @param fileName 出力ファイル名
	 * @param doc XMLドキュメント
	 */
	public void outputXMLFile(String fileName, Document doc) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			XMLOutputterFormat.getInstance().getXMLOutputterFormat().output(doc, out);
		} catch (IOException e) {
			// Failures are only logged, so the caller gets no exception when the file was not
			// written.
			logger.warning("Node list export error " + e.getMessage());
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, whether or not output succeeded.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.warning(e.getMessage());
				}
			}
		}
	}

}
