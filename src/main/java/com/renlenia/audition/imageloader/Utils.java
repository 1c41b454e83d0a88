/*
 * Copies every byte from one stream to another in chunks until the input reports end of stream,
 * and leaves both streams open.
 */
package com.renlenia.audition.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=2024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
            int count=is.read(bytes, 0, buffer_size);
            // read returns -1 only at end of stream, and a short count writes just the bytes
            // actually read.
            if(count==-1)
                break;
            os.write(bytes, 0, count);
        }
    }
}
