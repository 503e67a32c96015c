// Stand-in for the app's text codec of its hidden strings, which is not among the sources. It is
// not rebuilt, so the hidden strings stay hidden: decode hands back the text's bytes unchanged, and
// TripleDesCipher.decrypt, finding no cipher text there, answers "" as on any failure.
package app.codec;

import java.nio.charset.StandardCharsets;

public class TextDecoder {
    public byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
