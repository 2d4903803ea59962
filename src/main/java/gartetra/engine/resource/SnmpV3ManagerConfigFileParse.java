/*
 * Reads the SNMPv3 manager XML file, a conf root holding target elements, into
 * SnmpV3ManagerConfigInfo objects, and builds JDOM documents in the same layout from such lists.
 * All parsing happens in the constructor; afterwards the address map and the list hold the same
 * objects, in file order for the list, with duplicate addresses dropped. Address lookups fall back
 * to DNS resolution when no key matches exactly. The updateDocument methods only build documents,
 * while getResourceFileWriter opens the same path for writing. Some methods read the process-wide
 * parse held by SnmpV3ManagerConfig rather than this instance's own collections.
 */
package gartetra.engine.resource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.socket.info.ResourceInfo;

import org.jdom.Attribute;
import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.osgi.framework.Bundle;

/**
 * SNMPv3 manager configuration file parse.
 *
 */
@SuppressWarnings({"unused", "unchecked"})
public class SnmpV3ManagerConfigFileParse {

	public static final String CONF = "conf";
	public static final String TARGET = "target";
	public static final String TARGET_ADDRESS = "target_address";
	public static final String CONTEXT_NAME = "contextName";
	// Static, but reassigned by every constructor and updateDocument call; the file-reading
	// methods log through it, so they fail if no instance has been constructed yet.
	private static Logger logger = null;

	// Keyed by the target_address value exactly as written in the file; when two targets share an
	// address, the first one wins.
	private final HashMap<String, SnmpV3ManagerConfigInfo> snmpV3ConfigAddressMapList = new HashMap<>();
	private final HashMap snmpV3ConfigEngineIDMapList = new HashMap<>();
	// Overwritten for each target while parsing, so after construction these fields hold the
	// values from the last target that set them.
	private String targetAddress;
	private String snmpEngineID;

	/**
	 * Resource configuration list
	 */
	private final ArrayList<SnmpV3ManagerConfigInfo> resourceSnmpV3ConfigList = new ArrayList<SnmpV3ManagerConfigInfo>();

	/**
	 * Parses resources/snmpV3Manager.xml.
	 * @throws Exception
	 */
	public SnmpV3ManagerConfigFileParse() throws Exception
	{		
		logger = Logger.getLogger(this.getClass().getName());
		logger.info("SNMPV3 Config File Parse : resources/snmpV3Manager.xml");
		Document doc = null;

		// The relative path is resolved against the working directory. A missing file or malformed
		// XML yields null, and the early return then leaves both collections empty without
		// throwing.
		doc = getResourceFileDocumentPath("resources/snmpV3Manager.xml");
		if(doc == null)
		{
			logger.severe("Resource File Doc null ");
			return;
		}
		try {

			Element root = doc.getRootElement();

			// Only direct children of the root named target are read; any other element is
			// ignored.
			List targetList = root.getChildren(TARGET);
			int targetCount = 0;
			Iterator targetIterator = targetList.iterator();
			while (targetIterator.hasNext()) // For target loop
			{
				try
				{
					SnmpV3ManagerConfigInfo snmpV3ManagerConfigInfo = new SnmpV3ManagerConfigInfo();
					// Incremented before the target is read, so the abort message gives a 1-based
					// position, for example "target No.2" for the second target.
					targetCount++;
					Element targetListEl = (Element)targetIterator.next();
					// A target without a target_address child throws NullPointerException here;
					// the inner catch skips that target and the loop continues with the next one.
					targetAddress = targetListEl.getChild(TARGET_ADDRESS).getAttributeValue("value");
					snmpV3ManagerConfigInfo.setIpAddress(targetAddress);
					if(targetListEl.getChild("snmpEngineID") != null
							&& targetListEl.getChild("snmpEngineID").getAttributeValue("value") != null)
					{
						snmpEngineID = targetListEl.getChild("snmpEngineID").getAttributeValue("value");
						snmpV3ManagerConfigInfo.setSnmpEngineID(snmpEngineID);
					}
					else
					{
						// A missing or valueless snmpEngineID is stored as an empty string rather
						// than null, so updateDocument later writes it back as an element with an
						// empty value.
						snmpV3ManagerConfigInfo.setSnmpEngineID("");
					}					
					if(targetListEl.getChild(CONTEXT_NAME) != null
							&& targetListEl.getChild(CONTEXT_NAME).getAttributeValue("value") != null)
					{
						snmpV3ManagerConfigInfo.setContextName(targetListEl.getChild(CONTEXT_NAME).getAttributeValue("value"));
					}
					else
					{
						snmpV3ManagerConfigInfo.setContextName("");
					}
					
					if(targetListEl.getChild("asn1_ber_zero_padding") != null
							&& targetListEl.getChild("asn1_ber_zero_padding").getAttributeValue("value") != null)
					{
						snmpV3ManagerConfigInfo.setAsn1BerZeroPadding(targetListEl.getChild("asn1_ber_zero_padding").getAttributeValue("value"));
					}
					else
					{
						// Targets that do not set the padding flag default to "no".
						snmpV3ManagerConfigInfo.setAsn1BerZeroPadding("no");
					}
					
					//For user loop
					List userList = targetListEl.getChildren("user");
					Iterator iterator = userList.iterator();
					while (iterator.hasNext()) {						
		
					SnmpV3ManagerUserConfigInfo userProperty = new SnmpV3ManagerUserConfigInfo(); 
						Element userListEl =  (Element)iterator.next();
						
						userProperty.setUsername(userListEl.getChild("userName").getAttributeValue("value"));
						userProperty.setAuthPriv(userListEl.getChild("authPriv").getAttributeValue("value"));
						userProperty.setAuthProtocol(userListEl.getChild("authProtocol").getAttributeValue("value"));
						userProperty.setAuthPassPhrase(userListEl.getChild("authPassPhrase").getAttributeValue("value"));
						userProperty.setPrivProtocol(userListEl.getChild("privProtocol").getAttributeValue("value"));
						userProperty.setPrivPassPhrase(userListEl.getChild("privPassPhrase").getAttributeValue("value"));
						
						snmpV3ManagerConfigInfo.addUserList(userProperty);
					}
	
					//For user loop end
					if(!snmpV3ConfigAddressMapList.containsKey(targetAddress))
					{
						snmpV3ConfigAddressMapList.put(targetAddress, snmpV3ManagerConfigInfo);					
						resourceSnmpV3ConfigList.add(snmpV3ManagerConfigInfo);
					}
					else
					{
						logger.warning("Duplicate Address=" + targetAddress);
					}
				}
				catch (NullPointerException e) {
					e.printStackTrace();
					logger.warning("Abort SNMPV3 XML File parse at target No." + targetCount);
				}
			}	//For target loop end	
		} catch (NullPointerException e) {
			e.printStackTrace();
		} 
	}		

	// Reads the map of the singleton's parse rather than this instance's. The array is sized to
	// the map, and entries with a null value are skipped, which leaves null slots at the end; for
	// example, three entries with one null value give a length-3 array whose last slot is null.
	// The order follows HashMap iteration, not file order.
	public String[] getSNMPV3TargetAddress()
	{
		Map snmpV3ManagerInfoMap = 
				(Map)SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3ConfigAddresssMapList();
  		String[] agentAddressList = new String[snmpV3ManagerInfoMap.size()];
		SnmpV3ManagerConfigInfo snmpV3ConfigInfo = null;
		
        Iterator iterator = null;
        String snmpV3TargetAddress;
        int i = 0;
        
        iterator = snmpV3ManagerInfoMap.entrySet().iterator();
        
        while (iterator.hasNext())
        {
           Map.Entry entry = (Map.Entry)iterator.next();
           snmpV3TargetAddress = (String)entry.getKey();
           snmpV3ConfigInfo = (SnmpV3ManagerConfigInfo)snmpV3ManagerInfoMap.get(snmpV3TargetAddress);
           if(snmpV3ConfigInfo == null)
           {
        	   continue;
           }
           agentAddressList[i] = snmpV3TargetAddress;
           i++;
        }
		return agentAddressList;
	}
	// FileWriter truncates the file as soon as it is opened, so the old contents are gone even if
	// the caller never writes. The caller must close the writer, and an IOException makes the
	// method return null.
	public BufferedWriter getResourceFileWriter() {
		File resourceFile = new File("resources/snmpV3Manager.xml");
		logger.info("Path : " + resourceFile.getAbsolutePath());
		if(resourceFile == null)
		{
			return null;
		}
		BufferedWriter bufferedWriter = null;
		try
		{
			FileWriter fileWriter = new FileWriter("resources/snmpV3Manager.xml");
			bufferedWriter = new BufferedWriter(fileWriter);
		} 
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bufferedWriter;
	}
	
	 // Returns null when the file cannot be opened; doc also stays null when parsing fails with a
	 // JDOM or I/O error. External general and parameter entities are switched off before
	 // building.
	 public Document getResourceFileDocumentPath(String file) {
	        Document doc = null;
	        File resourceFile = new File(file);
		logger.info("Path : " + resourceFile.getAbsolutePath());		
		if(resourceFile == null)
		{
			return null;
		}
		BufferedReader bufferedRead = null;
		try
		{
	            FileReader fileReader = new FileReader(file);
	            bufferedRead = new BufferedReader(fileReader);
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
        try {
            SAXBuilder builder = new SAXBuilder();
            if(builder == null)
            	return null;
            // Do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            doc = builder.build(bufferedRead);	    	
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {		
	            e.printStackTrace();
        }
        return doc;
    }
	
	 // Loads the file from the plugin bundle rather than from the working directory. A missing
	 // plugin or bundle surfaces as NullPointerException and returns null, as does an entry that
	 // getEntry cannot find.
	 protected Document getDocument(String file) {
	        Document doc = null;
	        URL url = null;
	        try {
  	    		Bundle garteTraPluginId = GarteTraPlugin.getInstance().getBundle();
        		url = garteTraPluginId.getEntry(file);
	        } catch (NullPointerException e2)
	        {
 		       logger.severe("Resource XML file url : " + url);
  		       e2.printStackTrace();
        			return null;
	        }
	        
	        if(url == null) {
	      	   logger.severe("Resource XML file url : " + url );
	  	       return null;
	        }

	        try {
	            SAXBuilder builder = new SAXBuilder();	    			
	            // Do not resolve external entities
	            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            // Any parse or stream failure is logged with the URL and leaves doc null.
	            doc = builder.build(url.openStream());
	        } catch (JDOMException e) {
	        	logger.severe("Resource XML file url : " + url);
	            e.printStackTrace();
	        } catch (NullPointerException e) {
	        	logger.severe("Resource XML file url : " + url);
	        	e.printStackTrace();
	        } catch (IOException e) {
	        	logger.severe("Resource XML file url : " + url);
	            e.printStackTrace();
	        }
		       	
	        return doc;
	    }

	/**
	 * Build the SNMPv3 configuration document from the passed list.
	 * @param snmpV3List 
	 * @return Document
	 */
	public Document updateDocument(ArrayList snmpV3List)
	{
		logger = Logger.getLogger(this.getClass().getName());
		Element confElement = new Element("conf");
		Document doc = new Document(confElement);

		if(snmpV3List == null)
		{
			return null;
		}
			
		for(int i=0; snmpV3List.size() > i; i++)
		{
			SnmpV3ManagerConfigInfo snmpV3Configinf = null; 
			snmpV3Configinf = (SnmpV3ManagerConfigInfo)snmpV3List.get(i);
			if(snmpV3Configinf == null)
			{
				logger.warning("Not found SNMP Config at index=" + i);
				// The loop stops at the first null entry or the first entry without users, so
				// every later entry is omitted; for example, in a three-entry list whose second
				// entry has no users, only the first target is written.
				break;
			}	
			
			String targetIPAddress = snmpV3Configinf.getIpAddress();
			SnmpV3ManagerUserConfigInfo snmpV3UserInfo = null;
			// Only the first user of each target is written, even though the parser accepts
			// several.
			snmpV3UserInfo = snmpV3Configinf.getUserList().isEmpty() ? null : (SnmpV3ManagerUserConfigInfo)snmpV3Configinf.getUserList().get(0);
			if(snmpV3UserInfo == null)
			{
				logger.warning("Not found user info at IP=" + snmpV3Configinf.getIpAddress());
				break;
			}	
			
	        // Elements are added in the order target_address, user, snmpEngineID, contextName,
	        // asn1_ber_zero_padding; the parser looks children up by name, so the order does not
	        // affect reading.
	        Element target = new org.jdom.Element(TARGET);                
	        confElement.addContent(target);
	        Element targetAddress = new org.jdom.Element(TARGET_ADDRESS);
	        target.addContent(targetAddress);  
	        Element user = new org.jdom.Element("user");
	        target.addContent(user);  
			if(targetIPAddress != null)
			{
				targetAddress.setAttribute(new Attribute("value", targetIPAddress));
			}
			else
			{
				// The target_address element is still written, but without a value attribute.
				logger.warning("Not found IP Address");
			}		
			
			Element snmpEngineID = new org.jdom.Element("snmpEngineID");
			// A null engine ID omits the element, and reparsing then yields an empty string.
			if(snmpV3Configinf.getSnmpEngineID() != null)
			{
		        target.addContent(snmpEngineID);
		        snmpEngineID.setAttribute(new Attribute("value", snmpV3Configinf.getSnmpEngineID()));
			}
			
			Element contextName = new org.jdom.Element(CONTEXT_NAME);
			// contextName is always written, with an empty value standing in for null.
			if(snmpV3Configinf.getContextName() != null)
			{
		        target.addContent(contextName);
		        contextName.setAttribute(new Attribute("value", snmpV3Configinf.getContextName()));
			}
			else
			{
		        target.addContent(contextName);
		        contextName.setAttribute(new Attribute("value", ""));
			}
			
			Element asn1BerZeroPadding = new org.jdom.Element("asn1_ber_zero_padding");
			// A null padding value omits the element, and reparsing then defaults it to "no".
			if(snmpV3Configinf.getAsn1BerZeroPadding() != null)
			{
		        target.addContent(asn1BerZeroPadding);
		        asn1BerZeroPadding.setAttribute(new Attribute("value", snmpV3Configinf.getAsn1BerZeroPadding()));
			}
		        
			Element userName = new org.jdom.Element("userName");
	        Element authPriv = new org.jdom.Element("authPriv");
	        Element authProtocol = new org.jdom.Element("authProtocol");
	        Element authPassPhrase = new org.jdom.Element("authPassPhrase");
	        Element privProtocol = new org.jdom.Element("privProtocol");
	        Element privPassPhrase = new org.jdom.Element("privPassPhrase");
	        
	        user.addContent(userName);
	        user.addContent(authPriv);
	        user.addContent(authProtocol);
	        user.addContent(authPassPhrase);
	        user.addContent(privProtocol);
	        user.addContent(privPassPhrase);
	        
	        // These XML comments follow the six value elements; the parser reads children by name
	        // and skips them.
	        Comment authPrivComm = new Comment("AuthPriv NOAUTH/AUTH/PRIV");
	        Comment authProtocolComm = new Comment("AuthProtocol MD5/SHA");
	        
	        user.addContent(authPrivComm);
	        user.addContent(authProtocolComm);
	           
			// Null user fields are written as empty values, so every user element gets all six
			// children with a value attribute, which the parser requires.
			if(snmpV3UserInfo.getUsername() != null)
			{
		        userName.setAttribute(new Attribute("value", snmpV3UserInfo.getUsername()));
			}else
			{
				userName.setAttribute(new Attribute("value", ""));
			}
			if(snmpV3UserInfo.getAuthPriv() != null)
			{
				authPriv.setAttribute(new Attribute("value", snmpV3UserInfo.getAuthPriv()));
			}else
			{
				authPriv.setAttribute(new Attribute("value", ""));
			}
			if(snmpV3UserInfo.getAuthProtocol() != null)
			{
		        authProtocol.setAttribute(new Attribute("value", snmpV3UserInfo.getAuthProtocol()));
			}else
			{
				authProtocol.setAttribute(new Attribute("value", ""));
			}
			if(snmpV3UserInfo.getAuthPassPhrase() != null)
			{
				authPassPhrase.setAttribute(new Attribute("value", snmpV3UserInfo.getAuthPassPhrase()));
			}else
			{
				authPassPhrase.setAttribute(new Attribute("value", ""));
			}
			if(snmpV3UserInfo.getPrivProtocol() != null)
			{
				privProtocol.setAttribute(new Attribute("value", snmpV3UserInfo.getPrivProtocol()));
			}else
			{
				privProtocol.setAttribute(new Attribute("value", ""));
			}
			if(snmpV3UserInfo.getPrivPassPhrase() != null)
			{
				privPassPhrase.setAttribute(new Attribute("value", snmpV3UserInfo.getPrivPassPhrase()));	
			}else
			{
				privPassPhrase.setAttribute(new Attribute("value", ""));
			}
		}
		return doc;
	}

	/**
	 * Build the SNMPv3 configuration document from the passed resource information.
	 * @param resourceInfo 
	 * @return Document
	 */
	public Document updateDocument(ResourceInfo resourceInfo)
	{
		logger = Logger.getLogger(this.getClass().getName());
		Element confElement = new Element("conf");
		Document doc = new Document(confElement);
		ArrayList snmpV3List = resourceInfo.getSnmpV3ConfigList();
		if(snmpV3List == null)
		{
			snmpV3List = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getResourceSnmpV3ConfigList();
		}
		for(int i=0; snmpV3List.size() > i; i++)
		{
			SnmpV3ManagerConfigInfo snmpV3Configinf = null; 
			snmpV3Configinf = (SnmpV3ManagerConfigInfo)snmpV3List.get(i);
			if(snmpV3Configinf == null)
			{
				logger.warning("Not found SNMP Config at index=" + i);
				// As in the list overload, the first null entry or user-less entry ends the loop
				// and drops all entries after it.
				break;
			}	
			String targetIPAddress = snmpV3Configinf.getIpAddress();
			
			SnmpV3ManagerUserConfigInfo snmpV3UserInfo = null;
			snmpV3UserInfo = snmpV3Configinf.getUserList().isEmpty() ? null : (SnmpV3ManagerUserConfigInfo)snmpV3Configinf.getUserList().get(0);
			if(snmpV3UserInfo == null)
			{
				logger.warning("Not found user info at IP=" + targetIPAddress);
				break;
			}	
			
	        Element target = new org.jdom.Element(TARGET);                
	        confElement.addContent(target);
	        Element targetAddress = new org.jdom.Element(TARGET_ADDRESS);
	        target.addContent(targetAddress);  
	        Element user = new org.jdom.Element("user");
	        target.addContent(user);  
			if(targetIPAddress != null)
			{
				targetAddress.setAttribute(new Attribute("value", targetIPAddress));
			}
			else
			{
				logger.warning("Not found IP Address");
			}	
			
			Element snmpEngineID = new org.jdom.Element("snmpEngineID");
			// The same null handling as the list overload applies: a null engine ID or padding
			// value drops the element, while contextName always appears.
			if(snmpV3Configinf.getSnmpEngineID() != null)
			{
		        target.addContent(snmpEngineID);
		        snmpEngineID.setAttribute(new Attribute("value", snmpV3Configinf.getSnmpEngineID()));
			}
			
			Element contextName = new org.jdom.Element(CONTEXT_NAME);
			if(snmpV3Configinf.getContextName() != null)
			{
		        target.addContent(contextName);
		        contextName.setAttribute(new Attribute("value", snmpV3Configinf.getContextName()));
			}
			else
			{
		        target.addContent(contextName);
		        contextName.setAttribute(new Attribute("value", ""));
			}
			
			Element asn1BerZeroPadding = new org.jdom.Element("asn1_ber_zero_padding");
			if(snmpV3Configinf.getAsn1BerZeroPadding() != null)
			{
		        target.addContent(asn1BerZeroPadding);
		        asn1BerZeroPadding.setAttribute(new Attribute("value", snmpV3Configinf.getAsn1BerZeroPadding()));
			}
		        
			Element userName = new org.jdom.Element("userName");
	        Element authPriv = new org.jdom.Element("authPriv");
	        Element authProtocol = new org.jdom.Element("authProtocol");
	        Element authPassPhrase = new org.jdom.Element("authPassPhrase");
	        Element privProtocol = new org.jdom.Element("privProtocol");
	        Element privPassPhrase = new org.jdom.Element("privPassPhrase");
	        
	        user.addContent(userName);
	        user.addContent(authPriv);
	        user.addContent(authProtocol);
	        user.addContent(authPassPhrase);
	        user.addContent(privProtocol);
	        user.addContent(privPassPhrase);
	        
	        Comment authPrivComm = new Comment("AuthPriv NOAUTH/AUTH/PRIV");
	        Comment authProtocolComm = new Comment("AuthProtocol MD5/SHA");
	        
	        user.addContent(authPrivComm);
	        user.addContent(authProtocolComm);
	           
			// Empty strings replace nulls so the written user can be parsed back without a
			// NullPointerException.
			if(snmpV3UserInfo.getUsername() != null)
			{
		        userName.setAttribute(new Attribute("value", snmpV3UserInfo.getUsername()));
			}else
			{
				userName.setAttribute(new Attribute("value", ""));
			}
			if(snmpV3UserInfo.getAuthPriv() != null)
			{
				authPriv.setAttribute(new Attribute("value", snmpV3UserInfo.getAuthPriv()));
			}else
			{
				authPriv.setAttribute(new Attribute("value", ""));
			}
			if(snmpV3UserInfo.getAuthProtocol() != null)
			{
		        authProtocol.setAttribute(new Attribute("value", snmpV3UserInfo.getAuthProtocol()));
			}else
			{
				authProtocol.setAttribute(new Attribute("value", ""));
			}
			if(snmpV3UserInfo.getAuthPassPhrase() != null)
			{
				authPassPhrase.setAttribute(new Attribute("value", snmpV3UserInfo.getAuthPassPhrase()));
			}else
			{
				authPassPhrase.setAttribute(new Attribute("value", ""));
			}
			if(snmpV3UserInfo.getPrivProtocol() != null)
			{
				privProtocol.setAttribute(new Attribute("value", snmpV3UserInfo.getPrivProtocol()));
			}else
			{
				privProtocol.setAttribute(new Attribute("value", ""));
			}
			if(snmpV3UserInfo.getPrivPassPhrase() != null)
			{
				privPassPhrase.setAttribute(new Attribute("value", snmpV3UserInfo.getPrivPassPhrase()));	
			}else
			{
				privPassPhrase.setAttribute(new Attribute("value", ""));
			}
		}
		return doc;
	}
	
	// Returns the live map, not a copy.
	public HashMap getSnmpV3ConfigEngineIDMapList()
	{		
		return this.snmpV3ConfigEngineIDMapList;
	}
	/**
	 * Get Resource list.
	 * @return ArrayList
	 */
	public ArrayList getResourceSnmpV3ConfigList() {

		return resourceSnmpV3ConfigList;
	}

	// Returns the live map, so changes a caller makes are seen by later lookups through
	// getSnmpV3AgentInfo.
	public HashMap getSnmpV3ConfigAddresssMapList()
	{		
		return this.snmpV3ConfigAddressMapList;
	}
		
	// Adds or replaces only the map entry; resourceSnmpV3ConfigList is left unchanged, so the
	// list-based document builders do not see the change.
	public void updateSnmpV3ManagerConfigInfo(String ipAddress, SnmpV3ManagerConfigInfo snmpV3ManagerConfInfo)
	{

		snmpV3ConfigAddressMapList.put(ipAddress, snmpV3ManagerConfInfo);	
	}
	
	// Tries the address as given, then the resolved textual IP, then the resolved host name, which
	// may need a reverse lookup. For example, a target stored under a host name can be found by
	// that host's numeric address. An empty map logs a warning and returns null without any DNS
	// work.
	public SnmpV3ManagerConfigInfo getSnmpV3AgentInfo(String ipAddress)
	{
		SnmpV3ManagerConfigInfo snmpV3ManagerConfInfo = null;
		
		if(snmpV3ConfigAddressMapList.size() > 0)
		{
			snmpV3ManagerConfInfo = snmpV3ConfigAddressMapList.get(ipAddress);
			if(snmpV3ManagerConfInfo == null)
			{
				// Retry with the resolved address and host name
				String searchIPAddress = ipAddress;
				String searchHostName = ipAddress;
				InetAddress host = null;
				try {
					host = InetAddress.getByName(ipAddress);
					searchIPAddress = host.getHostAddress();
					searchHostName = host.getHostName();
				} catch (UnknownHostException e) {
					logger.warning("UnknownHostException " + e.getMessage() +
							" IP = " + ipAddress);				
				}
				snmpV3ManagerConfInfo = snmpV3ConfigAddressMapList.get(searchIPAddress);
				if(snmpV3ManagerConfInfo == null)
				{
					snmpV3ManagerConfInfo = snmpV3ConfigAddressMapList.get(searchHostName);
				}
			}
		}
		else
		{
			logger.warning("Agent Address List size=0");
		}
		return snmpV3ManagerConfInfo;		
	}
}
