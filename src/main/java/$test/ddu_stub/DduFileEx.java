package $test.ddu_stub;

/**
 * A file of a DDU listing, as DDU_Interface.dir hands it out.
 */
public class DduFileEx {

    private final com.fiatauto.ddu.aut.DduFileEx file;

    public DduFileEx(com.fiatauto.ddu.aut.DduFileEx file) {
        this.file = file;
    }

    public String getFileid() {
        return file.getC_file_id();
    }

    /** The file's type, the name it was sent under. */
    public String getFileName() {
        return file.getC_nomefile();
    }

    public String getMarket() {
        return file.getC_dest_market();
    }

    public String getUser() {
        return file.getC_dest_user();
    }

    public long getSize() {
        return file.getN_size();
    }
}
