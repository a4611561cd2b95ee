package de.dmsserver.plugin.fiat.ddu;

import $test.DDU_Int_File;

import com.fiatauto.ddu.aut.DduFileEx;
import com.fiatauto.ddu.aut.holders.DirFilesExHolder;
import com.fiatauto.ddu.connect.DduLocator;
import com.fiatauto.ddu.connect.DduPortType;

import de.dmsserver.plugin.fiat.FCAConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.holders.StringHolder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A session with the DDU service: connect and login when made, logout and disconnect when closed.
 * Every response is checked; an error response becomes a DDUException.
 */
public class DDU implements AutoCloseable {

	private static final String CERTIFICATION_SYSTEM = "UPRS";
	private static final String TMP_DIR = "tmp";

	private final DduPortType connectPort;
	private final com.fiatauto.ddu.aut.DduPortType autPort;
	private final StringHolder ticket = new StringHolder();
	private final StringHolder serviceId = new StringHolder();
	private final StringHolder loginId = new StringHolder();

	/** The form shared by the upload operations of the aut port. */
	private interface Send {
		void call(StringHolder ticket, String serviceId, String loginId, String application, String fileName,
				String sourceName, String encoding, String destMarket, String destUser, String data,
				StringHolder fileId, StringHolder _return) throws IOException;
	}

	/** The form shared by the download operations of the aut port. */
	private interface Fetch {
		void call(StringHolder ticket, String serviceId, String loginId, String fileId, StringHolder data,
				StringHolder _return) throws IOException;
	}

	public DDU(String user, String password, String sincom, FCAConstants.Application application, String brand,
			String market) throws ServiceException, IOException, DDUException {
		connectPort = new DduLocator().getdduPort();
		autPort = new com.fiatauto.ddu.aut.DduLocator().getdduPort();
		StringHolder _return = new StringHolder();
		connectPort.dduConnect(user, password, CERTIFICATION_SYSTEM, ticket, serviceId, _return);
		check(_return.value);
		autPort.dduLogin(ticket, serviceId.value, market, application.name(), brand, sincom, CERTIFICATION_SYSTEM,
				loginId, _return);
		check(_return.value);
	}

	/** Sends the file through dduWrite; a null destination means none. Gives back the file's id. */
	public String upload(File file, String fileName, FCAConstants.Application application, String destMarket,
			String destUser) throws IOException, DDUException {
		return send(autPort::dduWrite, file, fileName, application, destMarket, destUser);
	}

	/** The same through dduPost. */
	public String post(File file, String fileName, FCAConstants.Application application, String destMarket,
			String destUser) throws IOException, DDUException {
		return send(autPort::dduPost, file, fileName, application, destMarket, destUser);
	}

	/** The same through dduPostAttachment. */
	public String postAttachment(File file, String fileName, FCAConstants.Application application,
			String destMarket, String destUser) throws IOException, DDUException {
		return send(autPort::dduPostAttachment, file, fileName, application, destMarket, destUser);
	}

	/** Saves the file with the id at target through dduRead. */
	public void read(String fileId, File target) throws IOException, DDUException {
		fetch(autPort::dduRead, fileId, target);
	}

	/** The same through dduGet. */
	public void get(String fileId, File target) throws IOException, DDUException {
		fetch(autPort::dduGet, fileId, target);
	}

	/** The same through dduGetAttachment. */
	public void getAttachment(String fileId, File target) throws IOException, DDUException {
		fetch(autPort::dduGetAttachment, fileId, target);
	}

	/** Lists the downloadable files named fileName, all when it is empty. */
	public DduFileEx[] dir(String fileName) throws IOException, DDUException {
		DirFilesExHolder fileInfos = new DirFilesExHolder();
		StringHolder _return = new StringHolder();
		autPort.dduDir(ticket, serviceId.value, loginId.value, "downlodable", "", fileName, "", "", "", "",
				fileInfos, _return);
		check(_return.value);
		return fileInfos.value;
	}

	@Override
	public void close() throws IOException, DDUException {
		check(autPort.dduLogout(ticket.value, serviceId.value, loginId.value));
		check(connectPort.dduDisconnect(ticket.value, serviceId.value, loginId.value, CERTIFICATION_SYSTEM));
	}

	/** Zips the file into tmp and encodes it, then sends it. */
	private String send(Send operation, File file, String fileName, FCAConstants.Application application,
			String destMarket, String destUser) throws IOException, DDUException {
		String zipName = DDU_Int_File.zipFile(file.getPath(), TMP_DIR);
		if (zipName == null || DDU_Int_File.encodeFile(TMP_DIR + File.separatorChar + zipName) != 0) {
			throw new IOException("Datei kann nicht gepackt werden: " + file);
		}
		StringHolder fileId = new StringHolder();
		StringHolder _return = new StringHolder();
		operation.call(ticket, serviceId.value, loginId.value, application.name(), fileName, zipName, "BASE64",
				destMarket, destUser, Files.readString(Path.of(TMP_DIR, zipName)), fileId, _return);
		check(_return.value);
		return fileId.value;
	}

	/** Fetches the file, then decodes and unzips it to target. */
	private void fetch(Fetch operation, String fileId, File target) throws IOException, DDUException {
		StringHolder data = new StringHolder();
		StringHolder _return = new StringHolder();
		operation.call(ticket, serviceId.value, loginId.value, fileId, data, _return);
		check(_return.value);
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data.value)))) {
			if (zip.getNextEntry() == null) {
				throw new IOException("Leeres Archiv: " + fileId);
			}
			target.getAbsoluteFile().getParentFile().mkdirs();
			Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Throws the error that a response carries, with its code and description; other responses pass. */
	private static void check(String response) throws IOException, DDUException {
		if (response.contains("%3CERROR+CODE")) {
			String msg = "Gemeldeter Fehler von DDU";
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = dbf.newDocumentBuilder().parse(
						new ByteArrayInputStream(URLDecoder.decode(response, StandardCharsets.UTF_8).getBytes()));
				XPath xPath = XPathFactory.newInstance().newXPath();
				Node code = (Node) xPath.evaluate("/RESPONSE/ERROR/@CODE", doc, XPathConstants.NODE);
				Node desc = (Node) xPath.evaluate("/RESPONSE/ERROR/@DESC", doc, XPathConstants.NODE);
				if (code != null) {
					msg += " [Code: " + code.getNodeValue() + "]";
				}
				if (desc != null) {
					msg += " [Description: " + desc.getNodeValue() + "]";
				}
			} catch (Exception e) {
				throw new IOException("Antwort von DDU nicht lesbar", e);
			}
			throw new DDUException(msg);
		}
	}
}
