/*
 * Exercises the DDU session class and the DDUTest and XPathTest entry points in the working
 * folder, where PRIMTEST, tmp and ddu-store are written and kept between tests. Each session sits
 * in try-with-resources, so close() sends logout and disconnect even when an assertion fails.
 * Uploads pile up in the store, so the tests compare counts or use ids they have just received
 * instead of expecting an empty listing.
 */
package $test;

import static de.dmsserver.plugin.fiat.FCAConstants.Application.EPLUS;
import static org.junit.Assert.*;

import de.dmsserver.plugin.fiat.ddu.DDU;
import de.dmsserver.plugin.fiat.ddu.DDUException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;

import org.junit.Test;

/** The jobs of DDUTest and XPathTest, run in surefire's working folder against the DDU stand-in. */
public class HarnessTest {

    /**
     * The DDU constructor connects, then logs in, and throws DDUException if either response
     * carries an error, so a refused sign-in stops the test here.
     */
    private static DDU session() throws Exception {
        return new DDU("de-0000000.d000", "secret", "0000000", EPLUS, "00", "3110");
    }

    @Test
    public void mainUploadsPrimtestListedUnderItsName() throws Exception {
        Files.writeString(Path.of("PRIMTEST"), "main");
        int before;
        try (DDU ddu = session()) {
            // DDUTest.main must add exactly one entry listed under PRIMTEST. dir gives an empty
            // array, not null, when nothing matches yet, so the first run counts 0.
            before = ddu.dir("PRIMTEST").length;
        }
        DDUTest.main(new String[0]);
        try (DDU ddu = session()) {
            assertEquals(before + 1, ddu.dir("PRIMTEST").length);
        }
    }

    @Test
    public void testManuellPrintsFileStoredInItsWindow() throws Exception {
        Files.writeString(Path.of("PRIMTEST"), "manuell");
        String id, now;
        try (DDU ddu = session()) {
            id = ddu.upload(new File("PRIMTEST"), "MANUELL", EPLUS, null, null);
            // Both uploads go into the same store, and each new file is named one past the highest
            // number there, so now comes after id.
            now = ddu.upload(new File("PRIMTEST"), "MANUELL", EPLUS, null, null);
        }
        // dduDir reports a file's lastModified time as its creation time. Back-dating the first
        // upload puts it alone in the window that testManuell asks for, while the second keeps the
        // current time and must not be printed.
        new File("ddu-store", id).setLastModified(
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2015/06/01 12:00:00").getTime());
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so the listing can be checked, and it is restored in
        // finally so later tests print normally.
        System.setOut(new PrintStream(out, true));
        try {
            DDUTest.testManuell();
        } finally {
            System.setOut(console);
        }
        // The expected lines are the id, the encoding, the extension after the last dot of the
        // source name PRIMTEST.zip, the type, the source name and the created time.
        assertTrue(out.toString(), out.toString().contains(
                "\n" + id + "\nBASE64\nzip\nMANUELL\nPRIMTEST.zip\n2015/06/01 12:00:00\n"));
        assertFalse(out.toString(), out.toString().contains("\n" + now + "\nBASE64\n"));
    }

    @Test
    public void xPathTestThrowsCodeAndDescription() {
        DDUException e = assertThrows(DDUException.class, () -> XPathTest.main(new String[0]));
        // check() builds the message from the fixed text, then " [Code: c]", then " [Description:
        // d]". Here the description itself ends with the bracketed sign-in refusal.
        assertTrue(e.getMessage(), e.getMessage().startsWith("Gemeldeter Fehler von DDU [Code: 9] [Description: (3.b"));
        assertTrue(e.getMessage(), e.getMessage().endsWith("[The user name or password is incorrect.]]"));
    }

    @Test
    public void errorResponseBecomesDDUExceptionAndMissingFileIsNotZipped() throws Exception {
        try (DDU ddu = session()) {
            // No file has this id, so the read answers code 4 and check() throws before anything
            // is decoded or written to none.
            DDUException e = assertThrows(DDUException.class, () -> ddu.read("999999999", new File("none")));
            assertTrue(e.getMessage(), e.getMessage().startsWith("Gemeldeter Fehler von DDU [Code: 4]"));
        }
        // zipFile returns null because opening the missing source throws IOException. The tmp
        // folder is still created first.
        assertNull(DDU_Int_File.zipFile("missing", "tmp"));
    }
}
