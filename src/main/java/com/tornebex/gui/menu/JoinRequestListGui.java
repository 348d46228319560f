/*
 * Shows a paged, 54-slot list of a territory's pending join requests. Each `populate` fetches the
 * requests again, clears handlers and contents, draws the border and renders the current page of
 * heads into the 28 inner slots. It then adds navigation: back, the previous and next arrows only
 * when such a page exists, a page indicator, and close. The page index lives on the instance; the
 * arrow handlers change it and re-render. Clicking a head opens the detail menu for that request,
 * and each head shows the rank (online requesters only) and a relative age parsed from the stored
 * time string.
 */
package com.tornebex.gui.menu;

import com.tornebex.GovernmentPlugin;
import com.tornebex.database.JoinRequestData;
import com.tornebex.database.PlayerData;
import com.tornebex.database.TerritoryData;
import com.tornebex.gui.BaseGui;
import com.tornebex.gui.GuiItem;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Paginated list of pending join requests for a territory.
 *
 * Each request renders as a player head showing:
 *  - Display name of the requester
 *  - Their rank
 *  - Time since the request was submitted
 *
 * Clicking a head opens the detail view for that request.
 * Requests are fetched each time the GUI is populated.
 */
public class JoinRequestListGui extends BaseGui {

    private static final DateTimeFormatter FMT =
        DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm").withZone(ZoneId.systemDefault());

    private final GovernmentPlugin plugin;
    private final TerritoryData territory;

    /**
     * Equals the number of slots `usableSlots` returns, so one page fills the inner grid exactly.
     */
    private final int PAGE_SIZE = 28; // 4 rows × 7 usable cols
    /**
     * Zero-based and kept across re-renders, so each arrow click moves relative to the page
     * currently shown.
     */
    private int page = 0;
    /**
     * Replaced at the start of every `populate`; `renderPage` and the page arithmetic below read
     * it afterwards.
     */
    private List<JoinRequestData> requests;

    public JoinRequestListGui(GovernmentPlugin plugin, Player player, TerritoryData territory) {
        super(player);
        this.plugin    = plugin;
        this.territory = territory;
    }

    @Override protected int getSize()   { return 54; }
    @Override protected String getTitle() { return "&8\u2691 &bCitizenship Requests"; }

    @Override
    protected void populate() {
        // Fetched before anything is drawn, because the empty check, `renderPage` and the page
        // totals all depend on it.
        requests = plugin.getTerritoryManager().getJoinRequests(territory.getId());

        handlers.clear();
        inventory.clear();

        fillBorder();

        if (requests.isEmpty()) {
            set(22, GuiItem.of(Material.BOOK)
                .name("&7No Pending Requests")
                .lore("&7There are no citizenship requests at this time.")
                .build());
        } else {
            renderPage();
        }

        // ── Navigation ────────────────────────────────────────────────────────
        set(45, GuiItem.back(),
            e -> plugin.getGuiFactory().openTerritoryMenu(player));

        // The previous arrow only appears from the second page onward; on page 0, slot 47 is left
        // for `fillEmpty`.
        if (page > 0) {
            set(47, GuiItem.of(Material.ARROW).name("&7\u2190 Previous Page").build(),
                e -> { page--; populate(); });
        }
        // At least one page is always shown. With 0 requests this gives max(1, 0) = 1, with 28 it
        // gives 1, and with 29 it gives ceil(29 / 28) = 2.
        int totalPages = Math.max(1, (int) Math.ceil(requests.size() / (double) PAGE_SIZE));
        set(49, GuiItem.of(Material.PAPER)
            .name("&7Page &e" + (page + 1) + " &7/ &e" + totalPages)
            .build());
        // Shows next only when requests remain past this page. With 29 requests, page 0 checks 28
        // < 29, so the arrow appears; page 1 checks 56 < 29, so it does not.
        if ((page + 1) * PAGE_SIZE < requests.size()) {
            set(51, GuiItem.of(Material.ARROW).name("&7Next Page \u2192").build(),
                e -> { page++; populate(); });
        }

        set(53, GuiItem.close(), e -> player.closeInventory());

        fillEmpty();
    }

    private void renderPage() {
        List<Integer> slots = usableSlots();
        // Maps the page onto a slice of the list. With 35 requests on page 1, start is 28 and end
        // is 35, so seven heads fill slots 10–16.
        int start = page * PAGE_SIZE;
        int end   = Math.min(start + PAGE_SIZE, requests.size());

        for (int i = start; i < end; i++) {
            int slotIndex = i - start;
            // Keeps the slot index inside the 28-entry slot list.
            if (slotIndex >= slots.size()) break;

            // Captured per iteration so each head's click opens its own request.
            JoinRequestData req = requests.get(i);
            ItemStack head      = buildRequestHead(req);
            int slot            = slots.get(slotIndex);

            set(slot, head,
                e -> plugin.getGuiFactory().openJoinRequestDetail(player, territory, req));
        }
    }

    private ItemStack buildRequestHead(JoinRequestData req) {
        OfflinePlayer op   = Bukkit.getOfflinePlayer(req.getPlayerUuid());
        ItemStack skull    = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta  meta    = (SkullMeta) skull.getItemMeta();

        meta.displayName(LEGACY.deserialize("&e" + req.getPlayerName()));
        meta.setOwningPlayer(op);

        // Pull their rank from the player cache if online
        String rankLabel = "Nomad";
        // Same rule as the detail view: rank comes from the cache only for an online requester,
        // otherwise "Nomad".
        Player online    = Bukkit.getPlayer(req.getPlayerUuid());
        if (online != null) {
            PlayerData pd = plugin.getPlayerCache().get(online.getUniqueId());
            if (pd != null) rankLabel = pd.getRank().getDisplayName();
        }

        // Time since request
        String timeAgo = formatTimeAgo(req.getRequestTime());

        List<Component> lore = new ArrayList<>();
        lore.add(LEGACY.deserialize("&7Rank      : &e" + rankLabel));
        lore.add(LEGACY.deserialize("&7Requested : &e" + timeAgo));
        lore.add(LEGACY.deserialize(""));
        lore.add(LEGACY.deserialize("&eClick to review"));
        meta.lore(lore);

        skull.setItemMeta(meta);
        return skull;
    }

    /**
     * Returns "Unknown" for null. A trailing fractional-seconds part after a '.' is cut off before
     * parsing, and the time is read in the system default zone. Any text that fails to parse is
     * shown unchanged.
     */
    private String formatTimeAgo(String rawTime) {
        if (rawTime == null) return "Unknown";
        try {
            // Expected format: "yyyy-MM-dd HH:mm:ss", read in the system time zone
            String cleaned = rawTime.split("\\.")[0]; // Strip millis if present
            LocalDateTime ldt = LocalDateTime.parse(cleaned,
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            Instant then = ldt.atZone(ZoneId.systemDefault()).toInstant();
            // Integer division sorts the difference into buckets. 59 s gives "59 seconds ago", 150
            // s gives "2 minutes ago", 7200 s gives "2 hours ago" and 90000 s gives "1 days ago".
            // A time in the future gives a negative count in the seconds bucket.
            long diffSeconds = Instant.now().getEpochSecond() - then.getEpochSecond();

            if (diffSeconds < 60)    return diffSeconds + " seconds ago";
            if (diffSeconds < 3600)  return (diffSeconds / 60) + " minutes ago";
            if (diffSeconds < 86400) return (diffSeconds / 3600) + " hours ago";
            return (diffSeconds / 86400) + " days ago";
        } catch (Exception ex) {
            // Catches any parse or split failure, so a request whose stored time has an unexpected
            // format still renders, with its raw text.
            return rawTime;
        }
    }

    /**
     * Same 28-slot inner grid as the citizen list: rows 1–4, columns 1–7, index row × 9 + col.
     */
    private List<Integer> usableSlots() {
        List<Integer> slots = new ArrayList<>();
        for (int row = 1; row <= 4; row++)
            for (int col = 1; col <= 7; col++)
                slots.add(row * 9 + col);
        return slots;
    }
}
