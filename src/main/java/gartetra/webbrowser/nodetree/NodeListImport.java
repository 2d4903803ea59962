/*
 * Downloads the node list over HTTP and returns it as parsed records. The import URL comes from
 * the HttpAccessPreference singleton, and a missing URL is reported as
 * HttpAccessPreferenceException. The method opens a connection to that URL, prints the response
 * date and length, then asks the NodeListXmlParse singleton for the parsed list. The parser
 * fetches the document again itself from the same preference URL. Network and I/O failures are
 * logged and rethrown as HttpAccessException, and the stream and connection are always released in
 * the finally block.
 */
package gartetra.webbrowser.nodetree;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.webbrowser.preferences.HttpAccessPreference;
import gartetra.webbrowser.preferences.HttpAccessPreferenceException;
import gartetra.webbrowser.view.HttpAccessException;

public class NodeListImport {

	/**
	 * This field is static and is assigned by each constructor call, so all instances share the
	 * most recently created logger.
	 */
	private static Logger logger = null;
	public NodeListImport() {
		logger = Logger.getLogger(this.getClass().getName());
	}
	public ArrayList importNodeList() throws HttpAccessException, HttpAccessPreferenceException {

		String nodeListImportUrl = HttpAccessPreference.getInstance().getNodeListImportUrl();

		if (nodeListImportUrl == null) {
			throw new HttpAccessPreferenceException(
				"Node list import url null");
		}
		URL accessURL;
		HttpURLConnection urlConnection = null;
		InputStream urlInStream = null;
		ArrayList nodeList = null;
		BufferedReader in = null;
		
		try {
			accessURL = new URL(nodeListImportUrl);
			
			urlConnection = (HttpURLConnection) accessURL.openConnection();
			// Calling getInputStream sends the request. An HTTP error status such as 404 surfaces
			// here as FileNotFoundException.
			urlInStream = urlConnection.getInputStream();
			
			// If the response lacks these headers, getDate returns 0 (printed as the epoch) and
			// getContentLength returns -1.
			System.out.println("Date : " + new Date(urlConnection.getDate()));
			System.out.println("getContentLength : " +urlConnection.getContentLength());
			
			
			NodeListXmlParse xmlParse = NodeListXmlParse.getInstance();
			// The result is null when the parser could not build a document, and in that case this
			// method also returns null.
			nodeList = xmlParse.loadAndParseNodeList();
			

		} catch (UnknownHostException e) {
			// Each catch below logs the error, prints the stack trace and rethrows it as
			// HttpAccessException. The message is prefixed with the preference's getUrl() value.
			// The IOException subclasses must come before the plain IOException catch, or the code
			// does not compile.
			logger.warning("UnknownHostException " + e.getMessage());
			e.printStackTrace();
			throw new HttpAccessException(
					HttpAccessPreference.getInstance().getUrl() + " : " + e.getMessage());
		} catch (MalformedURLException e) {
			logger.warning("MalformedURLException " + e.getMessage());
			e.printStackTrace();
			throw new HttpAccessException(
					HttpAccessPreference.getInstance().getUrl() + " : " + e.getMessage());
		} catch (FileNotFoundException e) {
			logger.warning("FileNotFoundException " + e.getMessage());
			e.printStackTrace();
			throw new HttpAccessException(
					HttpAccessPreference.getInstance().getUrl() + " : " + e.getMessage());

		} catch (ConnectException e) {
			logger.warning("ConnectException " + e.getMessage());
			e.printStackTrace();
			throw new HttpAccessException(
					HttpAccessPreference.getInstance().getUrl() + " : " + e.getMessage());

		} catch (IOException e) {
			logger.warning("IOException " + e.getMessage());
			e.printStackTrace();
			throw new HttpAccessException(
					HttpAccessPreference.getInstance().getUrl() + " : " + e.getMessage());
		} finally {
			// This runs on success and after every rethrow. A failure while closing is only
			// logged, so it cannot replace the original result or exception.
			if (urlInStream != null){
				try {
					urlInStream.close();
				} catch (IOException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return nodeList;

	}

}
