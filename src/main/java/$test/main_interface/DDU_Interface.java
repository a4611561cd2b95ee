package $test.main_interface;

import $test.ddu_stub.DduFileEx;

import de.dmsserver.plugin.fiat.FCAConstants;
import de.dmsserver.plugin.fiat.ddu.DDU;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Return-code interface over DDU for TestMain. login and logout give 0 on success; the transfers
 * give the file's id, 0 or less on failure. getLastError tells the last failure, "0" while there
 * is none.
 */
public class DDU_Interface {

    /** The account's settings file, read from the working directory. */
    public static final String SETTINGS = "ddu.properties";

    private final File workDir;
    private DDU ddu;
    private FCAConstants.Application application;
    private String lastError = "0";

    /** One call to DDU; it gives back the return code as text. */
    private interface Call {
        String run() throws Exception;
    }

    public DDU_Interface(String workDir) {
        this.workDir = new File(workDir);
    }

    /** Reads the account (user, password, sincom, application, brand, market) and opens a session. */
    public int login() {
        return call(() -> {
            Properties account = new Properties();
            try (Reader in = new FileReader(new File(workDir, SETTINGS))) {
                account.load(in);
            }
            application = FCAConstants.Application.valueOf(account.getProperty("application"));
            ddu = new DDU(account.getProperty("user"), account.getProperty("password"),
                    account.getProperty("sincom"), application, account.getProperty("brand"),
                    account.getProperty("market"));
            return "0";
        });
    }

    public int logout() {
        return call(() -> {
            ddu.close();
            return "0";
        });
    }

    public String getLastError() {
        return lastError;
    }

    /** The files of the type; null when there are none, or on error with the last error set. */
    public DduFileEx[] dir(String type) {
        lastError = "0";
        try {
            com.fiatauto.ddu.aut.DduFileEx[] files = ddu.dir(type);
            if (files == null || files.length == 0) {
                return null;
            }
            DduFileEx[] dir = new DduFileEx[files.length];
            for (int i = 0; i < files.length; i++) {
                dir[i] = new DduFileEx(files[i]);
            }
            return dir;
        } catch (Exception e) {
            fail(e);
            return null;
        }
    }

    public int download(DduFileEx file, String path) {
        return call(() -> {
            ddu.read(file.getFileid(), new File(path));
            return file.getFileid();
        });
    }

    public int download_get(DduFileEx file, String path) {
        return call(() -> {
            ddu.get(file.getFileid(), new File(path));
            return file.getFileid();
        });
    }

    public int download_getAtt(DduFileEx file, String path) {
        return call(() -> {
            ddu.getAttachment(file.getFileid(), new File(path));
            return file.getFileid();
        });
    }

    public int upload(String srcPath, String type) {
        return upload(srcPath, type, null, null);
    }

    public int upload(String srcPath, String type, String destMarket, String destUser) {
        return call(() -> ddu.upload(new File(srcPath), type, application, destMarket, destUser));
    }

    public int upload_post(String srcPath, String type) {
        return upload_post(srcPath, type, null, null);
    }

    public int upload_post(String srcPath, String type, String destMarket, String destUser) {
        return call(() -> ddu.post(new File(srcPath), type, application, destMarket, destUser));
    }

    public int upload_postAtt(String srcPath, String type) {
        return upload_postAtt(srcPath, type, null, null);
    }

    public int upload_postAtt(String srcPath, String type, String destMarket, String destUser) {
        return call(() -> ddu.postAttachment(new File(srcPath), type, application, destMarket, destUser));
    }

    /** Runs the call; a failure gives -1. */
    private int call(Call call) {
        lastError = "0";
        try {
            return Integer.parseInt(call.run());
        } catch (Exception e) {
            return fail(e);
        }
    }

    /** Keeps the failure's message as the last error. */
    private int fail(Exception e) {
        lastError = e.getMessage() == null ? e.toString() : e.getMessage();
        return -1;
    }
}
