/*
 * Drives DDU_Interface the way TestMain does. @Before copies the classpath settings into a
 * settings folder and logs in, and then each test uploads, lists and downloads through the
 * return-code methods. Each test instance gets its own type name, so its listings see only its own
 * files even though the store keeps earlier uploads. The last test starts TestMain as a child JVM
 * and checks its console output and the file it received.
 */
package $test.main_interface;

import static org.junit.Assert.*;

import $test.ddu_stub.DduFileEx;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.ToIntBiFunction;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/** TestMain's jobs through DDU_Interface, with the shipped settings file, against the DDU stand-in. */
public class DDU_InterfaceTest {

    /**
     * Sent as in.txt and compared after each download, so the round trip through zip, Base64 and
     * back must give it back unchanged.
     */
    private static final String CONTENT = "Inhalt der Datei";
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh type based on nanoTime.
     */
    private final String type = "T" + System.nanoTime();
    private DDU_Interface d;

    /** Puts the shipped settings file, and a file to send, into the folder dir. */
    private static void prepare(Path dir) throws Exception {
        // Where backslash is not a path separator, this name is one folder under dir. Where
        // "C:\tmp\dduInt" is an absolute path, resolve gives that absolute folder instead.
        Files.createDirectories(dir.resolve("C:\\tmp\\dduInt"));
        try (InputStream in = DDU_Interface.class.getResourceAsStream("/" + DDU_Interface.SETTINGS)) {
            Files.copy(in, dir.resolve("C:\\tmp\\dduInt").resolve(DDU_Interface.SETTINGS), StandardCopyOption.REPLACE_EXISTING);
        }
        // in.txt is read relative to the process's working folder, not relative to the settings
        // folder given to DDU_Interface.
        Files.writeString(dir.resolve("in.txt"), CONTENT);
    }

    @Before
    public void login() throws Exception {
        prepare(Path.of("."));
        d = new DDU_Interface("C:\\tmp\\dduInt");
        // login reads the settings from that folder and gives 0 only when connect and login both
        // return no error.
        assertEquals(0, d.login());
    }

    @Test
    public void uploadWithDestinationIsListed() {
        // The int id is the stored file id parsed from text, so it is compared back as
        // String.valueOf(id).
        int id = d.upload("in.txt", type, "3110", "bob");
        DduFileEx[] dir = d.dir(type);
        assertEquals(1, dir.length);
        assertEquals(String.valueOf(id), dir[0].getFileid());
        assertEquals(type, dir[0].getFileName());
        assertEquals("3110", dir[0].getMarket());
        assertEquals("bob", dir[0].getUser());
        // The stored data is the Base64 text of a zip, so its size is never 0, even for a short
        // file.
        assertTrue(dir[0].getSize() > 0);
    }

    @Test
    public void eachUploadComesBackThroughItsDownload() throws Exception {
        // Upload and download forms are paired by index, and upload i uses type + i, so dir(type +
        // i) holds exactly that one file.
        List<ToIntFunction<String>> uploads = List.of(t -> d.upload("in.txt", t), t -> d.upload_post("in.txt", t),
                t -> d.upload_postAtt("in.txt", t));
        List<ToIntBiFunction<DduFileEx, String>> downloads = List.of(d::download, d::download_get, d::download_getAtt);
        int last = 0;
        for (int i = 0; i < uploads.size(); i++) {
            int id = uploads.get(i).applyAsInt(type + i);
            // Ids grow with each upload because each new file is named one past the highest number
            // in the store. Starting last at 0 also rejects the failure value -1, and getLastError
            // gives the reason in that case.
            assertTrue(d.getLastError(), id > last);
            last = id;
            // A download gives back the id of the file it fetched, so it must equal the upload's
            // id.
            assertEquals(id, downloads.get(i).applyAsInt(d.dir(type + i)[0], "out" + i));
            assertEquals(CONTENT, Files.readString(Path.of("out" + i)));
        }
        assertEquals(0, d.logout());
    }

    @Test
    public void emptyDirAndRefusedLogin() throws Exception {
        // Nothing has this type yet. dir gives null but leaves the last error at "0", which is how
        // an empty listing differs from a failed one.
        assertNull(d.dir(type));
        assertEquals("0", d.getLastError());
        Files.createDirectories(Path.of("nopass"));
        // The empty password makes connect answer code 9, which check() throws at once, so the
        // login step is never reached with the missing brand and market.
        Files.writeString(Path.of("nopass", DDU_Interface.SETTINGS), "user=u\npassword=\nsincom=0\napplication=EPLUS\n");
        DDU_Interface refused = new DDU_Interface("nopass");
        assertTrue(refused.login() != 0);
        assertTrue(refused.getLastError(), refused.getLastError().contains("[Code: 9]"));
    }

    @Test
    public void testMainRunsTypedSession() throws Exception {
        Path dir = Path.of("menu");
        prepare(dir);
        // TestMain runs in a child JVM with this classpath and with menu as its working folder. No
        // -D option is passed, so its relative paths, including the default ddu-store, resolve
        // under menu. stderr is merged into the captured output.
        Process menu = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), TestMain.class.getName()).directory(dir.toFile())
                .redirectErrorStream(true).start();
        // The typed answers are sent all at once and the stream is then closed, so TestMain sees
        // end of input after the last one.
        menu.getOutputStream().write(("1\n4\nin.txt\n" + type + "\n3110\nbob\n10\n" + type + "\n2\n0\n5\nin.txt\n" + type + "P\n3110\nbob\n10\n"
                + type + "P\n0\n").getBytes());
        menu.getOutputStream().close();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String out = new String(menu.getInputStream().readAllBytes());
        assertEquals(out, 0, menu.waitFor());
        // The first upload's id ties together the listing line, the download message and the
        // received file.
        Matcher upload = Pattern.compile("Upload ok. docId: (\\d+)").matcher(out);
        assertTrue(out, upload.find());
        assertTrue(out, out.contains("File 0 - Id file: " + upload.group(1) + "\t\tFileType: " + type + "\t\tMarket: 3110\t\tUser: bob"));
        assertTrue(out, out.contains("FileType: " + type + "P\t\tMarket: 3110\t\tUser: bob"));
        assertTrue(out, out.contains("Download ok. docId: " + upload.group(1)) && out.contains("Logout ok!"));
        // The received file is looked for at this name resolved under menu, following the same
        // backslash rule as the settings folder in prepare.
        assertEquals(CONTENT, Files.readString(dir.resolve("C:\\tmp\\my_rcv\\dw_" + upload.group(1))));
    }
}
