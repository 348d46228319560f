// Stand-in for RedProtect's PlayerRegion (a region's player entry): only what NovaterraGovernment calls.
package br.net.fabiozumbi12.RedProtect.Core.region;

public class PlayerRegion {

    private final String uuid;

    public PlayerRegion(String uuid, String playerName) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayerRegion other && uuid.equals(other.uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
