package nl.weldatec.nzbsearcher;

import nl.weldatec.nzbsearcher.model.NewznabServer;

import standin.StandInServers;

/**
 * A fresh database and preferences (see StandInApp) holding one newznab server, SERVER, on the
 * stand-in indexer of stubs/, which this starts.
 */
public final class StandInIndexer {
    public static final String SERVER = "Stand-in";

    public static StandInServers start(String apiKey) throws Exception {
        StandInApp app = new StandInApp();
        app.database.addServer(new NewznabServer(-1, SERVER, "http://127.0.0.1", apiKey, app.servers.port(), true));
        return app.servers;
    }
}
