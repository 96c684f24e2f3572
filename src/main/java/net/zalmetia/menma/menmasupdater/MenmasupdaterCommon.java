/*
 * Shared initializer whose onInitialize body is empty, so it registers nothing.
 */
package net.zalmetia.menma.menmasupdater;

import net.fabricmc.api.ModInitializer;

public class MenmasupdaterCommon implements ModInitializer {

    @Override
    public void onInitialize() {}
}
