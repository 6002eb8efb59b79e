// Stand-in for Decoder.BASE64Encoder (a Base64 codec jar, not served): encodes on java.util.Base64
// in lines of 76 characters split by "\n".
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return new String(Base64.getMimeEncoder(76, new byte[]{'\n'}).encode(data), StandardCharsets.US_ASCII);
    }
}
