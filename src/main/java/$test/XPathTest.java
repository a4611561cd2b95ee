/*
 * Turns a URL-encoded server reply into an exception. When the encoded text holds an ERROR
 * element, the code decodes it, parses it as XML, reads the element's CODE and DESC attributes
 * with XPath, and adds them to the message of the `DDUException` it throws.
 */
package $test;

import de.dmsserver.plugin.fiat.ddu.DDUException;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XPathTest {

    public static void main(String[] args) throws Exception {
        String response = "%3CRESPONSE%3E%3CERROR+CODE%3D%229%22+DESC%3D%22%283.b+%5BLDAP%3A%2F%2F203.0.113.10%2FDC%3Dcorp%2CDC%3Dexample%5D%29+%5BLDAP%3A%2F%2F203.0.113.10%2FDC%3Dcorp%2CDC%3Dexample%5D%5BSecure%5D%5BThe+user+name+or+password+is+incorrect.%5D%22+USERTYPE%3D%22O%239%22+%2F%3E%3C%2FRESPONSE%3E";
		// The check runs on the still-encoded text, so it matches only the URL-encoded form of an
		// ERROR tag.
		if (response.contains("%3CERROR+CODE")) {
			String msg = "Gemeldeter Fehler von DDU";
			String error = URLDecoder.decode(response, "UTF-8");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// With this parser feature set, any document that contains a DOCTYPE declaration fails
			// to parse.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// `getBytes()` uses the platform default charset, while the decoding above assumed
			// UTF-8.
			Document doc = db.parse(new ByteArrayInputStream(error.getBytes()));
			XPath xPath = XPathFactory.newInstance().newXPath();
			Node errorNode = (Node) xPath.evaluate("/RESPONSE/ERROR", doc, XPathConstants.NODE);
			Node code = (Node) xPath.evaluate("/RESPONSE/ERROR/@CODE", doc, XPathConstants.NODE);
			Node desc = (Node) xPath.evaluate("/RESPONSE/ERROR/@DESC", doc, XPathConstants.NODE);
			// Each part is added only if it exists, so a missing attribute just drops its bracket;
			// the exception is thrown below whether or not the ERROR node was found.
			if (errorNode != null) {
				if (code != null) {
					msg+=" [Code: " + code.getNodeValue() + "]";
				}
				if (desc != null) {
					msg+=" [Description: " + desc.getNodeValue() + "]";
				}
			}
			throw new DDUException(msg);
		}	
    }
}
