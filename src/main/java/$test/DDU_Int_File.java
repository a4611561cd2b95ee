package $test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Prepares a file for DDU: it is zipped, then the archive is encoded as Base64 text.
 */
public class DDU_Int_File {

	/**
	 * Writes a zip archive holding the file srcPath into destDir, made when missing.
	 * @return the archive's file name in destDir, or null on failure
	 */
	public static String zipFile(String srcPath, String destDir) {
		File src = new File(srcPath);
		String zipName = src.getName() + ".zip";
		try {
			Files.createDirectories(Path.of(destDir));
			try (InputStream in = new FileInputStream(src);
					ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(destDir, zipName)))) {
				zip.putNextEntry(new ZipEntry(src.getName()));
				in.transferTo(zip);
			}
			return zipName;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Replaces the file's bytes with their Base64 text.
	 * @return 0 on success, 1 on failure
	 */
	public static int encodeFile(String path) {
		try {
			Path file = Path.of(path);
			Files.write(file, Base64.getEncoder().encode(Files.readAllBytes(file)));
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}
}
