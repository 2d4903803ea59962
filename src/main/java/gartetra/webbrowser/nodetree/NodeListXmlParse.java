/*
 * A single shared parser that turns the node-list XML at the preference import URL into a list of
 * String arrays, one per "Node_Property" element. loadAndParseNodeList builds a validating DOM
 * parser with external entities and XInclude switched off, parses the document, then passes the
 * root's first child to parseNode. parseNode finds the first "Node" element and maps the fields of
 * each "Node_Property" child into array slots. A field's slot is its position in
 * NODE_INFO_DESCRIBE_ARRAY, which the *_NUMBER constants name. parseLink walks "Link" and
 * "Link_Property" elements the same way, producing two-element arrays.
 */
package gartetra.webbrowser.nodetree;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import gartetra.webbrowser.model.DocumentParseErrorHandler;
import gartetra.webbrowser.preferences.HttpAccessPreference;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class NodeListXmlParse { 

	/**
	 * Each constant is the slot of a field in a record array and must equal that field's position
	 * in NODE_INFO_DESCRIBE_ARRAY. For example, "Group" is at position 2, so GROUP_NUMBER is 2.
	 */
	public static final int NODENAME_NUMBER = 0;
	public static final int IPADDRESS_NUMBER = 1;
	public static final int GROUP_NUMBER = 2;
	public static final int ENGINE_ADDRESS_NUMBER = 3;
	
	public static final int NODE_X_NUMBER = 4;
	public static final int NODE_Y_NUMBER = 5;
	public static final int NODEKIND_NUMBER = 6;
	
	public static final int PING_PERIOD_NUMBER = 7;
	public static final int PING_THRESHHOLD_NUMBER = 8;
	public static final int SNMP_VERSION_NUMBER = 9;
	public static final int SNMP_LEVEL_NUMBER = 10;
	public static final int SNMP_PERIOD_NUMBER = 11;
	public static final int SNMP_ROCOMMUNITY_NUMBER = 12;
	public static final int SNMP_RWCOMMUNITY_NUMBER = 13;
	public static final int SNMP_TIMEOUT_NUMBER = 14;
	

	
	/**
	 * Child tag names are compared to these strings exactly, including case. The order here fixes
	 * each field's slot in a record.
	 */
	public static final String[] NODE_INFO_DESCRIBE_ARRAY = {
			"NodeName"
			,"IPAddress"
			,"Group"
			,"EngineAddress"
			,"Node_X"
			,"Node_Y"
			,"NodeKind"
			,"Ping_Period"
			,"PingThreshHold"
			,"SNMPVersion"
			,"SNMPLevel"
			,"SNMPPeriod"
			,"SNMPROCommunity"
			,"SNMPRWOCommunity"
			,"SNMPTimeout"
	};
	
	public static final int BUFF_SIZE = 512000;
	public static final int NODE_MAX = 500;
	public static final int NODE_LINK_MAX = 500;
	private static Logger logger = null;
	
	private NodeListXmlParse() {
		// The private constructor runs once, through the holder class, and sets the shared static
		// logger.
		logger = Logger.getLogger(this.getClass().getName());
	}

	public ArrayList loadAndParseNodeList() {
		Document dom = null;
		DocumentBuilderFactory dbfactory = null;
		DocumentBuilder builder = null;
		ArrayList nodeInfoList = null;
		try {
			dbfactory = DocumentBuilderFactory.newInstance();
			// Validation problems go to the DocumentParseErrorHandler installed below rather than
			// straight to the caller.
			dbfactory.setValidating(true); 
			// If the parser does not support one of these features, setFeature throws. The
			// catch-all below then leaves dom null, so the method returns null.
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbfactory.setXIncludeAware(false);
			dbfactory.setExpandEntityReferences(false);
			
			builder = dbfactory.newDocumentBuilder();
			
			builder.setErrorHandler(new DocumentParseErrorHandler());
			// parse(String) treats the preference value as a URI and fetches the document itself.
			dom = builder.parse(HttpAccessPreference.getInstance().getNodeListImportUrl());

		} catch(Exception e) {
			// Every failure ends here and is only logged. The method then returns null, not an
			// empty list.
			logger.warning(e.getMessage());
		}
		if (dom != null) {
			Element root = dom.getDocumentElement();

			// The first child is often a whitespace text node. parseNode skips past non-matching
			// siblings, so this still works.
			Node firstChildNode = root.getFirstChild();
			nodeInfoList = parseNode(firstChildNode);
		}
		return nodeInfoList;
	}
	private ArrayList parseNode(final Node firstChildNode) {
		Node childNode = firstChildNode;
		// Move to the children of the first "Node" element
		while (childNode != null) {
			try {
				if (childNode != null && childNode.getNodeType() == Node.ELEMENT_NODE
						&& childNode.getNodeName().equals("Node")) {
					childNode = childNode.getFirstChild();
				} else {
					childNode =  childNode.getNextSibling();
					continue;
				}
			} catch (Exception e) {
				logger.info(e.getMessage());
				e.printStackTrace();
				continue;
			}			
			break;
		}

		// The second loop turns each "Node_Property" child into one record. Text nodes and other
		// element names are skipped.
		ArrayList nodeList = new ArrayList();
		while (childNode != null) {
			try {
				if (childNode != null && childNode.getNodeType() == Node.ELEMENT_NODE) {
					if (childNode.getNodeName().equals("Node_Property")) {
						Node nodeInfoChildNodeLeaf = childNode.getFirstChild();
						boolean hit = false;
						// Each record gets a new array, and any field that never appears stays
						// null.
						String[] nodeInfo = new String[NODE_INFO_DESCRIBE_ARRAY.length];
						while (true){
							if (nodeInfoChildNodeLeaf == null) {
								// A record is added only after its last child has been read, and
								// only if at least one known field matched. A property with no
								// recognised fields is dropped.
								if (hit) { nodeList.add(nodeInfo); }
								break;
							}
							if (nodeInfoChildNodeLeaf.getNodeType() == Node.ELEMENT_NODE) {
								// This is a linear search over the known names. For example,
								// <Group>A</Group> matches at i = 2 and sets nodeInfo[2] to "A".
								for (int i = 0; i < NODE_INFO_DESCRIBE_ARRAY.length; i++) {
									if (nodeInfoChildNodeLeaf.getNodeName().equals(NODE_INFO_DESCRIBE_ARRAY[i])) {
										Node firstNodeText = null;
										String leafItemValue = null;
										if (nodeInfoChildNodeLeaf != null) {
											firstNodeText = nodeInfoChildNodeLeaf.getFirstChild();
											// The value is the node value of the element's first
											// child, normally its text. An empty element yields
											// null, and a repeated tag overwrites the earlier
											// value.
											if (firstNodeText != null) { leafItemValue = firstNodeText.getNodeValue(); }
										}
										nodeInfo[i] = leafItemValue;
										hit = true;
										break;
									}
								}
							}
							nodeInfoChildNodeLeaf = nodeInfoChildNodeLeaf.getNextSibling();
						}
					}
				}
				childNode = childNode.getNextSibling();
			} catch (DOMException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			
			} catch (Exception e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
			}
		}
		return nodeList;
	}
	
	/**
	 * Like parseNode, but for the first "Link" element. Each "Link_Property" child with a NodeX or
	 * NodeY yields a two-element array, with NodeX in slot 0 and NodeY in slot 1. Here a NodeX or
	 * NodeY element must have a child, because its first child is dereferenced without a null
	 * check.
	 */
	private ArrayList parseLink(final Node firstChildNode) {
		ArrayList linkList = new ArrayList();
		String[] nodeLinkInfo  = null;
		Node childNode = firstChildNode;
		while (childNode != null) {
			if (childNode != null && childNode.getNodeType() == Node.ELEMENT_NODE) {
				if (childNode.getNodeName().equals("Link")) {
					childNode = childNode.getFirstChild();
					break;
				}
			}
			childNode = childNode.getNextSibling();
		}
		
		while (childNode != null) {
			if (childNode != null && childNode.getNodeType() == Node.ELEMENT_NODE) {
				if (childNode.getNodeName().equals("Link_Property")) {
					Node nodeInfoChildNodeLeaf = childNode.getFirstChild();
					boolean hit = false;
					nodeLinkInfo = new String[2];
					while (true){
						if (nodeInfoChildNodeLeaf == null) {
							if (hit) { linkList.add(nodeLinkInfo); }
							break;
						}
						if (nodeInfoChildNodeLeaf.getNodeType() == Node.ELEMENT_NODE) {
							if (nodeInfoChildNodeLeaf.getNodeName().equals("NodeX")) {
								Node firstNodeText = nodeInfoChildNodeLeaf.getFirstChild();
								String leafItemValue  = firstNodeText.getNodeValue();
								nodeLinkInfo[0] = leafItemValue;
								hit = true;
							}
							if (nodeInfoChildNodeLeaf.getNodeName().equals("NodeY")) {
								Node firstNodeText = nodeInfoChildNodeLeaf.getFirstChild();
								String leafItemValue  = firstNodeText.getNodeValue();
								nodeLinkInfo[1] = leafItemValue;
								hit = true;
							}
						}
						nodeInfoChildNodeLeaf = nodeInfoChildNodeLeaf.getNextSibling();
					}
				}
			}
			childNode = childNode.getNextSibling();
		}

		return linkList;
	}
	
	/**
	 * Uses the initialization-on-demand holder idiom. SingletonResource is initialised on the
	 * first call, and JVM class initialisation creates exactly one instance, even across threads.
	 */
	public static NodeListXmlParse getInstance() {
		return SingletonResource.RESOURCE;
	}
	
	private static class SingletonResource {
		static final NodeListXmlParse RESOURCE = new NodeListXmlParse(); 
	}
	
}
