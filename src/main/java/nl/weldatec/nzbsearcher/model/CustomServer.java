/*
 * Starts with name "", no URL, API key or keystore, and port 80, so isValid is false until the
 * user fills in the name, URL and API key.
 */
package nl.weldatec.nzbsearcher.model;

/**
 * A new server that the user adds in the settings. It is unsaved (id -1) and custom, so every field
 * can be edited, and it is stored as the given type.
 */
public class CustomServer extends AbstractServer {
    private ServerType type;

    public CustomServer(ServerType type) {
        super(-1, "", null, null, 80, null, null, true);
        this.type = type;
    }

    @Override
    public ServerType getType() {
        return type;
    }
}
