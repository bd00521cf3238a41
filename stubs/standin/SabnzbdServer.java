// STAND-IN for a SABnzbd server that can't be had here: its JSON API over an in-memory queue,
// history and category list. Served by StandInServers on 127.0.0.1; downloads and fetches nothing.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SabnzbdServer {
    private static final class Slot {
        final String nzoId;
        final String filename;
        String cat;
        final double mb;
        final double mbleft;
        boolean paused;

        Slot(String nzoId, String filename, String cat, double mb, double mbleft, boolean paused) {
            this.nzoId = nzoId;
            this.filename = filename;
            this.cat = cat;
            this.mb = mb;
            this.mbleft = mbleft;
            this.paused = paused;
        }
    }

    private final List<String> categories = new ArrayList<>(Arrays.asList("*", "movies", "tv", "music"));
    private final List<Slot> queue = new ArrayList<>();
    /** Nzo id, name, status, category. */
    private final List<String[]> history = new ArrayList<>();
    private boolean paused;
    private int lastId;

    SabnzbdServer() {
        queue.add(new Slot(nextId(), "The.Wire.S01E02.DVDRip.XviD", "tv", 350.0, 210.0, false));
        queue.add(new Slot(nextId(), "Alien.1979.720p.BluRay", "movies", 4400.0, 4400.0, false));
        queue.add(new Slot(nextId(), "Daft.Punk.Discovery.2001.MP3.320", "music", 138.0, 138.0, true));
        history.add(new String[]{nextId(), "Breaking.Bad.S01E01.720p.HDTV", "Completed", "tv"});
        history.add(new String[]{nextId(), "Top.Gear.S10E01.HDTV.XviD", "Failed", "tv"});
        history.add(new String[]{nextId(), "Heat.1995.DVDRip.XviD", "Completed", "movies"});
    }

    private String nextId() {
        return String.format("SABnzbd_nzo_%06x", ++lastId);
    }

    synchronized String api(Map<String, String> q) {
        if (!StandInServers.SABNZBD_API_KEY.equals(q.get("apikey"))) {
            return error("API Key Incorrect");
        }
        String mode = String.valueOf(q.get("mode"));
        String value = q.get("value");
        switch (mode) {
            case "queue":
                // Among queue name actions, only delete, pause and resume are handled. SABnzbd
                // also takes others, such as priority and rename, which get "not implemented"
                // here.
                return q.containsKey("name") ? queueAction(q.get("name"), find(value)) : queue(q);
            case "history":
                return history(q);
            case "get_cats":
                StringBuilder b = new StringBuilder();
                for (String c : categories) {
                    b.append(b.length() == 0 ? "" : ",").append(StandInServers.json(c));
                }
                return "{\"categories\":[" + b + "]}";
            case "pause":
            case "resume":
                paused = mode.equals("pause");
                return "{\"status\":true}";
            case "addurl":
                return addUrl(q.get("name"), q.get("cat"));
            case "change_cat":
                Slot slot = find(value);
                if (slot == null) {
                    return error("No queue item " + value);
                }
                if (!categories.contains(q.get("value2"))) {
                    return error("Unknown category " + q.get("value2"));
                }
                slot.cat = q.get("value2");
                return "{\"status\":true}";
            case "switch":
                // The priority is always reported as 0, whatever the job's priority would be in
                // SABnzbd.
                return "{\"result\":{\"priority\":0,\"position\":" + switchSlot(find(value), q.get("value2")) + "}}";
            default:
                return error("not implemented");
        }
    }

    private static String error(String message) {
        return "{\"status\":false,\"error\":" + StandInServers.json(message) + "}";
    }

    private Slot find(String nzoId) {
        for (Slot slot : queue) {
            if (slot.nzoId.equals(nzoId)) {
                return slot;
            }
        }
        return null;
    }

    private String queueAction(String name, Slot slot) {
        if (!Arrays.asList("delete", "pause", "resume").contains(name)) {
            return error("not implemented");
        }
        if (slot == null) {
            return error("No queue item");
        }
        if (name.equals("delete")) {
            queue.remove(slot);
        } else {
            slot.paused = name.equals("pause");
        }
        return "{\"status\":true}";
    }

    private String addUrl(String url, String cat) {
        if (url == null || url.isEmpty()) {
            return error("expects one parameter");
        }
        if (cat == null || cat.isEmpty() || cat.equalsIgnoreCase("none") || cat.equalsIgnoreCase("default")) {
            cat = "*";
        }
        if (!categories.contains(cat)) {
            return error("Unknown category " + cat);
        }
        String name = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("(?i)\\.nzb$", "");
        Slot slot = new Slot(nextId(), name.isEmpty() ? url : name, cat, 0.0, 0.0, false);
        queue.add(slot);
        return "{\"status\":true,\"nzo_ids\":[" + StandInServers.json(slot.nzoId) + "]}";
    }

    /** Moves the slot to the index (clamped to the queue); its new position, or -1. */
    private int switchSlot(Slot slot, String index) {
        int to;
        try {
            to = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            return -1;
        }
        if (slot == null || to < 0) {
            return -1;
        }
        queue.remove(slot);
        to = Math.min(to, queue.size());
        queue.add(to, slot);
        return to;
    }

    private String queue(Map<String, String> q) {
        StringBuilder slots = new StringBuilder();
        boolean downloading = false;
        int[] range = range(q, queue.size());
        for (int i = 0; i < queue.size(); i++) {
            Slot s = queue.get(i);
            // Progress never changes. The first unpaused slot is always "Downloading" at a fixed
            // 1.2 M while its mbleft stays put. SABnzbd reports real transfers instead.
            String status = s.paused ? "Paused" : !paused && !downloading ? "Downloading" : "Queued";
            downloading |= status.equals("Downloading");
            if (i < range[0] || i >= range[1]) {
                continue;
            }
            int percentage = s.mb > 0 ? (int) ((s.mb - s.mbleft) * 100 / s.mb) : 0;
            slots.append(slots.length() == 0 ? "" : ",").append("{\"index\":").append(i)
                    .append(",\"nzo_id\":").append(StandInServers.json(s.nzoId))
                    .append(",\"filename\":").append(StandInServers.json(s.filename))
                    .append(",\"status\":\"").append(status)
                    .append("\",\"percentage\":\"").append(percentage)
                    .append("\",\"mb\":\"").append(String.format(Locale.ROOT, "%.1f", s.mb))
                    .append("\",\"mbleft\":\"").append(String.format(Locale.ROOT, "%.1f", s.mbleft))
                    .append("\",\"cat\":").append(StandInServers.json(s.cat))
                    .append(",\"priority\":\"Normal\"}");
        }
        String speed = downloading ? "1.2 M" : "0";
        return "{\"queue\":{\"status\":\"" + (paused ? "Paused" : downloading ? "Downloading" : "Idle")
                + "\",\"paused\":" + paused + ",\"speed\":\"" + speed + "\",\"kbpersec\":\"" + (downloading ? "1228.80" : "0.00")
                + "\",\"noofslots\":" + queue.size() + ",\"slots\":[" + slots + "]}}";
    }

    private String history(Map<String, String> q) {
        StringBuilder slots = new StringBuilder();
        int[] range = range(q, history.size());
        for (int i = range[0]; i < range[1]; i++) {
            String[] h = history.get(i);
            slots.append(slots.length() == 0 ? "" : ",").append("{\"nzo_id\":").append(StandInServers.json(h[0]))
                    .append(",\"name\":").append(StandInServers.json(h[1]))
                    .append(",\"status\":").append(StandInServers.json(h[2]))
                    .append(",\"category\":").append(StandInServers.json(h[3])).append("}");
        }
        return "{\"history\":{\"noofslots\":" + history.size() + ",\"slots\":[" + slots + "]}}";
    }

    /** [from, to) of the start and limit parameters (limit 0 or missing: all). */
    private static int[] range(Map<String, String> q, int size) {
        int start = Math.min(number(q.get("start")), size);
        int limit = number(q.get("limit"));
        return new int[]{start, limit > 0 ? Math.min(size, start + limit) : size};
    }

    private static int number(String s) {
        try {
            return Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
