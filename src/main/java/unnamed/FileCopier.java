/*
 * Streams src into dest in 8 KB chunks. FileOutputStream truncates dest first, so the old content
 * is replaced rather than appended to.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one file into another, replacing its content.
 */
public final class FileCopier {

    /**
     * Both streams are closed, also when the copy fails. (No try-with-resources: minSdk 16.)
     */
    public static void copy(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // Opened inside the outer try, so if dest can't be opened the input stream is still
            // closed.
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
