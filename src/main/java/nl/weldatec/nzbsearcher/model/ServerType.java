/*
 * Lists the two server kinds, each with the display form that getName returns; e.g. NEWZNAB.name()
 * is "NEWZNAB" while getName() gives "Newznab".
 */
package nl.weldatec.nzbsearcher.model;

/**
 * The kinds of server the app stores. getName() is the value kept in the Type column of Servers.
 */
public enum ServerType {
    NEWZNAB("Newznab"),
    SABNZBD("SabNzbd");

    private final String name;

    ServerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
