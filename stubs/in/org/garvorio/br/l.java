package in.org.garvorio.br;

/**
 * Stand-in for the repackaged HTTP client's name-value pair: one form field.
 */
public class l {
    public final String name;
    public final String value;

    public l(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
