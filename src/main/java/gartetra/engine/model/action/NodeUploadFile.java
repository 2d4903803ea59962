/*
 * Reads a node list XML file in the NodeListExport layout into two lists of string arrays. upload
 * collects each Node_Property as an array indexed like NODE_INFO_DESCRIBE_ARRAY, and each
 * Link_Property as a two-element {NodeX, NodeY} pair. The getters return those lists themselves.
 * createNodeInfo then turns one node array into a NodeInformation by the NodeListXmlParse index
 * constants. The lists belong to the instance and are never cleared, so a second upload on the
 * same object appends to them.
 */
package gartetra.engine.model.action;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import gartetra.engine.socket.info.NodeInformation;
import gartetra.webbrowser.nodetree.NodeListXmlParse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * ノードリストのXMLファイル（NodeListExportの出力形式）を読み込む。
 * <p/>
 * ノードは NodeListXmlParse.NODE_INFO_DESCRIBE_ARRAY の順の String[]、リンクは {NodeX, NodeY} の String[2]。
 */
public class NodeUploadFile {

	// ロガー
	private static Logger logger = null;

	/** ノード情報のリスト(String[]) */
	private ArrayList nodeInfoList = new ArrayList();

	/** リンク情報のリスト(String[2]) */
	private ArrayList linkList = new ArrayList();

	public NodeUploadFile() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * XMLファイルを読み込み、ノードとリンクのリストを作成する。
	 * 
	 * @param fileName XMLファイル名
	 * @throws FileNotFoundException ファイルがない場合
	 * @throws Exception XMLが読めない場合
	 */
	public void upload(String fileName) throws FileNotFoundException, Exception {
		File file = new File(fileName);
		// A missing path or a directory fails isFile, so it is reported as FileNotFoundException
		// before any parsing.
		if (!file.isFile()) {
			throw new FileNotFoundException(fileName + " : Not Found");
		}
		logger.info("Node list upload : " + fileName);
		SAXBuilder builder = new SAXBuilder();
		// Every external entity, such as a DOCTYPE's DTD, is resolved to empty input, so the
		// parser reads nothing from the referenced location.
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document doc = builder.build(file);
		Element root = doc.getRootElement();

		// Several Node elements are accepted; the properties of all of them go into one list in
		// document order.
		for (Iterator nodes = root.getChildren("Node").iterator(); nodes.hasNext();) {
			for (Iterator props = ((Element) nodes.next()).getChildren("Node_Property").iterator(); props.hasNext();) {
				Element prop = (Element) props.next();
				// The array is as long as NODE_INFO_DESCRIBE_ARRAY, and a missing or empty child
				// leaves null at that index.
				String[] nodeInfo = new String[NodeListXmlParse.NODE_INFO_DESCRIBE_ARRAY.length];
				for (int i = 0; i < nodeInfo.length; i++) {
					nodeInfo[i] = getText(prop, NodeListXmlParse.NODE_INFO_DESCRIBE_ARRAY[i]);
				}
				nodeInfoList.add(nodeInfo);
			}
		}
		for (Iterator links = root.getChildren("Link").iterator(); links.hasNext();) {
			for (Iterator props = ((Element) links.next()).getChildren("Link_Property").iterator(); props.hasNext();) {
				Element prop = (Element) props.next();
				linkList.add(new String[] { getText(prop, "NodeX"), getText(prop, "NodeY") });
			}
		}
	}

	/**
	 * 子要素のテキスト（空または無い場合null）。
	 */
	private String getText(Element parent, String name) {
		String text = parent.getChildText(name);
		// getChildText gives null for a missing child and "" for an empty one. Both become null
		// here, matching the empty element that NodeListExport writes for a null value.
		return (text == null || text.equals("")) ? null : text;
	}

	/**
	 * @return ノード情報のリスト(String[])
	 */
	public ArrayList getNodeInfoList() {
		return nodeInfoList;
	}

	/**
	 * @return リンク情報のリスト(String[2])
	 */
	public ArrayList getLinkList() {
		return linkList;
	}

	/**
	 * 読み込んだ1行からノード情報を作成する。
	 * 
	 * @param nodeInfoArray ノード情報(String[])
	 * @param isLocalhostAddress trueの場合エンジン・アドレスをこのホストのアドレスにする
	 * @return NodeInformation ノード情報
	 */
	public NodeInformation createNodeInfo(String[] nodeInfoArray, boolean isLocalhostAddress) {
		NodeInformation nodeInfo = new NodeInformation();
		// Every index constant must lie inside the array; a shorter array throws
		// ArrayIndexOutOfBoundsException here or on a later line.
		nodeInfo.setNodename(nodeInfoArray[NodeListXmlParse.NODENAME_NUMBER]);
		nodeInfo.setIpaddress(nodeInfoArray[NodeListXmlParse.IPADDRESS_NUMBER]);
		nodeInfo.setGroup(nodeInfoArray[NodeListXmlParse.GROUP_NUMBER]);
		nodeInfo.setEngineAddress(nodeInfoArray[NodeListXmlParse.ENGINE_ADDRESS_NUMBER]);
		// The engine address from the file is replaced by this host's address. If the lookup
		// throws, the file's value stays and only a warning is logged.
		if (isLocalhostAddress) {
			try {
				nodeInfo.setEngineAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (Exception e) {
				logger.warning(e.getMessage());
			}
		}
		nodeInfo.setNodeX(nodeInfoArray[NodeListXmlParse.NODE_X_NUMBER]);
		nodeInfo.setNodeY(nodeInfoArray[NodeListXmlParse.NODE_Y_NUMBER]);
		nodeInfo.setNodeKind(nodeInfoArray[NodeListXmlParse.NODEKIND_NUMBER]);
		nodeInfo.setPingPeriod(nodeInfoArray[NodeListXmlParse.PING_PERIOD_NUMBER]);
		nodeInfo.setPingThreshold(nodeInfoArray[NodeListXmlParse.PING_THRESHHOLD_NUMBER]);
		nodeInfo.setSnmpVersion(nodeInfoArray[NodeListXmlParse.SNMP_VERSION_NUMBER]);
		nodeInfo.setSnmpLevel(nodeInfoArray[NodeListXmlParse.SNMP_LEVEL_NUMBER]);
		nodeInfo.setSnmpPeriod(nodeInfoArray[NodeListXmlParse.SNMP_PERIOD_NUMBER]);
		nodeInfo.setRoCommunity(nodeInfoArray[NodeListXmlParse.SNMP_ROCOMMUNITY_NUMBER]);
		nodeInfo.setRwCommunity(nodeInfoArray[NodeListXmlParse.SNMP_RWCOMMUNITY_NUMBER]);
		nodeInfo.setSnmpTimeout(nodeInfoArray[NodeListXmlParse.SNMP_TIMEOUT_NUMBER]);
		return nodeInfo;
	}

}
