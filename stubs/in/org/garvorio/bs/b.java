package in.org.garvorio.bs;

/**
 * Stand-in for the repackaged HTTP client's parameter set, under the name the app calls: the
 * connection and read timeouts, in milliseconds.
 */
public class b {
    public int connectionTimeout;
    public int socketTimeout;
}
