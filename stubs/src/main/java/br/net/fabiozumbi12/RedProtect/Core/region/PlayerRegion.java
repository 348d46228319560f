// Stand-in for RedProtect's PlayerRegion (a region's player entry): only what NovaterraGovernment calls.
package br.net.fabiozumbi12.RedProtect.Core.region;

public class PlayerRegion {

    private final String uuid;
    private final String playerName;

    public PlayerRegion(String uuid, String playerName) {
        this.uuid = uuid;
        this.playerName = playerName;
    }

    public String getUUID() {
        return uuid;
    }

    public String getPlayerName() {
        return playerName;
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
