/*
 * Registers the two scanner sound events under the mod namespace. Each is a variable-range event,
 * so how far it is heard depends on the volume it is played at rather than on a fixed distance.
 * The location built for each event repeats its registry name, and the two must stay in step.
 */
package com.example.scannermod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, ScannerMod.MODID);

    public static final DeferredHolder<SoundEvent, SoundEvent> SCANNER_SCAN =
            SOUNDS.register("scanner_scan", () ->
                    SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(ScannerMod.MODID, "scanner_scan")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SCANNER_BIOME =
            SOUNDS.register("scanner_biome", () ->
                    SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(ScannerMod.MODID, "scanner_biome")));
}
