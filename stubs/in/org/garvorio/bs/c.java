package in.org.garvorio.bs;

/**
 * Stand-in for the repackaged HTTP client's connection settings: a sets the connection timeout
 * and c the read timeout of a parameter set.
 */
public class c {

    public static void a(b params, int timeout) {
        params.connectionTimeout = timeout;
    }

    public static void c(b params, int timeout) {
        params.socketTimeout = timeout;
    }
}
