/*
 * Holds the stored fields shared by every server kind; each subclass only fixes getType. Editing
 * screens change the name, URL, API key, port and keystore through the setters, while the id and
 * the custom flag stay as constructed. isValid and isSaved decide, from these fields alone,
 * whether a server may be stored and whether it already was.
 */
package nl.weldatec.nzbsearcher.model;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * A server as stored in the Servers table. Id -1 marks a server that has not been saved yet. It is
 * Serializable because a SearchQuery carries it in an Intent extra.
 */
public abstract class AbstractServer implements Serializable {
    private int id;
    private String name;
    private String URL;
    private String API;
    /**
     * Kept apart from URL and joined to it only in getFullUrl.
     */
    private int port;
    private String keystoreLocation;
    private String keystorePassword;
    private boolean customServer;

    protected AbstractServer(int id, String name, String URL, String API, int port, String keystoreLocation, String keystorePassword, boolean customServer) {
        this.id = id;
        this.name = name;
        this.URL = URL;
        this.API = API;
        this.port = port;
        this.keystoreLocation = keystoreLocation;
        this.keystorePassword = keystorePassword;
        this.customServer = customServer;
    }

    public abstract ServerType getType();

    /**
     * The URL followed by ":" and the port, e.g. "http://www.nzb.su:80".
     */
    public String getFullUrl() {
        return URL + ":" + port;
    }

    public boolean isSaved() {
        return id != -1;
    }

    /**
     * Name, URL, API key and port must all be filled before the server may be stored.
     */
    public boolean isValid() {
        // StringUtils.isEmpty counts null and "" as empty but not blanks, so a name of " " passes;
        // the keystore fields are optional and not checked. A CustomServer, for example, starts
        // invalid because its URL and API are null.
        return !StringUtils.isEmpty(name) && !StringUtils.isEmpty(URL) && !StringUtils.isEmpty(API) && port > 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getAPI() {
        return API;
    }

    public void setAPI(String API) {
        this.API = API;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getKeystoreLocation() {
        return keystoreLocation;
    }

    public void setKeystoreLocation(String keystoreLocation) {
        this.keystoreLocation = keystoreLocation;
    }

    public String getKeystorePassword() {
        return keystorePassword;
    }

    public void setKeystorePassword(String keystorePassword) {
        this.keystorePassword = keystorePassword;
    }

    /**
     * A custom server was added by the user; the built-in ones keep their name, URL and port.
     */
    public boolean isCustomServer() {
        return customServer;
    }
}
