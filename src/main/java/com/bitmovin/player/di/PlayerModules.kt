package com.bitmovin.player.di

import com.bitmovin.player.service.core.CoreModuleKey
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Creates and returns the default Dependency Injection Module containing definitions of this player.
 */
fun createDefaultPlayerModule(): Module = module {
    // Every entry is a single, so each bound type yields one shared instance per container, and
    // definitions that call start() start it once.
    single(definition = BufferApiDefinition)
    single(definition = LowLatencyApiDefinition)
    single(definition = VrApiDefinition)
    single(definition = TrackSelectionFactoryDefinition)
    single(definition = AdaptiveTrackSelectionDefinition)
    single(definition = DefaultBandwidthDefinition)
    single(definition = SessionStoreDefinition)
    single(definition = PlayerEngineDefinition)
    single(definition = ChunkSourceDefinition)
    single(definition = PlaybackTrackerDefinition)
    single(definition = AssetSourceDefinition)
    single(definition = ComponentStarterDefinition)
    single(definition = OrientationSensorDefinition)
    single(definition = VrControllerDefinition)
    single(definition = MediaSourceDefinition)
    single(definition = HandlerDefinition)
    single(definition = PlaybackServiceDefinition)
}

/**
 * Creates the default player module and removes the first root definition that provides
 * [CoreModuleKey]. Throws [NoSuchElementException] if no such definition exists.
 */
fun createOSSPlayerModule(): Module {
    // Each call builds a fresh module, so removing a definition here leaves other default modules
    // untouched.
    val module = createDefaultPlayerModule()
    val rootScope = module.rootScope
    // Only the first match is removed; any later definitions matching CoreModuleKey stay
    // registered in the module.
    val coreDefinition = rootScope.definitions.first { it.`is`(CoreModuleKey::class) }
    rootScope.remove(coreDefinition)
    return module
}
