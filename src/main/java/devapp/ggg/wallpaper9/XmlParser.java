/*
 * Downloads an XML document from a URL, parses it with DOM and fills ten static string lists
 * shared by every caller. Each "array" element whose name attribute matches a payment or promote
 * list has the text of its "item" children appended to that list. After parsing, icon URLs are
 * built from a string resource plus each icon name plus ".png". Callers must call readXML before
 * reading the public lists; the call blocks while fetching and parsing.
 */
package devapp.ggg.wallpaper9;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {

	/**
	 * The list lengths are not checked against each other, so an index lines up across the payment
	 * lists only if the XML gives each array the same count and order. paymentIconUrls always
	 * matches paymentIcons in size and order.
	 */
	public static ArrayList<String> paymentIcons;
	public static ArrayList<String> paymentTitles;
	public static ArrayList<String> paymentLinks;
	public static ArrayList<String> paymentRanks;
	public static ArrayList<String> paymentIconUrls;

	public static ArrayList<String> promoteIcons;
	public static ArrayList<String> promoteTitles;
	public static ArrayList<String> promoteLinks;
	public static ArrayList<String> promoteRanks;
	public static ArrayList<String> promoteIconUrls;

	/**
	 * Used only to resolve R.string.downloadimage when building the icon URLs.
	 */
	private Context context;

	public XmlParser(Context context) {
		this.context = context;
	}

	/**
	 * Network, malformed-URL and parse exceptions reach the caller after the lists have already
	 * been emptied, so a failed call can leave them empty or partly filled.
	 */
	public void readXML(String xmlUrl) throws Exception {

		
		// The lists are reused only when all ten exist. Clearing them in place means references
		// callers already hold see the new contents. If any list is null, all ten are replaced,
		// and references to the old lists no longer change.
		if (paymentIcons != null && paymentTitles != null
				&& paymentLinks != null && paymentRanks != null
				&& paymentIconUrls != null && promoteIcons != null
				&& promoteTitles != null && promoteLinks != null
				&& promoteRanks != null && promoteIconUrls != null) {
			paymentIcons.clear();
			paymentTitles.clear();
			paymentLinks.clear();
			paymentRanks.clear();
			paymentIconUrls.clear();
			
			promoteIcons.clear();
			promoteTitles.clear();
			promoteLinks.clear();
			promoteRanks.clear();
			promoteIconUrls.clear();

		} else {

			paymentIcons = new ArrayList<String>();
			paymentTitles = new ArrayList<String>();
			paymentLinks = new ArrayList<String>();
			paymentRanks = new ArrayList<String>();
			paymentIconUrls = new ArrayList<String>();
			
			promoteIcons = new ArrayList<String>();
			promoteTitles = new ArrayList<String>();
			promoteLinks = new ArrayList<String>();
			promoteRanks = new ArrayList<String>();
			promoteIconUrls = new ArrayList<String>();
		}

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities from the remote document
		try {
			// If the parser does not support these features it throws
			// ParserConfigurationException, which is swallowed so parsing still goes ahead with
			// the parser's defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}

		DocumentBuilder builder = factory.newDocumentBuilder();
		URL url = new URL(xmlUrl);
		InputStream inStream = url.openStream();

		Document dom;
		// The finally block closes the stream even when parse throws.
		try {
			dom = builder.parse(inStream);
		} finally {
			inStream.close();
		}
		Element root = dom.getDocumentElement();
		// Matches "array" elements at any depth below the root, in document order.
		NodeList arrayNodes = root.getElementsByTagName("array");
		// Go through each array
		for (int i = 0; i < arrayNodes.getLength(); i++) {
			Node arrayNode = arrayNodes.item(i);
			NamedNodeMap attrs = arrayNode.getAttributes();
			// An array with no name attribute leaves name null, so the next line throws
			// NullPointerException and stops the whole read.
			Node name = attrs.getNamedItem("name");
			String attributeName = name.getNodeValue();

			// paymentIcon array
			if (attributeName.equals("paymentIcon")) {
				NodeList children = arrayNode.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node iNode = children.item(j);
					// Whitespace text and comments between items are skipped.
					if (iNode.getNodeType() == Node.ELEMENT_NODE) { // 是节点
						Element itemNode = (Element) iNode;
						if ("item".equals(itemNode.getNodeName())) {
							// Only the item's first child node is read. For <item>star</item> that
							// is "star". An empty <item/> has no child and throws
							// NullPointerException, and <item>a<b/>c</item> yields just "a".
							paymentIcons.add(itemNode.getFirstChild()
									.getNodeValue());
						}
					}
				}
			}

			// paymentTitle array
			else if (attributeName.equals("paymentTitle")) {
				NodeList children = arrayNode.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node iNode = children.item(j);
					if (iNode.getNodeType() == Node.ELEMENT_NODE) { // 是节点
						Element itemNode = (Element) iNode;
						if ("item".equals(itemNode.getNodeName())) {
							paymentTitles.add(itemNode.getFirstChild()
									.getNodeValue());
						}
					}
				}
			}

			// paymentLink array
			else if (attributeName.equals("paymentLink")) {
				NodeList children = arrayNode.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node iNode = children.item(j);
					if (iNode.getNodeType() == Node.ELEMENT_NODE) { // 是节点
						Element itemNode = (Element) iNode;
						if ("item".equals(itemNode.getNodeName())) {
							paymentLinks.add(itemNode.getFirstChild()
									.getNodeValue());
						}
					}
				}
			}

			// paymentRank array
			else if (attributeName.equals("paymentRank")) {
				NodeList children = arrayNode.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node iNode = children.item(j);
					if (iNode.getNodeType() == Node.ELEMENT_NODE) { // 是节点
						Element itemNode = (Element) iNode;
						if ("item".equals(itemNode.getNodeName())) {
							paymentRanks.add(itemNode.getFirstChild()
									.getNodeValue());
						}
					}
				}
			}

			// promoteIcon array
			else if (attributeName.equals("promoteIcon")) {
				NodeList children = arrayNode.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node iNode = children.item(j);
					if (iNode.getNodeType() == Node.ELEMENT_NODE) { // 是节点
						Element itemNode = (Element) iNode;
						if ("item".equals(itemNode.getNodeName())) {
							promoteIcons.add(itemNode.getFirstChild()
									.getNodeValue());
						}
					}
				}
			}

			// promoteTitle array
			else if (attributeName.equals("promoteTitle")) {
				NodeList children = arrayNode.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node iNode = children.item(j);
					if (iNode.getNodeType() == Node.ELEMENT_NODE) { // 是节点
						Element itemNode = (Element) iNode;
						if ("item".equals(itemNode.getNodeName())) {
							promoteTitles.add(itemNode.getFirstChild()
									.getNodeValue());
						}
					}
				}
			}

			// promoteLink array
			else if (attributeName.equals("promoteLink")) {
				NodeList children = arrayNode.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node iNode = children.item(j);
					if (iNode.getNodeType() == Node.ELEMENT_NODE) { // 是节点
						Element itemNode = (Element) iNode;
						if ("item".equals(itemNode.getNodeName())) {
							promoteLinks.add(itemNode.getFirstChild()
									.getNodeValue());
						}
					}
				}
			}

			// promoteRank array
			else if (attributeName.equals("promoteRank")) {
				NodeList children = arrayNode.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node iNode = children.item(j);
					if (iNode.getNodeType() == Node.ELEMENT_NODE) { // 是节点
						Element itemNode = (Element) iNode;
						if ("item".equals(itemNode.getNodeName())) {
							promoteRanks.add(itemNode.getFirstChild()
									.getNodeValue());
						}
					}
				}
			}
		}
		
		// Each URL is the resource string, then the icon name, then ".png". If the icon name is
		// "star", ".png" is appended to make "star.png" after the prefix.
		for(int i = 0; i < paymentIcons.size(); i ++){
			paymentIconUrls.add(context.getString(R.string.downloadimage)+paymentIcons.get(i)+".png");
		}
		
		// The promote icon URLs are built from promoteIcons in the same way, one per icon in the
		// same order.
		for(int i = 0; i < promoteIcons.size(); i ++){
			promoteIconUrls.add(context.getString(R.string.downloadimage)+promoteIcons.get(i)+".png");
		}
		
	}
}
