package in.org.garvorio.protocol;

/**
 * One header of a reply.
 */
public class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
