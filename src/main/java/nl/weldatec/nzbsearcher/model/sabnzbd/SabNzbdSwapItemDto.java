/*
 * Reads only the new queue position from the result object; the priority it also carries is not
 * kept.
 */
package nl.weldatec.nzbsearcher.model.sabnzbd;

/**
 * SABnzbd's mode=switch answer: {"result":{"priority":0,"position":INDEX}}.
 */
public class SabNzbdSwapItemDto {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int position;

        public int getPosition() {
            return position;
        }
    }
}
