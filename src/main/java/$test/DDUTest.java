/*
 * Uploads a local file through the DDU service in two ways. `main` opens a `DDU` session in a
 * try-with-resources block and uploads the file named PRIMTEST. `testManuell` drives the two SOAP
 * ports by hand: it zips and encodes the file, connects to get a ticket and service id, logs in to
 * get a login id, lists downloadable files, then logs out and disconnects. The `StringHolder`
 * objects carry the ticket, service id and login id from one call to the next, so the calls must
 * run in that order.
 */
package $test;

import com.fiatauto.ddu.aut.DduFileEx;
import com.fiatauto.ddu.aut.holders.DirFilesExHolder;
import com.fiatauto.ddu.connect.DduLocator;
import com.fiatauto.ddu.connect.DduPortType;

import de.dmsserver.plugin.fiat.FCAConstants;
import de.dmsserver.plugin.fiat.ddu.DDU;
import de.dmsserver.plugin.fiat.ddu.DDUException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.holders.StringHolder;

public class DDUTest {

	/**
	 * Static credentials and dealer code shared by both methods; `application` is read only by
	 * `testManuell`, while `main` passes the matching enum constant instead.
	 */
	private static String user = "de-0000000.d000";
	private static String pass = "PASSWORD_PLACEHOLDER";
	private static String sincom = "0000000";
	private static String application = "EPLUS";

	public static void main(String[] args) throws ServiceException, IOException, DDUException, ParseException {
		// The try-with-resources block closes the `DDU` session when the block ends, even if
		// `upload` throws.
		try (DDU ddu = new DDU(user, pass, sincom, FCAConstants.Application.EPLUS, "00", "3110")) {
            File primFile = new File("PRIMTEST");
            // The remote name is the same as the local file name; the last two arguments are
            // passed as null.
            ddu.upload(primFile, "PRIMTEST", FCAConstants.Application.EPLUS, null, null);
		}
		
	}
	
	
	public static void testManuell() throws IOException, ServiceException, InterruptedException {
		DduLocator connectLocator = new DduLocator ();
		com.fiatauto.ddu.aut.DduLocator autLocator = new com.fiatauto.ddu.aut.DduLocator ();
		DduPortType connectPort = connectLocator.getdduPort();
		com.fiatauto.ddu.aut.DduPortType autPort = autLocator.getdduPort();
		
		// These holders are out-parameters that the SOAP calls fill, which is how the connect
		// result reaches the login and later calls.
		StringHolder ticket = new StringHolder();
		StringHolder serviceId = new StringHolder();
		StringHolder _return = new StringHolder();
		String certificationSystem = "UPRS";
		
		// `zipFile` returns the name of the archive written under tmp, or null on failure;
		// `encodeFile` then works on that archive and returns non-zero on failure.
		String tmpFileName = DDU_Int_File.zipFile("PRIMTEST", "tmp");
        if (tmpFileName == null) {
            throw new IOException("Kaputt");
        }
       int rc = DDU_Int_File.encodeFile("tmp" + File.separatorChar + tmpFileName );
        if (rc != 0) {
            throw new IOException("Kaputt");
        }
		
		System.out.println("--- dduConnect");
		String brand = "00";
		connectPort.dduConnect(user, pass, certificationSystem, ticket, serviceId, _return);
		System.out.println(ticket.value);
		System.out.println(_return.value);
		Thread.sleep(1000);
		
		
		System.out.println("--- dduLogin");
		StringHolder loginId = new StringHolder();
		// A fresh holder is used so that the printed value reflects only the login call.
		_return = new StringHolder();
		// The ticket is passed as a holder rather than a value, so the login call can replace it,
		// and every later call uses whatever value it holds now.
		autPort.dduLogin(ticket, serviceId.value, "3110", application, brand, sincom, certificationSystem, loginId, _return);
		System.out.println(ticket.value);
		System.out.println(_return.value);
		
		Thread.sleep(1000);
		System.out.println("--- dduDir");
		DirFilesExHolder fileInfos = new DirFilesExHolder();
		String dirTypes = "downlodable";
		String fileGroup = "";
		String fileName = "";
		String status = "";
		String dateStart = "2010/01/01 00:00:00";
		String dateEnd = "2017/12/31 23:59:59";
		// Describes the layout of `dateStart` and `dateEnd` to the server; the three empty filters
		// above leave group, name and status unrestricted.
		String dateFormat = "YYYY/MM/DD HH24:MI:SS";
		
		autPort.dduDir(ticket, serviceId.value, loginId.value, dirTypes, fileGroup, fileName, status, dateStart, dateEnd, dateFormat, fileInfos, _return);
		System.out.println(_return.value);
		// `fileInfos.value` may be null or empty when nothing matches, so the listing is printed
		// only when there are entries.
		if (fileInfos.value != null && fileInfos.value.length > 0) {
			System.out.println("=== FILES ===");
			for (DduFileEx dduFile: fileInfos.value) {
				System.out.println(dduFile.getC_file_id());
				System.out.println(dduFile.getC_encoding());
				System.out.println(dduFile.getC_estensione());
				System.out.println(dduFile.getC_nomefile());
				System.out.println(dduFile.getDesc_file());
				System.out.println(dduFile.getD_creazione());
				System.out.println(dduFile.getC_md5_checksum());
			}
			System.out.println("=== FILES ENDE ===");
		}
		
		System.out.println("--- dduLogout");
		// Logout and disconnect both need the ticket, service id and login id gathered earlier;
		// disconnect also repeats the certification system used at connect.
		String result = autPort.dduLogout(ticket.value, serviceId.value, loginId.value);
		System.out.println(result);
		
		Thread.sleep(2000);
		result = connectPort.dduDisconnect(ticket.value, serviceId.value, loginId.value, certificationSystem);
		System.out.println(result);
		
	}
	

}
