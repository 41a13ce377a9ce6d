// Stand-in for NeoForge's IModBusEvent (NeoForge can't be had here): the marker of events on a mod's bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
