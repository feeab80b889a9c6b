/*
 * Callback that hands a file's contents to its enclosing y instance, whose fields it reads and
 * calls into. Method b reads the whole file, transforms the bytes with the outer i.a, processes
 * them through the outer y, and returns a boolean from the result and the outer flag l. Method c
 * only notifies the outer h_2.
 */
package u.aly;

import java.io.File;
import java.io.FileInputStream;

class y$1 implements com.umeng.analytics.h.b_2 {
    // Enclosing instance that owns this callback
    final y a;

    y$1(y outer) {
        this.a = outer;
    }

    @Override
    public void a(File file) {
    }

    @Override
    public boolean b(File file) {
        FileInputStream fileInputStream = null;
        byte[] bBytes;
        boolean result = false;
        int processBBytes;
        try {
            try {
                fileInputStream = new FileInputStream(file);
                bBytes = cd.b(fileInputStream);
            } finally {
                // The stream is closed whether or not reading succeeded
                cd.c(fileInputStream);
            }
            // A null from i.a skips processing and counts as a result of 1.
            bBytes = this.a.i.a(bBytes);
            if (bBytes == null) {
                processBBytes = 1;
            } else {
                processBBytes = y.access$3800(this.a, bBytes);
            }
            // A result of 2 calls h_2.l only when h_2.m() is true.
            if (processBBytes == 2 && this.a.h_2.m()) {
                this.a.h_2.l();
            }
            // Example: with l false, a result of 1 gives false and 0 or 2 gives true; with l true,
            // every result gives true.
            if (this.a.l || processBBytes != 1) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void c(File file) {
        // The file argument is ignored; only k is called on the outer h_2.
        this.a.h_2.k();
    }
}
