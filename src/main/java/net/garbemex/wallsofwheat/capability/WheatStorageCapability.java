package net.garbemex.wallsofwheat.capability;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.garbemex.wallsofwheat.util.PriceFormulaEvaluator;

/**
 * Capability for storing wheat equivalent and ticket cost.
 */
public class WheatStorageCapability {
    /**
     * Signed, so fines can push the balance below zero.
     */
    private long wheatAmount = 0; // Store as "wheat equivalent"
    private int ticketPrice = 64; // Starting cost for a ticket
    private int ticketsBought = 0; // Number of tickets purchased
    private boolean autoPickupWheat = true; // Auto-pickup wheat items
    private boolean soundsMuted = false; // Mute sounds
    private int timerState = 0; // Timer display state, 0 to 2

    public long getWheatAmount() {
        return wheatAmount;
    }

    public void setWheatAmount(long amount) {
        this.wheatAmount = amount;
    }

    public void addWheat(long amount) {
        this.wheatAmount += amount;
    }

    /**
     * All-or-nothing: on a shortfall the balance is left unchanged and false is returned.
     */
    public boolean removeWheat(long amount) {
        if (this.wheatAmount >= amount) {
            this.wheatAmount -= amount;
            return true;
        }
        return false;
    }

    /**
     * Fine the player by removing wheat (can go negative)
     */
    public void fineWheat(long amount) {
        // Unlike removeWheat this always subtracts, even when the balance goes negative.
        this.wheatAmount -= amount; // Allow negative balances
    }

    public int getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(int price) {
        // Keeps the price at 1 or more, so a ticket is never free.
        this.ticketPrice = Math.max(1, price);
    }

    /**
     * Double the ticket price for the next purchase (uses default formula).
     */
    public void incrementTicketPrice() {
        incrementTicketPrice("current * 2");
    }

    /**
     * Update ticket price using a custom formula.
     */
    public void incrementTicketPrice(String formula) {
        // The formula receives the current price, so "current * 2" turns 64 into 128.
        try {
            PriceFormulaEvaluator evaluator = PriceFormulaEvaluator.deserialize(formula);
            this.ticketPrice = evaluator.evaluate(this.ticketPrice);
        } catch (Exception e) {
            // If formula fails, fall back to doubling
            this.ticketPrice *= 2;
        }
    }

    public boolean canAffordTicket() {
        // The check compares the long balance with the int price, so a negative balance can never
        // afford a ticket.
        return wheatAmount >= ticketPrice;
    }

    public boolean purchaseTicket() {
        return purchaseTicket("current * 2");
    }

    public boolean purchaseTicket(String formula) {
        // The price is charged before the increase, so the player pays the old price and the next
        // ticket costs the new one.
        if (canAffordTicket()) {
            wheatAmount -= ticketPrice;
            incrementTicketPrice(formula);
            ticketsBought++;
            return true;
        }
        return false;
    }

    public int getTicketsBought() {
        return ticketsBought;
    }

    public boolean isAutoPickupWheat() {
        return autoPickupWheat;
    }

    public void setAutoPickupWheat(boolean autoPickup) {
        this.autoPickupWheat = autoPickup;
    }

    public boolean isSoundsMuted() {
        return soundsMuted;
    }

    public void setSoundsMuted(boolean muted) {
        this.soundsMuted = muted;
    }

    public int getTimerState() {
        return timerState;
    }

    public void setTimerState(int state) {
        // Clamps input into 0..2: 5 becomes 2 and -1 becomes 0.
        this.timerState = Math.max(0, Math.min(2, state));
    }

    /**
     * Cycle through the three timer states: 0 → 1 → 2 → 0
     */
    public void cycleTimerState() {
        // Wraps around after 2, so three calls return to the starting state.
        this.timerState = (this.timerState + 1) % 3;
    }

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("WheatAmount", wheatAmount);
        tag.putInt("TicketPrice", ticketPrice);
        tag.putInt("TicketsBought", ticketsBought);
        tag.putBoolean("AutoPickupWheat", autoPickupWheat);
        tag.putBoolean("SoundsMuted", soundsMuted);
        tag.putInt("TimerState", timerState);
        return tag;
    }

    /**
     * Missing keys read as zero or false, which the checks below override with the field defaults.
     */
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        wheatAmount = tag.getLong("WheatAmount");
        // Read without the Math.max(1, ...) clamp, so a missing TicketPrice loads as 0 rather than
        // 64.
        ticketPrice = tag.getInt("TicketPrice");
        ticketsBought = tag.getInt("TicketsBought");
        autoPickupWheat = tag.getBoolean("AutoPickupWheat");
        if (!tag.contains("AutoPickupWheat")) {
            autoPickupWheat = true; // Default to enabled
        }
        soundsMuted = tag.getBoolean("SoundsMuted");
        if (!tag.contains("SoundsMuted")) {
            soundsMuted = false; // Default to unmuted
        }
        // Read without clamping, unlike setTimerState.
        timerState = tag.getInt("TimerState");
        if (!tag.contains("TimerState")) {
            timerState = 0; // Default to first state
        }
    }
}
