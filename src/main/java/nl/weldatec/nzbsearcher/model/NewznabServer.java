/*
 * An AbstractServer of type NEWZNAB whose shorter constructors fill the missing fields with nulls
 * and port 0.
 */
package nl.weldatec.nzbsearcher.model;

/**
 * A newznab indexer.
 */
public class NewznabServer extends AbstractServer {

    public NewznabServer(int id, String name, String URL, String API, int port, String keystoreLocation, String keystorePassword, boolean customServer) {
        super(id, name, URL, API, port, keystoreLocation, keystorePassword, customServer);
    }

    public NewznabServer(int id, String name, String URL, String API, int port, boolean customServer) {
        // No keystore: both keystore fields are null.
        this(id, name, URL, API, port, null, null, customServer);
    }

    /**
     * A server known only by its name, with no URL, API key or port yet.
     */
    public NewznabServer(int id, String name, boolean customServer) {
        // Port 0 and the null URL and API make isValid false until those are set.
        this(id, name, null, null, 0, customServer);
    }

    @Override
    public ServerType getType() {
        return ServerType.NEWZNAB;
    }
}
