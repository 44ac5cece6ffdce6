/*
 * Form body whose content joins already-encoded names and values as name=value pairs separated by
 * &. Names [a, b] with values [1, 2] give a=1&b=2, and an empty form gives "".
 */
package z3;

import java.util.List;

public class FormBody {
    public static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    public List<String> names;
    public List<String> values;

    public FormBody(List<String> names, List<String> values) {
        this.names = names;
        this.values = values;
    }

    public String content() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            out.append(i > 0 ? "&" : "").append(names.get(i)).append('=').append(values.get(i));
        }
        return out.toString();
    }
}
