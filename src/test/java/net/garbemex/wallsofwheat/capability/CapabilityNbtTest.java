/*
 * Unit tests for the two per-player data holders, run without a game. The round-trip tests fill
 * one holder, serialise it, read the result into a fresh instance and compare getters, so a field
 * left out of serialisation shows up as a default value. The last test checks that buying a ticket
 * deducts the current price, raises the price by the given formula, and is refused when stored
 * wheat falls short, leaving wheat and price unchanged.
 */
package net.garbemex.wallsofwheat.capability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.garbemex.wallsofwheat.data.WorldBorderDefaults;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class CapabilityNbtTest {
    @Test
    void playerBorderSurvivesNbtRoundTripPerDimension() {
        PlayerBorderCapability border = new PlayerBorderCapability();
        // Each value is set in a different dimension, so the round trip also shows that each
        // dimension keeps its own settings.
        border.setSize(Level.OVERWORLD, 120);
        border.setCenterX(Level.OVERWORLD, 15);
        border.setEnabled(Level.NETHER, true);
        border.setDamage(Level.NETHER, 4);
        border.setPenaltyType(Level.END, WorldBorderDefaults.PenaltyType.SHOVE);
        border.setBoundaryColor(Level.END, PlayerBorderCapability.BoundaryColor.values()[2]);
        border.markBorderOpened();
        border.markBorderClosed();

        PlayerBorderCapability copy = new PlayerBorderCapability();
        copy.deserializeNBT(border.serializeNBT());

        assertEquals(120, copy.getSize(Level.OVERWORLD));
        assertEquals(15, copy.getCenterX(Level.OVERWORLD));
        assertTrue(copy.isEnabled(Level.NETHER));
        assertEquals(4, copy.getDamage(Level.NETHER));
        assertEquals(WorldBorderDefaults.PenaltyType.SHOVE, copy.getPenaltyType(Level.END));
        assertEquals(PlayerBorderCapability.BoundaryColor.values()[2], copy.getBoundaryColor(Level.END));
        // Compared against the original rather than a literal, so this holds whatever count one
        // open and close pair gives.
        assertEquals(border.getSuccessfulBorderCycles(), copy.getSuccessfulBorderCycles());
    }

    @Test
    void wheatStorageSurvivesNbtRoundTrip() {
        WheatStorageCapability wheat = new WheatStorageCapability();
        wheat.setWheatAmount(500);
        wheat.setTicketPrice(80);
        wheat.setAutoPickupWheat(false);
        wheat.setSoundsMuted(true);
        wheat.cycleTimerState();

        WheatStorageCapability copy = new WheatStorageCapability();
        // The storage holder's NBT methods take a registry access, and the empty one is passed
        // here.
        copy.deserializeNBT(RegistryAccess.EMPTY, wheat.serializeNBT(RegistryAccess.EMPTY));

        assertEquals(500, copy.getWheatAmount());
        assertEquals(80, copy.getTicketPrice());
        assertFalse(copy.isAutoPickupWheat());
        assertTrue(copy.isSoundsMuted());
        // One cycleTimerState call before serialising gives state 1 after the round trip.
        assertEquals(1, copy.getTimerState());
    }

    @Test
    void purchaseAdvancesPriceByFormulaAndIsRefusedWithoutWheat() {
        WheatStorageCapability wheat = new WheatStorageCapability();
        wheat.setWheatAmount(100);
        wheat.setTicketPrice(64);

        // 100 - 64 leaves 36, and the formula applied to the current price 64 gives 74.
        assertTrue(wheat.purchaseTicket("current + 10"));
        assertEquals(36, wheat.getWheatAmount());
        assertEquals(74, wheat.getTicketPrice());
        assertEquals(1, wheat.getTicketsBought());

        // 36 is below the new price 74, so the purchase returns false and neither wheat nor price
        // moves.
        assertFalse(wheat.purchaseTicket("current + 10"));
        assertEquals(36, wheat.getWheatAmount());
        assertEquals(74, wheat.getTicketPrice());
    }
}
