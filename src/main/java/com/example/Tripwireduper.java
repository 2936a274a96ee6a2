package com.example;

import com.example.logic.DuplicationEngine;
import com.example.logic.TripwireStateTracker;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/**
 * The mod's entrypoint: one tracker and one engine for the whole server.
 */
public class Tripwireduper implements ModInitializer {
    public static final TripwireStateTracker TRACKER = new TripwireStateTracker();
    public static final DuplicationEngine ENGINE = new DuplicationEngine();

    @Override
    public void onInitialize() {
        // The tracker is one for the whole server, so its chunk sweep runs against one level.
        ServerTickEvents.END_SERVER_TICK.register(server -> TRACKER.cleanup(server.overworld()));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> TRACKER.clear());
    }
}
