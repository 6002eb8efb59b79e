// Stand-in for Decoder.BASE64Decoder (a Base64 codec jar, not served): decodes on java.util.Base64,
// skipping line breaks.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
