/*
 * Copies one stream into another in chunks sized by Config, for subclasses such as DatabaseMover.
 */
package com.garreto.fastfacts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceMover {
    protected void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte zipBuffer[] = new byte[Config.getBufferSize()];
        int n;
        while ((n = inputStream.read(zipBuffer, 0, zipBuffer.length)) > 0)
        {
            outputStream.write(zipBuffer, 0, n);
        }
        // Closes the output but leaves the input open, so a ZipInputStream can move on to its next
        // entry.
        outputStream.close();
    }
}
