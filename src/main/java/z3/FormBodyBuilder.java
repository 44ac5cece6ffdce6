/*
 * Collects form fields, percent-encoding each name and value as UTF-8 bytes as it stores them.
 */
package z3;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FormBodyBuilder {
    public List<String> names = new ArrayList<>();
    public List<String> values = new ArrayList<>();

    public FormBodyBuilder add(String name, String value) {
        names.add(encode(name));
        values.add(encode(value));
        return this;
    }

    static String encode(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // Masking maps the signed byte into 0..255, so both hex lookups index 0..15.
            char c = (char) (b & 0xff);
            // Only ASCII letters, digits and - . _ ~ pass through. Every other byte, space
            // included, becomes %XX: é is bytes C3 A9 and so becomes %C3%A9.
            if (Character.isLetterOrDigit(c) && c < 128 || "-._~".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append('%').append(HttpUrl.CHARS[c >> 4]).append(HttpUrl.CHARS[c & 15]);
            }
        }
        return out.toString();
    }
}
