/*
 * An AbstractServer of type SABNZBD whose constructor fixes the custom flag to true, so no caller
 * can mark one as built in.
 */
package nl.weldatec.nzbsearcher.model.sabnzbd;

import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.ServerType;

/**
 * A SABnzbd server. Every SABnzbd server is added by the user, so it is always a custom server.
 */
public class SabNzbdServer extends AbstractServer {

    public SabNzbdServer(int id, String name, String URL, String API, int port, String keystoreLocation, String keystorePassword) {
        super(id, name, URL, API, port, keystoreLocation, keystorePassword, true);
    }

    @Override
    public ServerType getType() {
        return ServerType.SABNZBD;
    }
}
